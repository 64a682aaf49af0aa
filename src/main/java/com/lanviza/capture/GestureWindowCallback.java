/*
 * Wraps a Window's callback so that touch, key and focus input is recorded as queued events before
 * each call goes on to the callback the window had before. attach installs at most one wrapper per
 * window, tracked in two static weak maps, and posts startGestures so the GestureDetector is built
 * later on the view's thread; until then only raw touch coordinates are recorded. Each touch goes
 * first to dispatchTouchToTracker as a raw input map and then to the GestureDetector, whose
 * listener turns taps into timed press events and feeds scrolls and flings to a GestureRecorder
 * that reports finished gestures. pause, resume and stop flip flags that make the recording entry
 * points fall through to the delegate, and stop also reinstalls the old callback.
 */
package com.lanviza.capture;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.lanviza.LogTags;
import com.lanviza.d2.SessionSettings;
import com.lanviza.event.Event;
import com.lanviza.event.InteractionEvent;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.lifecycle.DelayedRunnable;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;
import com.lanviza.platform.DeviceInfo;
import com.lanviza.capture2.FlutterViewDetector;
import com.lanviza.capture2.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class GestureWindowCallback implements android.view.Window.Callback, ViewTreeObserver.OnGlobalFocusChangeListener, Stoppable, PauseListener {

    /**
     * attach's subclass returns the decor view stored for the window, or null once the window has
     * been collected; findTouchedView searches from this root.
     */
    protected abstract View getTargetView();

    /**
     * Decor view each wrapped window was attached with, keyed weakly so entries go when the Window
     * is collected. attach checks its keys to avoid wrapping a window twice, and stop removes the
     * entry to find the view whose focus listener it must unregister.
     */
    private static final WeakHashMap<Window, View> decorViews = new WeakHashMap<>();
    /**
     * Installed wrapper per window, handed back by attach when the same window is attached again
     * instead of stacking a second wrapper on top of the first.
     */
    private static final WeakHashMap<Window, GestureWindowCallback> callbackByWindow = new WeakHashMap<>();
    /**
     * Delegate used when a window had no callback: every dispatch method returns false (not
     * handled) and the panel and action-mode factories return null, so forwarding code never needs
     * a null check.
     */
    private static final Window.Callback NOOP_CALLBACK = new Window.Callback() {

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return false;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {

        }

        @Override
        public void onActionModeStarted(ActionMode mode) {

        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void onContentChanged() {

        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return false;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return null;
        }

        @Override
        public void onDetachedFromWindow() {

        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return false;
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return false;
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {

        }

        @Override
        public boolean onPreparePanel(int featureId, View v, Menu menu) {
            return false;
        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return null;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return null;
        }

    };

    private EventQueue eventQueue;
    private SessionSettings config;
    /**
     * Null until the task posted by attach runs startGestures; every use checks for null first.
     */
    private GestureDetector gestureDetector;
    /**
     * Set by pause and cleared by resume; while true the recording paths skip straight to the
     * delegate.
     */
    private boolean paused = false;
    /**
     * Never null, because the constructor swaps a null callback for NOOP_CALLBACK.
     */
    private android.view.Window.Callback delegate;
    /**
     * Weak so the wrapper does not keep a closed window alive; stop and getTargetView skip their
     * window work once it is cleared.
     */
    private WeakReference<Window> windowRef;
    /**
     * Set only by stop and never reset, so after stop every dispatch just forwards.
     */
    private boolean disposed = false;

    /**
     * Receives finished gestures from touchTracker and queues each as one InteractionEvent
     * carrying the sampled distances and the velocity. The event is queued at downTime, when the
     * gesture began, not when it was reported. Gestures on views FlutterViewDetector flags, or
     * with either setting off, are dropped.
     */
    private GestureRecorder.GestureListener touchListener = new GestureRecorder.GestureListener() {
        @Override
        public void onGesture(View view, List<InteractionEvent.DistanceEvent> points, InteractionEvent.VelocityEvent velocity, long downTime) {
            if (!config.isGestureTrackingEnabled() || !config.isInteractionRecordingEnabled() || FlutterViewDetector.isFlutterView(view)) {
                return;
            }

            boolean hiddenInHierarchy = viewStateProvider.isHiddenInHierarchy(view);

            InteractionEvent gestureEvent =
                    new InteractionEvent(
                            view,
                            points,
                            velocity,
                            hiddenInHierarchy,
                            config.getInteractionOptions());

            eventQueue.addEventAt(gestureEvent, downTime);
        }
    };

    /**
     * Assigned in the constructor; the listeners above only read it when events arrive, by which
     * time it is set.
     */
    private ViewHider viewStateProvider;
    /**
     * Built during field initialisation, so touchListener has to be declared above it; otherwise
     * GestureRecorder would receive null.
     */
    private GestureRecorder touchTracker = new GestureRecorder(touchListener);

    /**
     * Callbacks from gestureDetector. Each down starts a new press by clearing the previous one
     * and storing the touched view and time; a later single-tap confirmation or double tap turns
     * the stored press into one timed press event, while scrolls and flings go to touchTracker and
     * discard the stored press.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Long-press timer of the current press; cancelled and dropped by clearDeferredEvent.
        private CancelableRunnable next;
        // Read once from the platform; startGestures disables the detector's own long-press
        // handling, so this timer alone decides whether a press counts as LONG.
        private final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
        // Set by the timer when a press outlasts LONGPRESS_TIMEOUT without being cleared; read by
        // onSingleTapConfirmed.
        private boolean longPressed = false;

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // While paused or stopped the stored press is still cleared, so a press begun before
            // pausing cannot be reported afterwards.
            if (paused || disposed) {
                clearDeferredEvent();
                return true;
            }

            // Uses the view and time stored by the most recent onDown; clearing has to come after
            // this call because clearDeferredEvent nulls downView.
            dispatchTouchToTracker(motionEvent, new PendingTouch(InteractionEvent.PressType.DOUBLE, downView, downTime));
            clearDeferredEvent();

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Ignore subsequent events
            clearDeferredEvent();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            if (paused || disposed) {
                clearDeferredEvent();
                return true;
            }

            // Clearing first stops a timer left over from the previous press from marking this one
            // as long.
            clearDeferredEvent();
            handleDeferredTap(motionEvent);

            // handleDeferredTap has just set downView and downTime, so the recorder starts from
            // the scrollable view found from that view at the raw screen point.
            if (config.isGestureTrackingEnabled()) {
                int x = (int) motionEvent.getRawX();
                int y = (int) motionEvent.getRawY();
                touchTracker.onDown(ViewUtils.findScrollableViewAt(downView, x, y), motionEvent, downTime);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (paused || disposed) {
                clearDeferredEvent();
                return true;
            }

            if (config.isGestureTrackingEnabled()) {
                // Clearing the stored press afterwards means that, if a tap confirmation still
                // arrived, dispatchTouchToTracker would find no view and queue nothing for this
                // touch.
                touchTracker.onFling(e1, velocityX, velocityY);
            }

            clearDeferredEvent();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (paused || disposed) {
                clearDeferredEvent();
                return true;
            }

            if (config.isGestureTrackingEnabled()) {
                // Every scroll step also clears the stored press, so a drag of any length leaves
                // downView null.
                touchTracker.onScroll(e1, distanceX, distanceY);
            }

            clearDeferredEvent();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (paused || disposed) {
                clearDeferredEvent();
                return true;
            }
            // Example: with a 500 ms timeout, a finger held 700 ms before lifting has let the
            // timer set longPressed, giving LONG; lifted after 200 ms the timer has not fired yet,
            // giving SHORT.
            InteractionEvent.PressType pressType = longPressed ? InteractionEvent.PressType.LONG : InteractionEvent.PressType.SHORT;

            dispatchTouchToTracker(motionEvent, new PendingTouch(pressType, downView, downTime));
            clearDeferredEvent();

            return true;
        }

        // Press captured at onDown, so press events are stamped with the wall-clock time the
        // finger went down rather than the later time the tap was confirmed.
        private View downView;
        private long downTime;

        // Starts a press by recording its view and time, then posts the long-press timer through a
        // new Handler bound to the calling thread's Looper, which the UI thread delivering touches
        // has.
        private void handleDeferredTap(MotionEvent motionEvent) {
            downView = findTouchedView(motionEvent);
            downTime = System.currentTimeMillis();

            // marks the press as long once the long-press timeout passes without cancellation
            next = new CancelableRunnable() {

                private boolean cancelled = false;

                @Override
                public void cancel() {
                    cancelled = true;
                }

                @Override
                public void run() {
                    // Cancelling only sets this flag; the posted timer still runs at its time and
                    // returns here without touching longPressed.
                    if (cancelled) {
                        return;
                    }

                    longPressed = true;
                }
            };

            new Handler().postDelayed(next, LONGPRESS_TIMEOUT);
        }

        // Ends the current press: cancels its timer, resets longPressed and drops downView
        // (downTime is left as is). A press event built after this finds no view and is skipped.
        private void clearDeferredEvent() {
            CancelableRunnable next = this.next;
            if (next != null) {
                next.cancel();
                this.next = null;
            }

            longPressed = false;
            downView = null;
        }

    };

    /**
     * A null delegate is replaced by NOOP_CALLBACK. stop later reinstalls this delegate, so a
     * window that had no callback gets NOOP_CALLBACK back.
     */
    public GestureWindowCallback(
            EventQueue eventQueue, SessionSettings configuration, WeakReference<Window> window, android.view.Window.Callback delegate, ViewHider viewPolicy) {

        this.eventQueue = eventQueue;
        this.config = configuration;

        if (delegate != null) {
            this.delegate = delegate;
        } else {
            this.delegate = NOOP_CALLBACK;
        }

        this.viewStateProvider = viewPolicy;
        windowRef = window;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // The detector is skipped while paused or stopped, but the delegate is still called so the
        // app keeps receiving input.
        if (paused || disposed) {
            return delegate.dispatchGenericMotionEvent(event);
        }

        // GestureDetector.onGenericMotionEvent exists only from API 23, so older devices just
        // forward.
        if (gestureDetector != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gestureDetector.onGenericMotionEvent(event);
        }

        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (paused || disposed) {
            return delegate.dispatchKeyEvent(keyEvent);
        }

        // Only these system, menu and volume keys are recorded; any other key code, including
        // typed text, is forwarded without an event.
        int[] specialKeys = new int[]{
                KeyEvent.KEYCODE_BACK,
                KeyEvent.KEYCODE_HOME,
                KeyEvent.KEYCODE_MOVE_HOME,
                KeyEvent.KEYCODE_APP_SWITCH,
                KeyEvent.KEYCODE_SEARCH,
                KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_MUTE,
                KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_MENU,
                KeyEvent.KEYCODE_ALL_APPS
        };

        // Recording failures are swallowed so the delegate below still receives the key.
        try {
            for (int keyCode : specialKeys) {
                if (keyCode == keyEvent.getKeyCode()) {
                    // Example: a back press normally arrives twice, giving t=1, act=0
                    // (ACTION_DOWN), kc=4 and then t=1, act=1 (ACTION_UP), kc=4.
                    Map<String, Integer> data = new HashMap<>(4);
                    data.put("t", 1);
                    data.put("act", keyEvent.getAction());
                    data.put("kc", keyEvent.getKeyCode());

                    sendKeyEvent(data);
                    break;
                }
            }
        } catch (Exception e) {
            // fail silently
        }

        return delegate.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When recording is active, the raw coordinate map is queued first, then the detector runs
        // and may queue a press event for the same touch.
        if (paused || disposed) {
            return delegate.dispatchTouchEvent(ev);
        }

        try {
            dispatchTouchToTracker(ev, null);

            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
        } catch (Throwable t) {
            Log.e(LogTags.SdkLogTags, "Exception during TouchListener dispatch", t);
        }

        return delegate.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        // Below API 11 ActionMode callbacks are not forwarded at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            delegate.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            delegate.onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only EditText focus is recorded. Moving focus from one EditText to another queues
        // FOCUS_LOST for the old field before FOCUS_GAINED for the new one.
        if (paused || disposed) {
            return;
        }

        if (oldFocus instanceof EditText) {
            EditText text = (EditText) oldFocus;
            eventQueue.addEvent(
                    new InteractionEvent(
                            text, InteractionEvent.FocusType.FOCUS_LOST,
                            viewStateProvider.isHiddenInHierarchy(oldFocus),
                            config.getInteractionOptions()));
        }

        if (newFocus instanceof EditText) {
            EditText text = (EditText) newFocus;
            eventQueue.addEvent(
                    new InteractionEvent(
                            text, InteractionEvent.FocusType.FOCUS_GAINED,
                            viewStateProvider.isHiddenInHierarchy(newFocus),
                            config.getInteractionOptions()));
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delegate.onPointerCaptureChanged(hasCapture);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Below API 23 this overload returns null without consulting the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return delegate.onWindowStartingActionMode(callback, type);
        } else {
            return null;
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void pause() {
        // Only a flag: the wrapper stays installed and every event still reaches the delegate.
        this.paused = true;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return delegate.onSearchRequested(searchEvent);
        } else {
            return false;
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return delegate.onWindowStartingActionMode(callback);
        } else {
            return null;
        }
    }

    /**
     * Touch (t=0) and key (t=1) maps are queued with addEvent, unlike press and gesture events,
     * which pass their own time to addEventAt.
     */
    private void sendKeyEvent(Map<String, Integer> data) {
        Event e = new Event(Event.EVENT_TYPE_INPUT, data);
        eventQueue.addEvent(e);
    }

    /**
     * Wraps the window owning the given decor view and returns its wrapper, returning the existing
     * one if that window was attached before. The window's current callback is read before
     * setCallback so it becomes the delegate, and startGestures is posted to the view rather than
     * called directly so the detector is created on the view's thread.
     */
    public static GestureWindowCallback attach(
            final View botDecorView, EventQueue targetQueue, SessionSettings configuration, ViewHider viewPolicy) {
        final Window window = DeviceInfo.findWindow(botDecorView, true);
        if (window == null) {
            return callbackByWindow.get(window);
        }

        if (decorViews.containsKey(window)) {
            return callbackByWindow.get(window);
        }

        WeakReference<Window> windowRef = new WeakReference<>(window);

        // Looks the decor view up through the weak window reference on each touch; each successful
        // lookup also posts two DelayedRunnable tasks, holding the view and the window, to run
        // after 2000 ms.
        final GestureWindowCallback callback = new GestureWindowCallback(targetQueue, configuration, windowRef, window.getCallback(), viewPolicy) {
            @Override
            protected View getTargetView() {
                Window window = windowRef.get();
                if (window == null) {
                    return null;
                }

                View view = decorViews.get(window);
                if (view != null) {
                    view.postDelayed(new DelayedRunnable<>(view), 2000);
                    view.postDelayed(new DelayedRunnable<>(window), 2000);
                }
                return view;
            }
        };

        decorViews.put(window, botDecorView);
        callbackByWindow.put(window, callback);
        window.setCallback(callback);

        // Registered on the decor view's tree observer; stop finds the same view through
        // decorViews to remove it.
        botDecorView.getViewTreeObserver().addOnGlobalFocusChangeListener(callback);

        botDecorView.post(new Runnable() {
            @Override
            public void run() {
                callback.startGestures(window.getContext().getApplicationContext());
            }
        });

        return callback;
    }

    @Override
    public void stop() {
        // Set first so that any event arriving during teardown only forwards.
        disposed = true;

        Window window = windowRef.get();
        // Restoring the delegate and unregistering need the window; the recorder and detector
        // below are shut down even when it is gone.
        if (window != null) {
            window.setCallback(delegate);

            View decorView = decorViews.remove(window);
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
            }
            callbackByWindow.remove(window);
        }

        // Finish open gestures
        if (touchTracker != null) {
            touchTracker.cancel();
        }

        if (gestureDetector != null) {
            // With the double-tap listener removed the detector no longer calls
            // onSingleTapConfirmed or onDoubleTap.
            gestureDetector.setOnDoubleTapListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gestureDetector.setContextClickListener(null);
            }
        }
    }

    /**
     * GestureDetector needs a thread with a Looper for its tap timers. Long-press detection is
     * turned off here because gestureListener times long presses itself.
     */
    public void startGestures(Context context) {
        gestureDetector = new GestureDetector(context.getApplicationContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Searches getTargetView() with the raw screen position, since the target is the window's
     * whole decor view.
     */
    private View findTouchedView(MotionEvent motionEvent) {
        // find touched view
        final int x = (int) motionEvent.getRawX();
        final int y = (int) motionEvent.getRawY();
        return ViewUtils.findViewAt(getTargetView(), x, y);
    }

    /**
     * Two modes: with a PendingTouch it queues a press InteractionEvent for the stored view at the
     * stored time; with null it queues the raw touch as an input map. A press on a view
     * FlutterViewDetector flags falls back to the raw form, and a press with interaction recording
     * off queues nothing.
     */
    private void dispatchTouchToTracker(MotionEvent motionEvent, PendingTouch touch) {
        try {
            View touchedView = touch != null ? touch.getView() : findTouchedView(motionEvent);

            if (touchedView == null) {
                return;
            }

            if (FlutterViewDetector.isFlutterView(touchedView)) {
                touch = null;
            }

            if (touch != null && config.isInteractionRecordingEnabled()) {
                boolean hiddenInHierarchy = viewStateProvider.isHiddenInHierarchy(touchedView);

                eventQueue.addEventAt(
                        new InteractionEvent(
                                touchedView,
                                touch.getPressType(),
                                hiddenInHierarchy,
                                config.getInteractionOptions()),
                        touch.getTimestamp());
            } else {
                if (touch != null) {
                    return;
                }

                // Example: raw x 1079.6 with a scale of 0.5 gives 539.8, which the int cast
                // truncates to 539.
                float x = motionEvent.getRawX();
                float y = motionEvent.getRawY();

                // Adjust touch coordinates
                int adjustedX = (int) (x * config.getCoordinateScale());
                int adjustedY = (int) (y * config.getCoordinateScale());

                // act is the MotionEvent action, so move events are sent too, one map per
                // dispatched event.
                Map<String, Integer> data = new HashMap<>(4);
                data.put("t", 0);
                data.put("act", motionEvent.getAction());
                data.put("x", adjustedX);
                data.put("y", adjustedY);

                sendKeyEvent(data);
            }
        } catch (Throwable e) {
            Log.w(LogTags.SdkLogTags, "TouchListener Exception: ", e);
        }
    }

    /**
     * Snapshot of a press taken from gestureListener's stored state, so clearing that state later
     * cannot change what is queued.
     */
    private static class PendingTouch {

        private View view;
        private InteractionEvent.PressType pressType;
        private long timestamp;

        public PendingTouch(InteractionEvent.PressType pressType, View view, long timestamp) {
            this.pressType = pressType;
            this.view = view;
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public View getView() {
            return view;
        }

        public InteractionEvent.PressType getPressType() {
            return pressType;
        }
    }

    /**
     * Runnable whose cancel only sets a flag that run checks.
     */
    private interface CancelableRunnable extends Runnable {
        void cancel();
    }
}
