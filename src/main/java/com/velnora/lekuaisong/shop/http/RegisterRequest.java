/*
 * Builds the registration param from the phone, the texted code, the password twice and the
 * agreement flag. agree is a boolean, so it is written as JSON true or false, not as a string.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of REGISTER: the phone becomes the username. */
public class RegisterRequest {

	public static String getParam(String phone, String code, String password,
			String password2, boolean agree) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("phone", phone);
		param.put("code", code);
		param.put("password", password);
		param.put("password2", password2);
		param.put("agree", agree);
		return new Gson().toJson(param);
	}
}
