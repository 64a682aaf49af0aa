package com.lanviza.capture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanviza.LogTags;
import com.lanviza.event.InteractionEvent.DistanceEvent;
import com.lanviza.event.InteractionEvent.VelocityEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Records a gesture performed in the screen.
 */
public class GestureRecorder {

	/**
	 * Receives one finished gesture. It gets a copy of its points, and velocity is null unless the
	 * gesture ended with a fling.
	 */
	public interface GestureListener {

		void onGesture(View target, List<DistanceEvent> points, VelocityEvent velocity, long eventTime);

	}

	private final GestureListener listener;

	private boolean cancelled = false;

	private View downView = null;

	private long eventTime = 0;

	private long downTime = 0;

	// points on gesture
	private List<DistanceEvent> scrollPoints = new LinkedList<DistanceEvent>();

	public GestureRecorder(GestureListener listener) {

		this.listener = listener;
	}

	/**
	 * Flushes the previous gesture and starts a new one on the given view.
	 */
	public synchronized void onDown(View view, MotionEvent event, long timestamp) {

		// The previous gesture is reported before it is replaced. A null view stores downTime 0,
		// so a gesture started that way is never reported.
		try {
			flush(null);
			downView = view;
			downTime = view == null ? 0 : event.getDownTime();
			eventTime = timestamp;
		} catch (Throwable t) {
			Log.w(LogTags.SdkLogTags, "onDown", t);
		}
	}

	/**
	 *
	 * @param deltaX = difference between x[0..n-1] and x[1..n]
	 * @param deltaY = difference between y[0..n-1] and y[1..n]
     */
	public synchronized void onScroll(MotionEvent motionEvent, float deltaX, float deltaY) {
		try {
			// A different downTime means a new touch sequence, so the old points are flushed.
			// After that flush downView is null, so points added now are dropped at the next
			// flush.
			if (motionEvent == null || motionEvent.getDownTime() != downTime) {
				flush(null);
			}

			scrollPoints.add(new DistanceEvent(deltaX, deltaY));
		}catch (Throwable t) {
			Log.w(LogTags.SdkLogTags, "onScroll", t);
		}
	}

	/**
	 * @param vX = Velocity axis
	 * @param vY = Velocity ordinat
	 */
	public synchronized void onFling(MotionEvent motionEvent, float vX, float vY) {
		try {
			if (motionEvent == null || motionEvent.getDownTime() != downTime) {
				flush(null);
			} else {
				// A fling from the same touch sequence ends the gesture with its velocity.
				flush(new VelocityEvent(vX, vY));
			}
		}catch (Throwable t) {
			Log.w(LogTags.SdkLogTags, "onFling", t);
		}
	}

	/**
	 * Stops recording gestures.
	 */
	public synchronized void cancel() {
		// Flushing before setting cancelled still reports a pending gesture. After that, flush
		// never reports again.
		flush(null);
		cancelled = true;
	}

	/**
	 * Creates a gesture event for the number of saved points and notifies the
	 * listener.
	 *
	 * @param velocity = Velocity axis
	 */
	private void flush(VelocityEvent velocity) {

		if (cancelled) {
			return;
		}

		// A gesture is only reported with a down view, a non-zero downTime and at least one scroll
		// point.
		if (downView != null && downTime != 0 && scrollPoints.size() > 0) {

			// The points are copied because scrollPoints is cleared just below.
			List<DistanceEvent> distanceEvents = new ArrayList<DistanceEvent>(scrollPoints);

			if (listener != null) {
				listener.onGesture(downView, distanceEvents, velocity, eventTime);
			}
		}

		downView = null;
		downTime = 0;
		scrollPoints.clear();
	}

}
