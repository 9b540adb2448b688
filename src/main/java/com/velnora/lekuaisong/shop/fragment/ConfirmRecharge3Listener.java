/*
 * Click listener tied to one order that opens the fragment's confirmation dialog for adding 3,
 * passing the order's id and current status.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.velnora.lekuaisong.shop.http.MyOrderResponse.OrderInfoArray.OrderInfo;

class ConfirmRecharge3Listener implements OnClickListener {
	private final OrderInfo orderInfo;
	final OrderListAdapter owner;

	ConfirmRecharge3Listener(OrderListAdapter owner, OrderInfo order) {
		this.owner = owner;
		orderInfo = order;
	}

	@Override
	public void onClick(View v) {
		// The prompt text and the amount argument are separate values, so changing one means
		// changing the other.
		owner.fragment.showConfirmDialog("您确认要加3元吗？",
				3, orderInfo.order_id,
				orderInfo.order_status);
	}

}
