/*
 * Drives GestureWindowCallback on a real activity under Robolectric. The callback is attached to
 * the decor view with an EventQueue, settings and a ViewHider; the test then sends touches or
 * focus changes and reads the events that were queued. The tap test dispatches a down and an up at
 * a button's centre and idles past the double-tap timeout before looking for the last
 * user-interaction event. The focus test compares queue sizes across pause, resume and stop.
 */
package com.lanviza.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanviza.d2.DefaultSessionSettings;
import com.lanviza.event.Event;
import com.lanviza.transport.EventQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureWindowCallbackTest {

    @Test
    public void tapOnAButtonIsRecordedWithItsPath() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("Go");
        layout.addView(button);
        activity.setContentView(layout);
        controller.start().resume().visible();

        DefaultSessionSettings settings = new DefaultSessionSettings();
        // Interaction recording is switched on for the tap. The focus test leaves the settings at
        // their defaults.
        settings.setInteractionRecordingEnabled(true);
        EventQueue queue = new EventQueue();
        View decor = activity.getWindow().getDecorView();
        GestureWindowCallback.attach(decor, queue, settings, new ViewHider());
        // Idles so that anything attach posted to the main looper has run before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();

        int[] xy = new int[2];
        button.getLocationOnScreen(xy);
        float x = xy[0] + button.getWidth() / 2f, y = xy[1] + button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles 50 ms beyond the double-tap timeout, so any handling that waits for a possible
        // second tap has run before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));

        Event tap = null;
        // Keeps the last interaction event. If none was queued, tap stays null and the first
        // assertion throws.
        for (Event e : queue.getEvents()) {
            if (e.getType() == Event.EVENT_TYPE_USER_INTERACTION) {
                tap = e;
            }
        }
        assertEquals(1, tap.getData().getInt("kind"));
        assertEquals("Go", tap.getData().getString("label"));
        JSONObject locator = tap.getData().getJSONArray("locators").getJSONObject(0);
        // The expected locator is the path from the content layout down to the button, with an
        // index on each step.
        assertEquals("//android.widget.LinearLayout[1]/android.widget.Button[1]", locator.getString("value"));
    }

    @Test
    public void focusChangesAreNotRecordedWhilePausedOrAfterStop() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        EditText first = new EditText(activity);
        EditText second = new EditText(activity);
        layout.addView(first);
        layout.addView(second);
        activity.setContentView(layout);
        controller.start().resume().visible();

        EventQueue queue = new EventQueue();
        GestureWindowCallback callback = GestureWindowCallback.attach(activity.getWindow().getDecorView(), queue, new DefaultSessionSettings(), new ViewHider());
        shadowOf(Looper.getMainLooper()).idle();
        // Events queued during attach and the first idle form the baseline.
        int before = queue.getEvents().size();

        callback.pause();
        second.requestFocus();
        first.requestFocus();
        assertEquals(before, queue.getEvents().size());

        callback.resume();
        second.requestFocus();
        // One focus move after resume must add exactly two events, while the two moves made during
        // pause added none.
        assertEquals(before + 2, queue.getEvents().size());

        callback.stop();
        first.requestFocus();
        assertEquals(before + 2, queue.getEvents().size());
    }
}
