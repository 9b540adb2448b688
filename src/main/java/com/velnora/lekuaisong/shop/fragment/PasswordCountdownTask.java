/*
 * One-second tick of the resend-code countdown; it reposts fragment.countdownTask while time
 * remains.
 */
package com.velnora.lekuaisong.shop.fragment;

/**
 * 密码找回验证码计时任务
 */
class PasswordCountdownTask implements Runnable {
    final FindpasswordFragment fragment;

    PasswordCountdownTask(FindpasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The value is decremented first, so from 60 the button first reads 59. When it reaches 0
        // the button is enabled again and countdown resets to 60 for the next send.
        fragment.countdown--;
        if (fragment.countdown > 0) {
            fragment.sendCodeButton.setText(String.valueOf(fragment.countdown) + "秒后重新获取");
            fragment.handler.postDelayed(fragment.countdownTask, 1000);
        } else {
            fragment.sendCodeButton.setText("重新获取");
            fragment.sendCodeButton.setEnabled(true);
            fragment.countdown = 60;
        }
    }
}
