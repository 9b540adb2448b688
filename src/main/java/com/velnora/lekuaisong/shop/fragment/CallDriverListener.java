/*
 * Click listener tied to one order that asks the owning adapter's fragment to phone that order's
 * driver.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.velnora.lekuaisong.shop.http.MyOrderResponse.OrderInfoArray.OrderInfo;

class CallDriverListener implements OnClickListener {
	private final OrderInfo orderInfo;
	final OrderListAdapter owner;

	CallDriverListener(OrderListAdapter owner, OrderInfo order) {
		this.owner = owner;
		orderInfo = order;
	}

	@Override
	public void onClick(View v) {
		// If the order has no driver phone, a click does nothing.
		if (orderInfo.d_phone != null) {
			owner.fragment.callDriver(orderInfo.d_phone);
		}
	}

}
