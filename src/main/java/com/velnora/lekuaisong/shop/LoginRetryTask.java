/*
 * Calls AppState.login again when its 10-second delay ends.
 */
package com.velnora.lekuaisong.shop;

class LoginRetryTask implements Runnable{
    @Override public void run() {
        AppState.login();
    }
}
