/*
 * The courier's coordinates arrive as strings, so callers must parse them into numbers before use.
 */
package com.velnora.lekuaisong.shop.http;

/** Reply of DELIVERYUSERINFO: the courier's position and name. */
public class CourierResponse extends ServerResponse {
	public CourierInfo data;

	public static class CourierInfo {
		public String d_lat;
		public String d_lng;
		public String d_name;
	}
}
