/*
 * Builds one activity holding a label, a red and a blue block, a plain and a password field, a
 * tall spacer and a label after it, then captures its decor view through ViewCapturer. The capture
 * callback keeps the bitmap and view tree from the last result. Pixel tests read that bitmap at
 * views' screen positions to check that hidden views and password text leave no trace, and that
 * the views' own alpha and colour come back afterwards. Upload tests pass the bitmap and tree to a
 * FrameUploadTask aimed at a TestServer, then inspect both the request and the event left in the
 * EventQueue.
 */
package com.lanviza.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.TestServer;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewNode;
import com.lanviza.d2.DefaultSessionSettings;
import com.lanviza.event.Event;
import com.lanviza.event.LogEvent;
import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.network.ApiClient;
import com.lanviza.transport.EventQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Legacy (View.draw) capture of a real activity's views, and the upload step that follows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    private Activity activity;
    private TextView label;
    private View secret;
    private View shown;
    private EditText plain;
    private EditText password;
    /**
     * One hider serves each test, so the views a test passes to hideView before capture() are the
     * ones that capturer is given.
     */
    private final ViewHider hider = new ViewHider();

    /**
     * Set by onResult. A new test instance starts with it null, so capture()'s assertion proves
     * that this test's capture produced a result.
     */
    private Bitmap bitmap;
    private ViewNode tree;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(40, 40, 40, 40);
        label = new TextView(activity);
        label.setText("Hello");
        secret = block(Color.RED);
        shown = block(Color.BLUE);
        // Both fields hold the same text, so any difference in dark pixels between them comes from
        // masking alone.
        plain = field("WWWW", InputType.TYPE_CLASS_TEXT);
        password = field("WWWW", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        View spacer = new View(activity);
        // The 1000-pixel-tall spacer puts the last label past the window's bottom.
        // viewTreeEventDescribesTheLayout expects that label to be absent from the uploaded tree.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(10, 1000));
        TextView below = new TextView(activity);
        below.setText("Below the screen");
        for (View v : new View[]{label, secret, shown, plain, password, spacer, below}) {
            layout.addView(v);
        }
        activity.setContentView(layout);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View block(int color) {
        View v = new View(activity);
        v.setBackgroundColor(color);
        v.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        return v;
    }

    private EditText field(String text, int inputType) {
        EditText e = new EditText(activity);
        e.setInputType(inputType);
        e.setText(text);
        e.setTextColor(Color.BLACK);
        // With no background and no cursor, the only dark pixels inside a field come from its
        // text, and darkPixels relies on this.
        e.setBackground(null);
        e.setCursorVisible(false);
        return e;
    }

    /** Captures the activity's decor view the way the session does, synchronously on this path. */
    private void capture(boolean viewTree) {
        ViewCapturer capturer = new ViewCapturer(hider, new CaptureCallback() {
            @Override
            public ScreenCaptureMetricsEvent createMetrics() {
                return new ScreenCaptureMetricsEvent(0);
            }

            @Override
            public void onScreenshot(Bitmap capturedBitmap, long sessionTime) {
            }

            @Override
            public void onResult(Bitmap b, ViewNode layout, Set<String> texts, List<ViewInfo> ads, long time) {
                bitmap = b;
                tree = layout;
            }

            @Override
            public void onFailure(Frame error, long sessionTime) {
            }

            @Override
            public void print(LogEvent.LogLevel level, String text) {
            }
        });
        capturer.setRecordViewHierarchy(viewTree);
        capturer.capture(new View[]{activity.getWindow().getDecorView()}, new ScreenCaptureMetricsEvent(0));
        // Fails the test when the capture produced no result, rather than letting the pixel checks
        // run on a null bitmap.
        assertNotNull(bitmap);
    }

    private int pixelAtCenter(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // The whole decor view is captured, so on-screen coordinates index the bitmap directly.
        // For example, an 80x80 block whose top-left is at (40, 90) is sampled at (80, 130).
        return bitmap.getPixel(xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2);
    }

    private int darkPixels(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        int count = 0;
        for (int x = xy[0]; x < xy[0] + v.getWidth(); x++) {
            for (int y = xy[1]; y < xy[1] + v.getHeight(); y++) {
                // A red channel below 128 catches black text on the white layout, so a field whose
                // text was fully masked scores 0.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void hiddenViewIsLeftOutOfTheFrameAndRestoredAfterwards() {
        hider.hideView(secret);

        capture(false);

        // The red block's centre must show the layout's white background instead of red.
        assertEquals(Color.WHITE, pixelAtCenter(secret));
        assertEquals(Color.BLUE, pixelAtCenter(shown));
        // Full alpha after the capture shows that whatever left the view out of the frame was
        // undone.
        assertEquals(1f, secret.getAlpha(), 0f);
    }

    @Test
    public void passwordTextIsMaskedAndItsColourRestored() {
        capture(false);

        assertTrue(darkPixels(plain) > 0);
        assertEquals(0, darkPixels(password));
        // The field's text colour must be black again after the capture.
        assertEquals(Color.BLACK, password.getCurrentTextColor());
    }

    @Test
    public void numericPinIsMaskedInTheFrameAndTheViewTree() throws Exception {
        // Switches the second field to a numeric PIN. Idling the looper lets the new text lay out
        // before the capture.
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        password.setText("1234");
        shadowOf(Looper.getMainLooper()).idle();

        capture(true);

        assertEquals(0, darkPixels(password));
        // The PIN must not appear as any node's text in the recorded tree either.
        assertNull(findNode(tree, "1234"));
    }

    @Test
    public void aStateTakenInADetachedTreeIsCheckedAfterTheTreeGrewAParent() {
        View view = new View(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view);
        ViewCaptureState state = new ViewCaptureState(view);
        // Gives the former top of the small tree a parent after the state was taken. None of these
        // views is attached to the window.
        new FrameLayout(activity).addView(parent);

        // changed, but as it is not on screen it is reported unchanged
        assertTrue(state.checkUnchanged());
    }

    @Test
    public void aWindowNotLaidOutYetEndsThePixelCopyEmpty() {
        // The activity is only created, never started or resumed, so its decor view has not been
        // laid out.
        View decor = Robolectric.buildActivity(Activity.class).create().get().getWindow().getDecorView();
        final int[] prepared = {0};
        ScreenshotTarget target = new ScreenshotTarget() {
            @Override
            public android.graphics.Canvas getCanvas() {
                return null;
            }

            @Override
            public void onPrepare() {
                prepared[0]++;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void print(LogEvent.LogLevel level, String text) {
            }
        };

        new ScreenshotCapture(null, Collections.singletonList(decor), false, new ArrayList<ViewInfo>(), hider, null, null, null, target).captureAll();

        // With the one root that has no layout, captureAll is expected to call onPrepare exactly
        // once. getCanvas supplies no canvas.
        assertEquals(1, prepared[0]);
    }

    private static FrameUploadTask uploadStep(EventQueue queue, ApiClient client, FrameUploadTask.Listener listener) {
        // Session id S1, default settings, a fresh SequenceNumber and a Throttle built with 1000.
        // Each call makes a new task, so the first uploaded frame carries seq 1, as the request
        // and event checks below expect.
        FrameUploadTask task = new FrameUploadTask("S1", queue, new DefaultSessionSettings(), new SequenceNumber(), new Throttle(1000));
        task.setClient(client);
        task.setListener(listener, new NoOpCaptureListener());
        return task;
    }

    @Test
    public void viewTreeEventDescribesTheLayout() throws Exception {
        capture(true);
        EventQueue queue = new EventQueue();

        try (TestServer server = new TestServer()) {
            FrameUploadTask task = uploadStep(queue, new ApiClient(server.url()), new NoOpSendListener());
            task.setFrame("NONE", bitmap, null, tree, null, null, 0, new ScreenCaptureMetricsEvent(0));
            task.run();

            // The request's query must carry the frame's sequence number, which is seq=1 for this
            // first frame.
            assertTrue(server.take().query.contains("seq=1"));
        }

        Event event = queue.getEvents().get(0);
        // The first queued event must be of type 23 and carry the same sequence number as the
        // request.
        assertEquals(23, event.getType());
        assertEquals(1, event.getData().getInt("seq"));
        JSONObject layout = findNode((JSONObject) event.getData().get("viewNode"), "Hello");
        assertNotNull(layout);
        int[] xy = new int[2];
        label.getLocationOnScreen(xy);
        // The node's y equals the label's on-screen top, so tree coordinates share the screen
        // space used by getLocationOnScreen.
        assertEquals(xy[1], layout.getInt("y"));
        assertNull(findNode((JSONObject) event.getData().get("viewNode"), "Below the screen"));
    }

    /**
     * Searches depth first and returns the first node whose text equals the given text, or null.
     * Every node visited must have a children array, because getJSONArray throws otherwise.
     */
    private static JSONObject findNode(JSONObject node, String text) throws Exception {
        if (text.equals(node.optString("text"))) {
            return node;
        }
        JSONArray children = node.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject found = findNode(children.getJSONObject(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void unchangedFrameIsDropped() throws Exception {
        capture(false);
        final int[] unchanged = {0};

        try (TestServer server = new TestServer()) {
            FrameUploadTask task = uploadStep(new EventQueue(), new ApiClient(server.url()), new NoOpSendListener() {
                @Override
                public void onUnchanged() {
                    unchanged[0]++;
                }
            });
            // The same bitmap is given twice. On i = 0 the count stays 0. On i = 1 onUnchanged
            // must have been called once, so the count always equals the loop index.
            for (int i = 0; i < 2; i++) {
                task.setFrame("NONE", bitmap, null, null, null, null, 0, new ScreenCaptureMetricsEvent(0));
                task.run();
                assertEquals(i, unchanged[0]);
            }

            // At least the first run's frame reached the server.
            assertNotNull(server.take());
        }
        // After both runs the bitmap handed to the task must still be usable.
        assertFalse(bitmap.isRecycled());
    }
}
