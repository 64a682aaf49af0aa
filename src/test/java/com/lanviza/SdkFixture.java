package com.lanviza;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lanviza.session.SettingsStore;
import com.lanviza.stub.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a run of the SDK needs under Robolectric: the stand-in server with one app, the
 * permissions granted, the SDK's stored endpoint pointing at the stand-in, and an activity.
 */
class SdkFixture {

    final SdkServer server;
    final String appToken;
    final ActivityController<Activity> activity;
    // begin() and installCrashHandler() replace the default handler; close() puts this one back
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    SdkFixture(String appToken, String options) throws IOException {
        this.appToken = appToken;
        server = new SdkServer(0).addApp(appToken, options).start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        SettingsStore.saveEndpoint(app, server.baseUrl(), null);
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    /** Begins a session and returns it once the stand-in has it and the SDK handled the reply. */
    SdkServer.Session begin() {
        // Counted before begin(), so a session left on this server by an earlier begin() is never
        // taken for the new one.
        int known = server.sessions().size();
        LanviZa.begin(activity.get(), appToken);
        return await(() -> {
            List<SdkServer.Session> sessions = server.sessions();
            SdkServer.Session last = sessions.size() > known ? sessions.get(sessions.size() - 1) : null;
            // A session only counts once the SDK reports its URL, which shows the reply was
            // handled and not just received; null keeps the wait going.
            return last != null && last.url.equals(LanviZa.getSessionUrl()) ? last : null;
        });
    }

    /** Stops the session and returns once the stand-in has its last events. */
    static void stop(SdkServer.Session session) {
        LanviZa.stop();
        await(() -> !session.events(16, 19).isEmpty());
    }

    /** Idles the main looper until found gives a value (true or non-null), for up to 10 s. */
    static <T> T await(Supplier<T> found) {
        return await(true, found);
    }

    /** Waits until found gives a value, idling the main looper in between or not. */
    static <T> T await(boolean idle, Supplier<T> found) {
        // Wall-clock deadline; with 20 ms sleeps this is about 500 polls.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (idle) {
                // Robolectric's main looper runs posted work only when idled, so without this SDK
                // callbacks would never run.
                shadowOf(Looper.getMainLooper()).idle();
            }
            T value = found.get();
            // Null and Boolean.FALSE mean not yet; any other value, Boolean.TRUE included, ends
            // the wait.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail() throws, so the return below only satisfies the compiler.
        fail("timed out");
        return null;
    }

    void close() {
        LanviZa.reset();
        // Restores the handler saved when this fixture was built.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        server.stop();
    }
}
