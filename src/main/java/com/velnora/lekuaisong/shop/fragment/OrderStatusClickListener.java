/*
 * Binds one order row's status button: the order captured at construction is used on click,
 * passing its order_status and d_id to the list fragment's handleOrderStatus.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;

import com.velnora.lekuaisong.shop.http.MyOrderResponse;

class OrderStatusClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    private final MyOrderResponse.OrderInfoArray.OrderInfo orderInfo;

    OrderStatusClickListener(OrderListAdapter adapter, MyOrderResponse.OrderInfoArray.OrderInfo order) {
        this.adapter = adapter;
        orderInfo = order;
    }

    public void onClick(View v) {
        adapter.fragment.handleOrderStatus(orderInfo.order_status, orderInfo.d_id);
    }
}
