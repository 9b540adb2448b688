/*
 * Builds the bare account param, username then password, that LOGIN and GETINFO both accept; the
 * reply is a LoginServerResponse.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of LOGIN and GETINFO: the account. */
public class LoginRequest {

	public static String getParam(String username, String password) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		return new Gson().toJson(param);
	}
}
