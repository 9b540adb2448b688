/*
 * Builds a login param that also carries the push service's client id; it is sent to LOGIN to bind
 * that id to the account.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of LOGIN that binds the push client id to the account. */
public class UpdatePushRequest {

	public static String getParam(String username, String password, String clientId) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("client_id", clientId);
		return new Gson().toJson(param);
	}
}
