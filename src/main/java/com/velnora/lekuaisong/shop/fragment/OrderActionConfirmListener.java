package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

/**
 * Passes actionType to addPrice unchanged. This listener does not dismiss the dialog itself.
 */
class OrderActionConfirmListener implements DialogInterface.OnClickListener {

    final MyOrderFragment fragment;
    private final int actionType;
    private final String orderNo;

    OrderActionConfirmListener(MyOrderFragment fragment, int actionType, String order_no) {
        this.fragment = fragment;
        this.actionType = actionType;
        this.orderNo = order_no;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.addPrice(actionType, orderNo);
    }
}
