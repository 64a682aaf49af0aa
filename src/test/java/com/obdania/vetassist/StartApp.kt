package com.obdania.vetassist

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import vetassist.backend.BackendServer
import java.io.File

/**
 * Starts the app as Android would, with Robolectric as the host: the backend stand-in of stubs/ runs on
 * 127.0.0.1 and the setting vetassist.baseUrl points the app at it; Robolectric creates the manifest's
 * Application; this starts the activity of the manifest's MAIN/LAUNCHER intent, prints the texts on screen and
 * saves a picture of it (target/start.png). Not matched by Surefire's default includes; run it with
 *   mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)         // real rendering (default LEGACY draws no text)
@Config(qualifiers = "w360dp-h640dp-xhdpi")     // a 720x1280 phone screen
class StartApp {
    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            // One server serves the whole class, unlike AppTest, which starts one per test.
            backend = BackendServer(0)
            System.setProperty("vetassist.baseUrl", "http://127.0.0.1:${backend.port()}/")
            println("Backend stand-in: http://127.0.0.1:${backend.port()}/")
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            System.clearProperty("vetassist.baseUrl")
            backend.stop()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // Without a launcher entry this fails with a readable message instead of a null pointer.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
        // Runs the work posted during start-up, so the texts and the picture show the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
        println("Launcher activity: ${cls.name}")

        val root = activity.window.decorView
        shownTexts(root).forEach { println("  text: \"$it\"") }

        // The qualifiers above give the laid-out root its 720x1280 size. A zero-sized root would
        // make createBitmap throw.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The system property start.png overrides the path. A relative path is resolved against
        // the working directory.
        val png = File(System.getProperty("start.png", "target/start.png")).absoluteFile
        // PNG is lossless, so Android ignores the quality of 100.
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot ${root.width}x${root.height}: $png")
    }
}
