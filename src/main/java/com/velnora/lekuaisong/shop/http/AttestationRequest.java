/*
 * Serialises the verification form together with the account into the OAUTH param. Each
 * AttestationInfo field goes out as a string under its own name, in the order it is put into the
 * LinkedHashMap. The images must already be on the file host, since only their paths are sent.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Param of OAUTH: the merchant verification form. The images are paths on the file host; card_img
 * is the ID front and back joined by ";".
 */
public class AttestationRequest {

	public static String getParam(String username, String password, AttestationInfo info) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("oauth_name", info.oauth_name);
		param.put("user_card", info.user_card);
		param.put("shop_license", info.shop_license);
		param.put("shop_image", info.shop_image);
		param.put("card_img", info.card_img);
		param.put("license_image", info.license_image);
		return new Gson().toJson(param);
	}

	public static class AttestationInfo {
		public String oauth_name;
		public String user_card;
		public String shop_license;
		public String shop_image;
		public String card_img;
		public String license_image;
	}
}
