/*
 * Builds the add-price param. A LinkedHashMap keeps the keys in the order they are put, and Gson
 * writes them in that order. The only difference from AnewOrderRequest is the missing reorder key.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of REPUBLISH that adds price_plus yuan to an order. */
public class AddPriceRequest {

	public static String getParam(String username, String password, AddPriceInfo info) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("order_id", info.order_id);
		param.put("price_plus", info.price_plus);
		return new Gson().toJson(param);
	}

	public static class AddPriceInfo {
		public String order_id;
		public String price_plus;
	}
}
