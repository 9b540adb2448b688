/*
 * Hides the too-short notice and the attention view and clears tooShort, ending the recording hint
 * on the home screen.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;

/**
 * 隐藏录音时的界面提示
 */
class HomeHideTask implements Runnable {
    final HomeFragment fragment;

    HomeHideTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.tooShortLayout.setVisibility(View.GONE);
        fragment.attentionView.setVisibility(View.GONE);
        fragment.tooShort = false;
    }
}
