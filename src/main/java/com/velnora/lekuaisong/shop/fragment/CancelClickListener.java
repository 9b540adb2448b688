/*
 * Closes the dialog it is attached to by cancelling it, with no further action on the settings
 * fragment.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    CancelClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
