/*
 * Builds the invitation param. The account is read from AppState when the method is called, so
 * login must have set it; the code is sent as typed.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;
import com.velnora.lekuaisong.shop.AppState;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of USERCODE: an invitation code for the logged-in account. */
public class InvitationRequest {

	public static String getParam(String code) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", AppState.username);
		param.put("password", AppState.password);
		param.put("code", code);
		return new Gson().toJson(param);
	}
}
