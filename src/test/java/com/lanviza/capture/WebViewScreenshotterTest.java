/*
 * Tests WebViewScreenshotter with a ViewMasker against two fake WebViews. These pages store their
 * script and visual-state callbacks in lists instead of running them, so each test plays the
 * page's part by hand. setUp stacks the two 200x100 pages in a vertical layout padded 20 pixels
 * from the screen's top-left. capture() then starts one screenshot, answers each page's first
 * script with "null", fires each page's first visual-state callback, and answers the scripts
 * queued after that in page order from the given strings. Tests read black pixels in the bitmap,
 * plus the target's onFinish count and its onPrepare count kept in skipped.
 */
package com.lanviza.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanviza.capture2.ViewInfo;
import com.lanviza.event.LogEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * WebView masking, with each page's script results given by the test as the page would return them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewScreenshotterTest {

    /** Keeps every script and visual state callback for the test to answer. */
    static class Page extends WebView {
        final List<ValueCallback<String>> scripts = new ArrayList<>();
        final List<Runnable> states = new ArrayList<>();
        int resumed;

        Page(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Gives a fixed 200x100 size whatever the specs, matching the layout params, so
            // page-relative rectangles land on known pixels.
            setMeasuredDimension(200, 100);
        }

        @Override
        protected boolean setFrame(int left, int top, int right, int bottom) {
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
            return true;
        }

        @Override
        public float getScale() {
            return 1f;
        }

        @Override
        public void computeScroll() {
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Holds the callback instead of running any script; capture() answers it later.
            scripts.add(callback);
        }

        @Override
        public void postVisualStateCallback(final long id, final VisualStateCallback callback) {
            // Deferred until capture() runs it, so the test decides when each page reports its
            // visual state.
            states.add(() -> callback.onComplete(id));
        }

        @Override
        public void pauseTimers() {
        }

        @Override
        public void resumeTimers() {
            // Counted so a test can check how often the screenshotter resumed timers.
            resumed++;
        }
    }

    private Activity activity;
    private View root;
    private final List<Page> pages = new ArrayList<>();
    private Bitmap bitmap;
    private int finished;
    private int skipped;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The captured root sits below and right of the screen's origin.
        FrameLayout frame = new FrameLayout(activity);
        frame.setPadding(20, 20, 0, 0);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < 2; i++) {
            Page page = new Page(activity);
            page.setLayoutParams(new LinearLayout.LayoutParams(200, 100));
            layout.addView(page);
            pages.add(page);
        }
        frame.addView(layout);
        root = layout;
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one capture round, answering the pages' selector scripts in order with answers. */
    private void capture(Set<String> selectors, String... answers) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap covers the whole decor view, so page positions from getLocationOnScreen index
        // it directly.
        bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        List<View> views = Collections.singletonList(root);
        ScreenshotTarget target = new ScreenshotTarget() {
            @Override
            public Canvas getCanvas() {
                return new Canvas(bitmap);
            }

            @Override
            public void onPrepare() {
                skipped++;
            }

            @Override
            public void onFinish() {
                finished++;
            }

            @Override
            public void print(LogEvent.LogLevel level, String text) {
            }
        };
        ViewMasker masker = new ViewMasker(new Canvas(bitmap), views, new ArrayList<ViewInfo>(), new ViewHider(), new DefaultCaptureOptions());
        new WebViewScreenshotter(selectors, views, masker, target).takeScreenshot();
        for (Page page : pages) {
            // Each page's first script gets the answer "null" before any visual-state callback
            // fires. The answers passed in apply only to scripts queued after that.
            page.scripts.remove(0).onReceiveValue("null");
        }
        for (Page page : pages) {
            page.states.remove(0).run();
        }
        int i = 0;
        for (Page page : pages) {
            // Answers are used across pages in order: all of page 0's remaining scripts, then page
            // 1's. A test must supply at least as many answers as were queued, or the index runs
            // past the array.
            for (ValueCallback<String> each : page.scripts) {
                each.onReceiveValue(answers[i++]);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private boolean masked(Page page, int x, int y) {
        int[] xy = new int[2];
        page.getLocationOnScreen(xy);
        // A point counts as masked only when it is exactly opaque black, which the white layout
        // never is.
        return bitmap.getPixel(xy[0] + x, xy[1] + y) == Color.BLACK;
    }

    @Test
    public void everyMatchOfEverySelectorAndPageIsMaskedOnce() {
        // The second page is scrolled 40 pixels down, yet its mask is still expected at the
        // rectangle's own centre relative to the view's top-left.
        pages.get(1).scrollTo(0, 40);

        // Each page answers one script per selector, so there are four answers. Each rectangle is
        // given as left, top, right, bottom: 10,10,50,30 has centre (30, 20), 10,60,50,80 has
        // centre (30, 70), and 100,10,150,30 has centre (125, 20). These are the points checked
        // below.
        capture(new LinkedHashSet<>(Arrays.asList("#pin", "#card")),
                "[[0],[[10,10,50,30],[10,60,50,80]]]", "[[0],[]]",
                "[[0],[[100,10,150,30]]]", "[[0],[]]");

        assertEquals(1, finished);
        assertEquals(0, skipped);
        assertTrue(masked(pages.get(0), 30, 20));
        assertTrue(masked(pages.get(0), 30, 70));
        assertTrue(masked(pages.get(1), 125, 20));
    }

    @Test
    public void nullScriptResultSkipsTheCaptureAndResumesTimers() {
        // Page 0 answers with the string null. The test expects one onPrepare, no onFinish, and
        // page 0's timers resumed once.
        capture(Collections.singleton("#pin"), "null", "[[0],[]]");

        assertEquals(1, skipped);
        assertEquals(0, finished);
        assertEquals(1, pages.get(0).resumed);
    }

    @Test
    public void mutationSeenByAnEarlierScriptSkipsTheCapture() {
        // The answer has the same shape as a matching one, but its leading array holds 2 instead
        // of 0. The capture is expected to end through onPrepare rather than onFinish.
        capture(Collections.singleton("#pin"), "[[2],[[10,10,50,30]]]", "[[0],[]]");

        assertEquals(1, skipped);
        assertEquals(0, finished);
    }
}
