/*
 * Builds the shop profile param from a ShopInfo. Only name, province, city, area, address and
 * phone are sent; status and coordinates in the same object are left out, and the location goes
 * through CoordRequest instead.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;
import com.velnora.lekuaisong.shop.javabean.ShopInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of UPDATEINFO: the shop form. */
public class ShopSettingRequest {

	public static String getParam(String username, String password, ShopInfo shopInfo) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("shop_name", shopInfo.shop_name);
		param.put("shop_province", shopInfo.shop_province);
		param.put("shop_city", shopInfo.shop_city);
		param.put("shop_area", shopInfo.shop_area);
		param.put("shop_address", shopInfo.shop_address);
		param.put("phone", shopInfo.phone);
		return new Gson().toJson(param);
	}
}
