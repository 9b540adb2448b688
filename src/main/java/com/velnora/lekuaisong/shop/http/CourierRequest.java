/*
 * Builds the courier lookup param from the account and the courier id an order carries in d_id;
 * the reply is read as CourierResponse.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of DELIVERYUSERINFO: d_id names the courier of an order. */
public class CourierRequest {

	public static String getParam(String username, String password, String dId) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("d_id", dId);
		return new Gson().toJson(param);
	}
}
