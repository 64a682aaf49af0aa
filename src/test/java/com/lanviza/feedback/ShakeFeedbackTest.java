/*
 * Runs the shake-to-report flow under Robolectric. Simulated accelerometer readings, or direct
 * onShake calls, make ShakeFeedback show a dialog. Its positive button starts
 * ProvideFeedbackActivity, and the form's send button posts a multipart request to a local
 * TestServer, whose parts the helpers below parse back out. Before each test, setUp builds a fresh
 * host activity showing a blue 200×200 block on white, which the first test looks for in the
 * screenshot. The AppConfig given to ShakeFeedback is a dynamic proxy over a name-to-value map
 * that shares the mutable settings field, so a test changes behaviour by editing settings or by
 * passing overrides to config().
 */
package com.lanviza.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanviza.TestServer;
import com.lanviza.activities.ProvideFeedbackActivity;
import com.lanviza.capture.ViewHider;
import com.lanviza.constants.ApiUtils;
import com.lanviza.d.ActivityProvider;
import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.d2.DefaultSessionSettings;
import com.lanviza.d2.ShakeSensitivity;
import com.lanviza.event.AccelerometerBrokenEvent;
import com.lanviza.feedback.form.CircleButton;
import com.lanviza.feedback.form.DrawingView;
import com.lanviza.feedback.form.FeedbackLayout;
import com.lanviza.feedback.shake.ShakeFeedback;
import com.lanviza.platform.DeviceInfo;
import com.lanviza.transport.EventQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shake to report: the shake dialog, the feedback activity it opens, and what that activity sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeFeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Added to the shadow SensorManager in setUp; readings() sends every simulated event through
     * this sensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Every config() proxy returns this same object, so a test that changes it before building a
     * ShakeFeedback changes what that instance reads.
     */
    private final DefaultSessionSettings settings = new DefaultSessionSettings();
    private TestServer server;
    private Activity host;
    private View block;
    private ActivityProvider provider;
    /**
     * Sensor event time in nanoseconds; readings() adds to it, so timestamps keep rising across
     * calls within one test.
     */
    private long sensorTime = 0;
    private ActivityController<ProvideFeedbackActivity> formController;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The shadow manager's getDefaultSensor finds only sensors that were added this way.
        shadowOf(sensorManager).addSensor(accelerometer);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        host = controller.get();
        LinearLayout content = new LinearLayout(host);
        content.setBackgroundColor(Color.WHITE);
        block = new View(host);
        block.setBackgroundColor(Color.BLUE);
        content.addView(block, new LinearLayout.LayoutParams(200, 200));
        host.setContentView(content);
        // The host must be resumed and visible, and the looper idled, before layout has placed the
        // block that the screenshot check samples.
        controller.start().resume().visible();
        idle();

        provider = new ActivityProvider(app, new BaseModule() {
        });
        // The host resumed before the provider existed, so the resume callback is delivered to the
        // provider by hand.
        provider.onActivityResumed(host);
    }

    @After
    public void tearDown() {
        server.close();
        // isOpen is static and some tests never destroy their form, so it is reset here to keep it
        // from carrying into the next test.
        ProvideFeedbackActivity.isOpen = false;
    }

    /**
     * The session's values ShakeFeedback reads: an anonymous session (nothing sending) on the test
     * server, unless the name/value pairs given say otherwise.
     */
    private AppConfig config(Object... overrides) {
        final Map<String, Object> values = new HashMap<>();
        values.put("getSettings", settings);
        values.put("getViewHider", new ViewHider());
        values.put("getServerUrl", server.url());
        values.put("getAppToken", "APP1");
        values.put("getLastEventTime", System.currentTimeMillis() - 1500);
        values.put("getSessionAttributes", Collections.singletonMap("plan", "pro"));
        values.put("getScreenSize", new JSONObject());
        values.put("getDeviceData", new JSONObject());
        // Overrides are read in name/value pairs, so an odd-length list throws
        // ArrayIndexOutOfBoundsException; for example, config("canSend", true) makes canSend()
        // return true.
        for (int i = 0; i < overrides.length; i += 2) {
            values.put((String) overrides[i], overrides[i + 1]);
        }
        // Arguments are ignored. A method with no entry returns false if it returns boolean and
        // null otherwise, so a method returning another primitive, such as int, would throw
        // NullPointerException when the null is unboxed and needs an entry.
        return (AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(), new Class[]{AppConfig.class},
                (proxy, method, args) -> values.containsKey(method.getName()) ? values.get(method.getName())
                        : method.getReturnType() == boolean.class ? false : null);
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Readings of the given strength in m/s², 100 ms apart. */
    private void readings(int count, float strength, long spacingMs) {
        for (int i = 0; i < count; i++) {
            // Timestamps are in nanoseconds, so a spacing of 100 ms adds 100,000,000. Each reading
            // puts the whole strength on the x axis.
            sensorTime += spacingMs * 1000000L;
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(sensorTime).setValues(new float[]{strength, 0, 0}).build());
        }
    }

    /** The shake dialog, once the screenshot it waits for has been taken; null when none shows. */
    private AlertDialog dialog() {
        // Gives up after 30 rounds, about 3 s of looper time and 0.6 s of real sleep; the real
        // sleep lets work outside the main looper finish.
        for (int i = 0; i < 30; i++) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog can be an earlier one that was already dismissed, so only a dialog
            // that is showing counts.
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            SystemClock.sleep(20);
        }
        return null;
    }

    private ProvideFeedbackActivity answerYes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric records the started activity without launching it, so the intent is checked
        // and then replayed through a controller that setup() takes to resumed and visible.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ProvideFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in a field so that tests can destroy this form later; each openForm call replaces
        // it.
        formController = Robolectric.buildActivity(ProvideFeedbackActivity.class, intent).setup();
        idle();
        return formController.get();
    }

    private ProvideFeedbackActivity openForm(ShakeFeedback shake) {
        shake.onShake();
        return answerYes(dialog());
    }

    /** The first view of the type under root with the description (or an EditText's hint), or any when null. */
    public static <T extends View> T find(View root, Class<T> type, String description) {
        // A view matches when it has the type and either no description is asked for or the
        // description equals the EditText's hint (for other views, the content description).
        // String.valueOf turns a null hint into "null".
        if (type.isInstance(root) && (description == null || description.equals(String.valueOf(
                root instanceof EditText ? ((EditText) root).getHint() : root.getContentDescription())))) {
            return type.cast(root);
        }
        // Searches depth-first in child order, so the first match in layout order wins; with a
        // null description and type View, the root itself is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and the coordinates are relative to the view; the
        // event goes back to its pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The bytes of a multipart part, found by its name. */
    private static byte[] part(TestServer.Request request, String name) {
        // "boundary=" is 9 characters long, and everything after it is the boundary; in the body,
        // each part is preceded by two dashes plus the boundary.
        String boundary = "--" + request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back unchanged, so binary parts such as the
        // screenshot survive the trip through a String.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int header = body.indexOf("name=\"" + name + "\"");
        if (header < 0) {
            return null;
        }
        // A part's body starts after the blank line that ends its headers and stops at the CRLF
        // before the next boundary.
        int start = body.indexOf("\r\n\r\n", header) + 4;
        return body.substring(start, body.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String field(TestServer.Request request, String name) {
        byte[] bytes = part(request, name);
        // Text fields are decoded as UTF-8 only after the exact bytes have been extracted.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void shakeAsksToReportAndYesOpensTheFormWithTheScreenshot() {
        ShakeFeedback shake = new ShakeFeedback(provider, config(), app, sensorManager);
        shake.startListening();

        // Ten readings of 30 m/s², about three times gravity, 100 ms apart, must count as a shake
        // under the default sensitivity.
        readings(10, 30f, 100);
        AlertDialog dialog = dialog();
        assertNotNull(dialog);

        ProvideFeedbackActivity form = answerYes(dialog);
        assertTrue(ProvideFeedbackActivity.isOpen);
        Bitmap screenshot = find(root(form), FeedbackLayout.class, null).getScreenshot();
        assertNotNull(screenshot);
        int[] xy = new int[2];
        block.getLocationOnScreen(xy);
        // The block's centre, 100 px in from its on-screen corner, must be blue, so the screenshot
        // shows the host screen in screen coordinates.
        assertEquals(Color.BLUE, screenshot.getPixel(xy[0] + 100, xy[1] + 100));
    }

    @Test
    public void typedMessageAndDrawnStrokeAreSent() throws Exception {
        ProvideFeedbackActivity form = openForm(new ShakeFeedback(provider, config(), app, sensorManager));
        View root = root(form);
        find(root, EditText.class, "Message").setText("The button is wrong");
        find(root, EditText.class, "Email").setText("vet@example.com");

        // open the drawing, pick red, draw a stroke and go back to the form with it
        find(root, View.class, "Screenshot").performClick();
        idle();
        // Takes the palette's first CircleButton, then its sibling at index 1; setPressed selects
        // that colour before drawing.
        CircleButton red = (CircleButton) ((ViewGroup) find(root, CircleButton.class, null).getParent()).getChildAt(1);
        red.setPressed(true);
        DrawingView drawing = find(root, DrawingView.class, null);
        // Draws a diagonal stroke from (10,10) to (150,150) in the drawing view; the sent image is
        // later sampled at (80,80), on that line.
        touch(drawing, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drawing, MotionEvent.ACTION_MOVE, 150, 150);
        touch(drawing, MotionEvent.ACTION_UP, 150, 150);
        form.onBackPressed();
        idle();

        find(root, View.class, "Send feedback").performClick();

        TestServer.Request request = server.take();
        // config() sets up an anonymous session, so the form posts to the anonymous feedback
        // endpoint.
        assertTrue(request.query.contains(ApiUtils.Endpoints.ANONYMOUS_FEEDBACK));
        assertEquals("The button is wrong", field(request, "text"));
        assertEquals("vet@example.com", field(request, "email"));
        assertEquals("APP1", field(request, "token"));
        // sessionAttributes carries the config's attribute map written as JSON.
        assertEquals("{\"plan\":\"pro\"}", field(request, "sessionAttributes"));
        Bitmap sent = BitmapFactory.decodeByteArray(part(request, "screenshot"), 0, part(request, "screenshot").length);
        int pixel = sent.getPixel(80, 80);
        // The colour is checked against ranges rather than exactly, so small shifts from encoding
        // or from the stroke's edges do not fail the test.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80);
        assertTrue(form.isFinishing());
    }

    @Test
    public void closeEndsTheFormWithoutSending() throws Exception {
        ShakeFeedback shake = new ShakeFeedback(provider, config(), app, sensorManager);
        ProvideFeedbackActivity first = openForm(shake);
        find(root(first), EditText.class, "Message").setText("first");
        find(root(first), View.class, "Close feedback form").performClick();
        // Close finishes the form; isOpen is checked only after the controller has destroyed it.
        assertTrue(first.isFinishing());
        formController.destroy();
        assertFalse(ProvideFeedbackActivity.isOpen);

        // Reusing the same ShakeFeedback shows that the first form, once closed, does not block a
        // second one.
        ProvideFeedbackActivity second = openForm(shake);
        find(root(second), EditText.class, "Message").setText("second");
        find(root(second), View.class, "Send feedback").performClick();

        // the first request to arrive is the second form's
        assertEquals("second", field(server.take(), "text"));
    }

    @Test
    public void rejectionsAndShakesStopAtTheirLimits() {
        // With a limit of 2, two "no" answers use up the rejections, and the third shake shows no
        // dialog.
        settings.setMaxShakeRejections(2);
        ShakeFeedback shake = new ShakeFeedback(provider, config(), app, sensorManager);
        for (int i = 0; i < 2; i++) {
            shake.onShake();
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        shake.onShake();
        assertNull(dialog());
        // the limit is kept in the preferences, so a new ShakeFeedback asks no more
        new ShakeFeedback(provider, config(), app, sensorManager).onShake();
        assertNull(dialog());

        // clear-shake-prefs forgets it; then one shake is allowed
        settings.setClearFeedbackState(true);
        // After the stored state is cleared, a limit of one shake allows exactly one form; the
        // next shake shows nothing, even though that form has been destroyed.
        settings.setMaxShakes(1);
        shake = new ShakeFeedback(provider, config(), app, sensorManager);
        openForm(shake);
        formController.destroy();
        shake.onShake();
        assertNull(dialog());
    }

    @Test
    public void joltsCountOnlyWithinTheWindowAndADeadSensorIsFlaggedOnce() {
        // Ten readings at gravity give a calm baseline. Three strong readings 600 ms apart span
        // 1.2 s and show no dialog, while three readings 100 ms apart do.
        settings.setShakeSensitivity(new ShakeSensitivity(3, 1));
        ShakeFeedback shake = new ShakeFeedback(provider, config(), app, sensorManager);
        shake.startListening();

        readings(10, SensorManager.GRAVITY_EARTH, 100);
        readings(3, 30f, 600);
        assertNull(dialog());
        readings(3, 30f, 100);
        assertNotNull(dialog());

        EventQueue queue = new EventQueue();
        // canSend and the event queue are given only to this instance, so that it has somewhere to
        // report the sensor.
        shake = new ShakeFeedback(provider, config("canSend", true, "getEventQueue", queue), app, sensorManager);
        shake.startListening();
        // Forty zero readings look like a sensor that delivers nothing; exactly one
        // AccelerometerBrokenEvent must be queued for all forty.
        readings(40, 0f, 100);
        assertEquals(1, queue.getEvents().size());
        assertTrue(queue.getEvents().get(0) instanceof AccelerometerBrokenEvent);

        // remembered: the next ShakeFeedback does not listen
        shake = new ShakeFeedback(provider, config(), app, sensorManager);
        shake.startListening();
        assertFalse(shake.isListening());
    }

    @Test
    public void viewInAWrappedContextFindsTheActivityWindowBelowApi28() {
        // The view's context is a ContextWrapper around the host, not the Activity itself.
        View view = new View(new ContextWrapper(host));
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 27 (O_MR1) to reach the pre-28 path; the finally block restores it so
        // that later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            assertSame(host.getWindow(), DeviceInfo.findWindow(view, false));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
