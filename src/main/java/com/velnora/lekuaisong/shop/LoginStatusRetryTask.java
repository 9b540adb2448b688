/*
 * Calls AppState.login again after the server returned a status other than success.
 */
package com.velnora.lekuaisong.shop;

class LoginStatusRetryTask implements Runnable {

    final LoginCallback callback;

    LoginStatusRetryTask(LoginCallback callback) {
        this.callback = callback;
    }

    @Override public void run() {
        AppState.login();
    }
}
