/*
 * Click listener tied to one order that passes the order's current status and id to the fragment's
 * performOrderAction.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.velnora.lekuaisong.shop.http.MyOrderResponse.OrderInfoArray.OrderInfo;

class OrderActionListener implements OnClickListener {
	private final OrderInfo orderInfo;
	final OrderListAdapter owner;

	OrderActionListener(OrderListAdapter owner, OrderInfo order) {
		this.owner = owner;
		orderInfo = order;
	}

	@Override
	public void onClick(View v) {
		// Status is read when the click happens, so later changes to this same OrderInfo object
		// are seen.
		owner.fragment.performOrderAction(orderInfo.order_status, orderInfo.order_id);
	}
}
