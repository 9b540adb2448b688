/*
 * Ends the welcome delay by marking the splash as shown, then moves to the login or home screen
 * according to the flags the fragment has already set.
 */
package com.velnora.lekuaisong.shop.fragment;

import com.velnora.lekuaisong.shop.MainActivity;

class WelcomeRunnable implements Runnable {
    final WelcomeFragment fragment;

    WelcomeRunnable(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * splashShown is set first. The two checks are independent, so both navigations can run.
     */
    public void run() {
        fragment.splashShown = true;
        if (fragment.loginNeeded) {
            // Separate try blocks let the home check run even if showing login throws; the
            // exception is only printed.
            try {
                ((MainActivity) fragment.getActivity()).showLogin();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (fragment.loginSucceeded) {
            try {
                ((MainActivity) fragment.getActivity()).showHome();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
