package com.velnora.lekuaisong.shop.fragment;

import android.content.DialogInterface;

/**
 * Passes price to addPrice unchanged. This listener does not dismiss the dialog itself.
 */
class OrderActionConfirmListener implements DialogInterface.OnClickListener {

    final MyOrderFragment fragment;
    private final int price;
    private final String orderNo;

    OrderActionConfirmListener(MyOrderFragment fragment, int price, String orderNo) {
        this.fragment = fragment;
        this.price = price;
        this.orderNo = orderNo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.addPrice(price, orderNo);
    }
}
