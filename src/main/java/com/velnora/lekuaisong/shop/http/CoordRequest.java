/*
 * Builds the shop position param. Latitude and longitude come in as strings and go out under
 * shop_lat and shop_lng, the same names ShopInfo uses.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of LOCATION: the shop's position. */
public class CoordRequest {

	public static String getParam(String username, String password, String latitude,
			String longitude) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("shop_lat", latitude);
		param.put("shop_lng", longitude);
		return new Gson().toJson(param);
	}
}
