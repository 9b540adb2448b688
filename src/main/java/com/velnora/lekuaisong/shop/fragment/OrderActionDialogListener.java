/*
 * Confirms an order action from a dialog. When republish is set it calls reorder with
 * LekuaisongApi.REPUBLISH; otherwise it calls cancelOrder with LekuaisongApi.CANCEL, using the
 * stored order number.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

import com.velnora.lekuaisong.shop.http.LekuaisongApi;

class OrderActionDialogListener implements DialogInterface.OnClickListener {

    final MyOrderFragment fragment;
    private final boolean republish;
    private final String orderNo;

    OrderActionDialogListener(MyOrderFragment fragment, boolean republish, String orderNo) {
        this.fragment = fragment;
        this.republish = republish;
        this.orderNo = orderNo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (republish) {
            fragment.reorder(orderNo, LekuaisongApi.REPUBLISH);
        } else {
            fragment.cancelOrder(orderNo, LekuaisongApi.CANCEL);
        }
        // On either branch, the dialog is dismissed after the request call returns.
        dialog.dismiss();
    }

}
