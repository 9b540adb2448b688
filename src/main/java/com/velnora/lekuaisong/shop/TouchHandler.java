/*
 * One callback that takes a MotionEvent and returns a boolean.
 */
package com.velnora.lekuaisong.shop;

import android.view.MotionEvent;

public interface TouchHandler {
	public boolean handleTouch(MotionEvent event);
}
