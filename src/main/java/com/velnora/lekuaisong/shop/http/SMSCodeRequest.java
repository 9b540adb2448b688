/*
 * Builds the one-key param that asks for a texted code. Registration and password reset use the
 * same param; only the endpoint differs.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of SMSCODE and FOUNDSMSCODE: the phone the code is sent to. */
public class SMSCodeRequest {

	public static String getParam(String phone) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("phone", phone);
		return new Gson().toJson(param);
	}
}
