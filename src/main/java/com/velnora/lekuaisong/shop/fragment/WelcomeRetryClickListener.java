/*
 * Restarts the update download from the welcome screen when the dialog button is pressed, without
 * cancelling the dialog here.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

class WelcomeRetryClickListener implements DialogInterface.OnClickListener {
    final WelcomeFragment fragment;

    WelcomeRetryClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.downloadUpdate();
    }
}
