/*
 * Login reply whose data carries the ShopInfo the app keeps as its account.
 */
package com.velnora.lekuaisong.shop.http;

import com.velnora.lekuaisong.shop.javabean.ShopInfo;

/** Reply of LOGIN and GETINFO: data is the shop account. */
public class LoginServerResponse extends ServerResponse {
	public ShopInfo data;
}
