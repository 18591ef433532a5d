/*
 * Stand-in for the drag-sort list library the app was built with (not served under this name):
 * a ListView whose rows are reordered by dragging them up or down and removed by flinging them
 * sideways. A drag held near the top or bottom edge scrolls the list at the profile's speed.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {
	private static final int IDLE = 0, DRAGGING = 1, FLINGING = 2;

	private j dropListener;
	private o removeListener;
	private t scrollProfile;

	private final int touchSlop;
	private int mode = IDLE;
	private int fromPosition = INVALID_POSITION;
	private float downX, downY;
	private long downTime, lastMoveTime;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(j listener) { dropListener = listener; }
	public void setRemoveListener(o listener) { removeListener = listener; }
	public void setDragScrollProfile(t profile) { scrollProfile = profile; }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mode != IDLE || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = IDLE;
			fromPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			downX = ev.getX();
			downY = ev.getY();
			downTime = lastMoveTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == IDLE && fromPosition != INVALID_POSITION) {
				float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop || dy > touchSlop) {
					mode = dx > dy ? FLINGING : DRAGGING;
					cancelOwnTouch(ev);
				}
			}
			if (mode == DRAGGING) scrollNearEdge(ev);
			if (mode != IDLE) return true;
			break;
		case MotionEvent.ACTION_UP:
			if (mode != IDLE) {
				finishGesture(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = IDLE;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Ends the list's own press and scroll handling, since the gesture is a drag or a fling. */
	private void cancelOwnTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void scrollNearEdge(MotionEvent ev) {
		if (scrollProfile == null) return;
		float zone = getHeight() / 6f;
		float y = ev.getY();
		float depth = 0;
		int direction = 0;
		if (y < zone) {
			depth = (zone - y) / zone;
			direction = -1;
		} else if (y > getHeight() - zone) {
			depth = (y - (getHeight() - zone)) / zone;
			direction = 1;
		}
		long now = ev.getEventTime();
		if (direction != 0) {
			float speed = scrollProfile.a(Math.min(depth, 1f), now - downTime);
			float distance = Math.min(speed * Math.max(now - lastMoveTime, 1), getHeight());
			scrollListBy(direction * (int) distance);
		}
		lastMoveTime = now;
	}

	private void finishGesture(MotionEvent ev) {
		int from = fromPosition;
		if (mode == DRAGGING && dropListener != null) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION) {
				to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			dropListener.a_(from, to);
		} else if (mode == FLINGING && removeListener != null
				&& Math.abs(ev.getX() - downX) > getWidth() / 3f) {
			removeListener.a(from);
		}
		mode = IDLE;
		fromPosition = INVALID_POSITION;
	}
}
