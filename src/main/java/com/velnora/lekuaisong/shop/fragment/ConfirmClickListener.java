/*
 * Starts the settings fragment's update download when the dialog button is pressed; the dialog is
 * not cancelled here.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    ConfirmClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.downloadUpdate();
    }
}
