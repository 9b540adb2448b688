/*
 * Builds the password reset param with no account credentials. The phone and the texted code
 * identify the account, and the new password is sent twice, both entries as typed.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of FOUND: sets a new password for the phone's account. */
public class FindpasswordRequest {

	public static String getParam(String phone, String code, String newPassword,
			String newPassword2) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("phone", phone);
		param.put("code", code);
		param.put("new_password", newPassword);
		param.put("new_password2", newPassword2);
		return new Gson().toJson(param);
	}
}
