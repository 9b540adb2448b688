/*
 * Closes the welcome dialog, then ends the activity when the update is forced or carries on with
 * automatic login when it is optional.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

class WelcomeExitClickListener implements DialogInterface.OnClickListener {
    final WelcomeFragment fragment;

    WelcomeExitClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (fragment.forceUpdate) {
            fragment.getActivity().finish();
        } else {
            fragment.autoLogin();
        }
    }
}
