/*
 * Builds the password change param. The account comes from AppState at call time, so login must
 * have set it first. The old password follows, then the new one twice.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;
import com.velnora.lekuaisong.shop.AppState;

import java.util.LinkedHashMap;
import java.util.Map;

/** Param of CHANGEPASSWORD, for the logged-in account. */
public class ChangepasswordRequest {

	public static String getParam(String oldPassword, String newPassword,
			String newPassword2) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", AppState.username);
		param.put("password", AppState.password);
		param.put("old_password", oldPassword);
		param.put("new_password", newPassword);
		param.put("new_password2", newPassword2);
		return new Gson().toJson(param);
	}
}
