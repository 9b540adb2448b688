/*
 * Dialog button listener: it closes the confirm dialog, then asks the order screen to dial the
 * phone number it was built with.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

/**
 * Confirms the call to the courier: the dialog is dismissed and the number dialled.
 */
class CallConfirmListener implements DialogInterface.OnClickListener {

    final MyOrderFragment fragment;
    private final String phone;

    CallConfirmListener(MyOrderFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.callPhone(phone);
    }
}
