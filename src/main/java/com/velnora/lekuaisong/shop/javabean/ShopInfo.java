/*
 * Plain holder filled from the login reply. Every field is a string: user_status arrives as a
 * digit and the coordinates need parsing before any use.
 */
package com.velnora.lekuaisong.shop.javabean;

/**
 * The shop account as the login reply's data holds it (AppState.shopInfo). user_status: 0 not
 * submitted, 1 under review, 2 verified, 3 rejected, 4 and 5 blacklisted. The form of
 * ShopSettingFragment edits the name, area, address and phone; the location screen sets
 * shop_lat and shop_lng.
 */
public class ShopInfo {
	public String user_status;
	public String shop_name;
	public String shop_province;
	public String shop_city;
	public String shop_area;
	public String shop_address;
	public String phone;
	public String shop_lat;
	public String shop_lng;
}
