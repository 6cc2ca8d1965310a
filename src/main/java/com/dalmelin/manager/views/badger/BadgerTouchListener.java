/*
 * Detects a horizontal swipe and toggles the list's tab host between tabs 0 and 1. ACTION_DOWN
 * stores the start point, and an up, pointer-up or cancel compares the lift point with it. Every
 * event is then passed to gestureDetector, and onTouch returns false so the view still handles the
 * touch.
 */
package com.dalmelin.manager.views.badger;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.dalmelin.manager.views.baners.views.PictureMessageView;

public final class BadgerTouchListener implements
		android.view.View.OnTouchListener {
	final BadgerList badgerList;
	private Point touchStart;
	private float swipeThreshold = 100f;

	public BadgerTouchListener(final BadgerList b) {
		this.badgerList = b;
		// Replaces the 100f initial value with 70 dip converted to pixels.
		this.swipeThreshold = PictureMessageView.dpToPx(b.getContext(), 70);
	}

	private boolean handleSwipe(final Point touchStart,
			final MotionEvent motionEvent) {
		try {
			final float offsetX = motionEvent.getX() - touchStart.x;
			final float offsetY = motionEvent.getY() - touchStart.y;
			// At density 2 the threshold is 140 px. A lift 200 px to the right and 30 px down is
			// mostly horizontal and past the threshold, so tab 0 becomes 1 and tab 1 becomes 0.
			if (Math.abs(offsetX) > Math.abs(offsetY)
					&& Math.abs(offsetX) > this.swipeThreshold) {
				this.badgerList.tabHost.setCurrentTab((1 + this.badgerList.tabHost
						.getCurrentTab()) % 2);
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	public final boolean onTouch(final View view,
			final MotionEvent motionEvent) {
		switch (MotionEvent.ACTION_MASK & motionEvent.getAction()) {
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (this.touchStart != null) {
				this.handleSwipe(this.touchStart, motionEvent);
				break;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			this.touchStart = new Point((int) motionEvent.getX(),
					(int) motionEvent.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionEvent.getAction() == MotionEvent.ACTION_UP
					&& this.touchStart != null) {
				this.handleSwipe(this.touchStart, motionEvent);
			}
			break;
		}
		this.badgerList.gestureDetector.onTouchEvent(motionEvent);
		return false;
	}
}
