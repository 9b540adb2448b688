/*
 * Calls AppState.login again after LoginCallback saw a network failure.
 */
package com.velnora.lekuaisong.shop;

class LoginFailureRetryTask implements Runnable {

    final LoginCallback callback;

    LoginFailureRetryTask(LoginCallback callback) {
        this.callback = callback;
    }

    @Override public void run() {
        AppState.login();
    }
}
