/*
 * Turns a view's touch stream into a one-finger pan and a two-finger pinch and rotate, reported
 * through overridable callbacks. The first finger down resets all state and calls onGestureBegin,
 * and its moves produce a per-event offset for onGestureUpdate. A second finger records a starting
 * span and angle, and later moves produce span and angle deltas. These go straight to
 * onGestureChanged or, when repeating is on, into an accumulator that a self-reposting task hands
 * to onRepeat each interval. Lifting the first finger ends the gesture through onGestureEnd.
 */
package org.lasque.tusdk.core.utils;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public abstract class MultiTouchGestureListener implements View.OnTouchListener {
	/**
	 * getInterval falls back to this whenever the set interval is below 50 ms.
	 */
	public static long defaultInterval = 50;
	private PointF startPoint;
	private PointF offset;
	public abstract void onGestureBegin(MultiTouchGestureListener gesture, View view, MotionEvent event);

	public void onSecondPointerDown(MultiTouchGestureListener gesture, View view, MotionEvent event) {
	}

	public void onGestureEnd(MultiTouchGestureListener gesture, View view, MotionEvent event, MultiTouchGestureListener.GestureState state) {
	}

	public void onGestureChanged(MultiTouchGestureListener gesture, View view, MotionEvent event, MultiTouchGestureListener.GestureState state) {
	}

	public void onRepeat(MultiTouchGestureListener gesture, MultiTouchGestureListener.GestureState state) {
	}

	/**
	 * -1 means no finger is tracked; with firstPointerId at -1 every move returns false.
	 */
	private int firstPointerId = -1;
	private int secondPointerId = -1;
	/**
	 * distance and rotation hold the span and angle from the last two-finger event; the deltas
	 * hold the change from the event before.
	 */
	private float distance;
	private float distanceDelta;
	private float rotation;
	private float rotationDelta;
	private boolean repeating;
	private long interval;
	/**
	 * Reposts itself after each run, so onRepeat keeps firing each interval until stopRepeat
	 * passes it to ThreadHelper.cancel.
	 */
	private final Runnable repeatTask = new Runnable() {
		@Override
		public void run() {
			MultiTouchGestureListener.this.fireRepeat();
			ThreadHelper.postDelayed(MultiTouchGestureListener.this.repeatTask, MultiTouchGestureListener.this.getInterval());
		}
	};
	/**
	 * One shared object gathers changes between ticks; fireRepeat hands it to onRepeat and then
	 * zeroes its scale and rotation, so a receiver must copy values it keeps.
	 */
	private final MultiTouchGestureListener.GestureState accumulator = new MultiTouchGestureListener.GestureState();

	public void setInterval(long value) {
		this.interval = value;
	}

	public void setRepeating(boolean value) {
		this.repeating = value;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// A cancel ends the gesture as lifting the first finger does. Every other action still
		// returns true so the view keeps receiving the stream.
		switch(e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.handleDown(v, e);
			break;
		case MotionEvent.ACTION_MOVE:
			return this.handleMove(v, e);
		case MotionEvent.ACTION_POINTER_DOWN:
			this.handlePointerDown(v, e);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			this.handlePointerUp(v, e);
			break;
		}

		return true;
	}

	/**
	 * The center is the listener's own offset object, not a copy, so a later one-finger move
	 * changes it; scale and rotation are per-event differences, not ratios.
	 */
	public MultiTouchGestureListener.GestureState snapshot() {
		MultiTouchGestureListener.GestureState state = new MultiTouchGestureListener.GestureState();
		state.center = this.offset;
		state.scale = this.distanceDelta;
		state.rotation = this.rotationDelta;
		return state;
	}

	public PointF getStartPoint() {
		return this.startPoint;
	}

	public PointF getOffset() {
		return this.offset;
	}

	public float getDistance() {
		return this.distance;
	}

	public float getDistanceDelta() {
		return this.distanceDelta;
	}

	public float getRotation() {
		return this.rotation;
	}

	public float getRotationDelta() {
		return this.rotationDelta;
	}

	public boolean isRepeating() {
		return this.repeating;
	}

	public long getInterval() {
		// Any value under 50, including the unset 0, becomes defaultInterval: setInterval(10)
		// yields 50 by default.
		if(this.interval < 50L) {
			this.interval = defaultInterval;
		}

		return this.interval;
	}

	private void handleDown(View v, MotionEvent e) {
		// reset must come first because it creates the startPoint that resetOffset moves to the
		// touch; updateStartPoint does nothing while startPoint is null.
		this.reset();
		this.firstPointerId = this.getPointerId(e);
		this.resetOffset(v, e);
		this.onGestureBegin(this, v, e);
	}

	private void handlePointerDown(View v, MotionEvent e) {
		// Only one extra finger is tracked, so a third finger is ignored. The deltas start at zero
		// so the first two-finger move is measured from this span and angle.
		if(this.secondPointerId == -1) {
			this.secondPointerId = e.getPointerId(e.getActionIndex());
			this.distance = this.getSpan(e);
			this.rotation = this.getAngle(e);
			this.distanceDelta = 0.0F;
			this.rotationDelta = 0.0F;
			this.startRepeat();
			this.onSecondPointerDown(this, v, e);
		}

	}

	private void handlePointerUp(View v, MotionEvent e) {
		// A lifted pointer that is neither tracked finger is ignored.
		int pointerId = this.getPointerId(e);
		if(this.firstPointerId == pointerId || this.secondPointerId == pointerId) {
			// Lifting the second finger returns to panning and stops the repeat, and re-basing the
			// start point keeps the offset from jumping. Lifting the first finger ends the whole
			// gesture.
			if(pointerId == this.secondPointerId) {
				this.secondPointerId = -1;
				this.stopRepeat();
				this.resetOffset(v, e);
			} else {
				this.onGestureEnd(this, v, e, this.snapshot());
				this.reset();
			}

		}
	}

	private boolean handleMove(View v, MotionEvent e) {
		return this.firstPointerId == -1?false:(this.secondPointerId != -1?this.handleMultiMove(v, e):this.handleSingleMove(v, e));
	}

	private boolean handleSingleMove(View v, MotionEvent e) {
		if(this.getPointerId(e) != this.firstPointerId) {
			return false;
		} else {
			// The offset is movement since the previous event, because the start point moves to
			// the current touch afterwards: from (100, 200), a move to (110, 195) gives (10, -5),
			// and the next move is measured from (110, 195).
			this.offset.set(e.getRawX() - this.startPoint.x, e.getRawY() - this.startPoint.y);
			this.updateStartPoint(e);
			this.onGestureUpdate(this, v, e, this.snapshot());
			return true;
		}
	}

	private boolean handleMultiMove(View v, MotionEvent e) {
		int pointerId = this.getPointerId(e);
		if(pointerId != this.firstPointerId && pointerId != this.secondPointerId) {
			return false;
		} else {
			float distance = this.getSpan(e);
			float rotation = this.getAngle(e);
			// A span going from 100 to 120 gives distanceDelta 20, and the next move is measured
			// from 120.
			this.distanceDelta = distance - this.distance;
			this.rotationDelta = rotation - this.rotation;
			this.distance = distance;
			this.rotation = rotation;
			this.dispatchChange(this, v, e);
			return true;
		}
	}

	public abstract void onGestureUpdate(MultiTouchGestureListener gesture, View view, MotionEvent event, MultiTouchGestureListener.GestureState state);

	// When repeating, changes are accumulated and delivered by the repeat task instead
	private void dispatchChange(MultiTouchGestureListener gesture, View v, MotionEvent e) {
		MultiTouchGestureListener.GestureState state = this.snapshot();
		if(!this.repeating) {
			this.onGestureChanged(gesture, v, e, state);
		} else {
			this.accumulator.accumulate(state);
		}
	}

	private int getPointerId(MotionEvent event) {
		return event == null?-1:event.getPointerId(event.getActionIndex());
	}

	private void resetOffset(View v, MotionEvent e) {
		this.updateStartPoint(e);
		this.offset = new PointF();
	}

	private void updateStartPoint(MotionEvent event) {
		if(this.startPoint != null) {
			this.startPoint.set(event.getRawX(), event.getRawY());
		}
	}

	private void reset() {
		this.firstPointerId = -1;
		this.secondPointerId = -1;
		this.startPoint = new PointF();
		this.offset = new PointF();
		this.distance = 0.0F;
		this.distanceDelta = 0.0F;
		this.rotation = 0.0F;
		this.rotationDelta = 0.0F;
		this.stopRepeat();
		this.accumulator.reset();
	}

	private void startRepeat() {
		if(!this.repeating) {
			;
		} else {
			ThreadHelper.postDelayed(this.repeatTask, this.getInterval());
		}
	}

	private void stopRepeat() {
		ThreadHelper.cancel(this.repeatTask);
	}

	private void fireRepeat() {
		this.onRepeat(this, this.accumulator.normalize());
		this.accumulator.reset();
	}

	private float getSpan(MotionEvent event) {
		if(this.firstPointerId != -1 && this.secondPointerId != -1) {
			PointF first = this.getPointerPosition(event, this.firstPointerId);
			PointF second = this.getPointerPosition(event, this.secondPointerId);
			float dx = first.x - second.x;
			float dy = first.y - second.y;
			// The distance between the two tracked fingers in view coordinates: dx 3 and dy 4 give
			// 5.
			return (float)Math.sqrt((double)(dx * dx + dy * dy));
		} else {
			return 0.0F;
		}
	}

	private float getAngle(MotionEvent event) {
		if(this.firstPointerId != -1 && this.secondPointerId != -1) {
			PointF first = this.getPointerPosition(event, this.firstPointerId);
			PointF second = this.getPointerPosition(event, this.secondPointerId);
			float dx = first.x - second.x;
			float dy = first.y - second.y;
			// The direction from the second finger to the first, in degrees from atan2, so between
			// -180 and 180.
			return (float)Math.toDegrees(Math.atan2((double)dy, (double)dx));
		} else {
			return 0.0F;
		}
	}

	private PointF getPointerPosition(MotionEvent event, int fromPointerId) {
		if(event == null) {
			return null;
		} else {
			if(fromPointerId < 0) {
				return null;
			}

			int pointerIndex = event.findPointerIndex(fromPointerId);
			if(pointerIndex == -1) {
				return null;
			}
			return new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
		}
	}

	/**
	 * The values handed to the gesture callbacks; the private constructor lets only this listener
	 * create them.
	 */
	public static class GestureState {
		public PointF center;
		public float scale;
		public float rotation;
		private int count;

		private GestureState() {
			this.center = new PointF();
		}

		private void reset() {
			this.center = new PointF();
			this.scale = 0.0F;
			this.rotation = 0.0F;
			this.count = 0;
		}

		private MultiTouchGestureListener.GestureState normalize() {
			if(this.count < 1) {
				return this;
			} else {
				if(null != this.center) {
					this.center.x *= (float)this.count;
					this.center.y *= (float)this.count;
				}

				this.scale *= (float)this.count;
				this.rotation *= (float)this.count;
				return this;
			}
		}

		/**
		 * Each sample is averaged with the running value, not summed: scale 0 with two samples of
		 * 4 gives 2, then 3, with count 2, which normalize multiplies up to 6.
		 */
		private void accumulate(MultiTouchGestureListener.GestureState state) {
			if(state == null) {
				return;
			}

			if(null != state.center || null != this.center) {
				this.center.x = (this.center.x + state.center.x) * 0.5F;
				this.center.y = (this.center.y + state.center.y) * 0.5F;
			}

			this.scale = (this.scale + state.scale) * 0.5F;
			this.rotation = (this.rotation + state.rotation) * 0.5F;
			++this.count;

		}
	}
}
