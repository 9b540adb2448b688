/*
 * Adapts HomeFragment to the TouchHandler interface by passing each MotionEvent to the fragment's
 * handleTouch and returning its result.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.MotionEvent;

import com.velnora.lekuaisong.shop.TouchHandler;

class HomeTouchListener implements TouchHandler {
    final HomeFragment fragment;

    HomeTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return fragment.handleTouch(event);
    }
}
