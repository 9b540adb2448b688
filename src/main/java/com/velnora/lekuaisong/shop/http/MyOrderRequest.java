/*
 * Builds the three-key param shared by the order list and cancel calls. The caller decides what id
 * holds: a paging position or an order id.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Param of ORDERLIST (id: the paging position, "0" for the first page) and of CANCEL (id: the
 * order).
 */
public class MyOrderRequest {

	public static String getParam(String username, String password, String id) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("id", id);
		return new Gson().toJson(param);
	}
}
