/*
 * Builds the rows of an order list. Each row reads its order's status digit and from it picks the
 * status text and which buttons appear: cancel or republish, the two add-price buttons, and call.
 * Every button gets a listener carrying this adapter and the order, so clicks reach the order
 * screen.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.MyOrderResponse.OrderInfoArray.OrderInfo;

import java.util.List;

/**
 * One row per order of a tab. The buttons a row shows follow its status: a waiting order can
 * be cancelled or get a higher fee, a timed-out one republished, a taken one's courier called.
 */
class OrderListAdapter extends BaseAdapter {
	/**
	 * Indexed by the status parsed as a number, so the texts must follow the status codes: "0"
	 * shows the first, "5" the last. Any other number, or a non-number, throws while the row is
	 * drawn.
	 */
	static final String[] STATUS_TEXT = { "等待接单", "已接单", "已送达", "配送失败", "已取消", "超时无人接单" };

	final MyOrderFragment fragment;
	private final List<OrderInfo> orders;

	OrderListAdapter(MyOrderFragment fragment, List<OrderInfo> orders) {
		this.fragment = fragment;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every text, listener and visibility below is set on each call;
		// otherwise a reused row would keep the previous order's buttons.
		View row = convertView != null ? convertView
				: View.inflate(fragment.getActivity(), R.layout.item_myorder, null);
		OrderInfo order = orders.get(position);
		String status = order.order_status;

		((TextView) row.findViewById(R.id.item_order_time)).setText(order.create_time);
		((TextView) row.findViewById(R.id.item_order_customers)).setText(order.order_num + "位顾客");
		((TextView) row.findViewById(R.id.item_order_fee)).setText("配送费：" + order.fee + "元");
		TextView statusView = (TextView) row.findViewById(R.id.item_order_status);
		statusView.setText(STATUS_TEXT[Integer.parseInt(status)]);
		statusView.setOnClickListener(new OrderStatusClickListener(this, order));
		row.findViewById(R.id.item_order_voice).setOnClickListener(new PlayVoiceClickListener(this, order));

		TextView action = (TextView) row.findViewById(R.id.item_order_action);
		action.setText(status.equals("5") ? "重新发布" : "取消订单");
		action.setOnClickListener(new OrderActionListener(this, order));
		// Example: status "0" shows the action as cancel plus both add-price buttons. "5" shows it
		// as republish and hides the rest. "1" shows only the call button. "2", "3" and "4" show
		// none.
		action.setVisibility(status.equals("0") || status.equals("5") ? View.VISIBLE : View.GONE);

		int waiting = status.equals("0") ? View.VISIBLE : View.GONE;
		View add3 = row.findViewById(R.id.item_order_add3);
		add3.setOnClickListener(new ConfirmRecharge3Listener(this, order));
		add3.setVisibility(waiting);
		View add5 = row.findViewById(R.id.item_order_add5);
		add5.setOnClickListener(new ConfirmRecharge5Listener(this, order));
		add5.setVisibility(waiting);

		View call = row.findViewById(R.id.item_order_call);
		call.setOnClickListener(new CallDriverListener(this, order));
		call.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
		return row;
	}
}
