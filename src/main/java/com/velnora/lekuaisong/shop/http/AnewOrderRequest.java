/*
 * Builds the republish param: account, order id, added price and reorder flag, in that key order.
 * Every value is a string set on AnewOrderInfo, so reorder goes out as a JSON string, not a
 * number.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of REPUBLISH that puts an order up again (reorder "1"), adding price_plus yuan. */
public class AnewOrderRequest {

	public static String getParam(String username, String password, AnewOrderInfo info) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("order_id", info.order_id);
		param.put("price_plus", info.price_plus);
		param.put("reorder", info.reorder);
		return new Gson().toJson(param);
	}

	public static class AnewOrderInfo {
		public String order_id;
		public String price_plus;
		public String reorder;
	}
}
