package com.obvenex.cardboxFree;

import android.view.MotionEvent;
import android.view.View;

/**
 * Notes whether a touch ended as a horizontal swipe. It never consumes the touch, so taps and long
 * presses still reach the view.
 */
public class SwipeDetector implements View.OnTouchListener {

	private static final int MIN_DISTANCE = 100;
	private float downX;
	boolean swiped = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			swiped = false;
			break;
		case MotionEvent.ACTION_UP:
			swiped = Math.abs(event.getX() - downX) > MIN_DISTANCE;
			break;
		default:
			break;
		}
		return false;
	}
}
