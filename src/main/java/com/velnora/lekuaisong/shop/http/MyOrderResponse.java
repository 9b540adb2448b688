/*
 * Order list reply. Status, count and fee all arrive as strings. OrderListAdapter parses
 * order_status to pick a status text and compares it with "0", "1" and "5", so a code outside 0 to
 * 5 cannot be shown.
 */
package com.velnora.lekuaisong.shop.http;

/** Reply of ORDERLIST: data.rows holds the shop's orders. */
public class MyOrderResponse extends ServerResponse {
	public OrderInfoArray data;

	public static class OrderInfoArray {
		public OrderInfo[] rows;

		public static class OrderInfo {
			public String order_id;
			/** 0 waiting, 1 taken, 2 delivered, 3 failed, 4 cancelled, 5 timed out */
			public String order_status;
			/** the order's voice note on the file host */
			public String voice_url;
			/** id and phone of the courier who took the order */
			public String d_id;
			public String d_phone;
			/** shown in the order row: when it was published, customers, fee with the added price */
			public String create_time;
			public String order_num;
			public String fee;
		}
	}
}
