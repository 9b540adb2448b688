/*
 * Closes the dialog it is attached to when any of its buttons is pressed, without touching the
 * order fragment.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

class DismissOrderDialogListener implements DialogInterface.OnClickListener {

    final MyOrderFragment fragment;

    DismissOrderDialogListener(MyOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
