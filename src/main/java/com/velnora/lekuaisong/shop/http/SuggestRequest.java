/*
 * Builds the feedback param. The account is read from AppState at call time, followed by the
 * message text and the name the user gave.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;
import com.velnora.lekuaisong.shop.AppState;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of SUGGEST: feedback from the logged-in account. */
public class SuggestRequest {

	public static String getParam(String content, String name) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", AppState.username);
		param.put("password", AppState.password);
		param.put("content", content);
		param.put("name", name);
		return new Gson().toJson(param);
	}
}
