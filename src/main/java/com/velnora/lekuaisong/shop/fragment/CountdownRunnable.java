/*
 * Ticks the resend-code countdown once per second on the fragment's handler, showing the seconds
 * left on the send button until zero, then re-enabling it and resetting to 60.
 */
package com.velnora.lekuaisong.shop.fragment;

class CountdownRunnable implements Runnable {
    final RegisterFragment fragment;

    CountdownRunnable(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        --fragment.countdownSeconds;
        // Starting from 60, the labels run from 59 down to 1, and the run that reaches 0 restores
        // the button.
        if (fragment.countdownSeconds > 0) {
            fragment.sendCodeButton.setText(String.valueOf(fragment.countdownSeconds) + "秒后重新获取");
            fragment.handler.postDelayed(fragment.countdownRunnable, 1000L);
        } else {
            fragment.sendCodeButton.setText("重新获取");
            fragment.sendCodeButton.setEnabled(true);
            fragment.countdownSeconds = 60;
        }
    }
}
