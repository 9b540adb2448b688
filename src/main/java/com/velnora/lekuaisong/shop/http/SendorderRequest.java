/*
 * Builds the publish param. The seconds, the customer count and the distance are ints and go out
 * as JSON numbers, while fee stays a string.
 */
package com.velnora.lekuaisong.shop.http;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Param of PUBLISH. orders is the JSON array of the five customers (phone, address, price,
 * ispay); it is sent as an array, order_num says how many are in use.
 */
public class SendorderRequest {

	public static String getParam(String username, String password, String voiceUrl,
			int voiceSeconds, int orderNum, int distance, String fee, String orders) {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("voice_url", voiceUrl);
		param.put("voice_seconds", voiceSeconds);
		param.put("order_num", orderNum);
		param.put("distance", distance);
		param.put("fee", fee);
		// Parsing orders into a JSON element embeds it as a real array instead of a quoted string.
		// Text that is not valid JSON throws here, before anything is sent.
		param.put("orders", JsonParser.parseString(orders));
		return new Gson().toJson(param);
	}
}
