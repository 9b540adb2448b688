/*
 * Both bases are read from system properties once, when the class is first loaded, and every
 * endpoint below is built from API_BASE at that moment; a property set later changes nothing.
 * API_BASE ends with a slash, so names are appended directly. FILE_HOST does not end with one, so
 * stored paths must begin with a slash.
 */
package com.velnora.lekuaisong.shop.http;

/**
 * Addresses of the backend. Every endpoint is API_BASE followed by its name; requests are POSTs
 * whose form field "param" holds the JSON built by the matching request class. FILE_HOST stores
 * files by HTTP PUT of their bytes and serves them back by GET.
 */
public class LekuaisongApi {
	public static final String API_BASE = System.getProperty("lekuaisong.api",
			"http://localhost:18080/api/");
	public static final String FILE_HOST = System.getProperty("lekuaisong.files",
			"http://localhost:18080/files");

	/** 登录, 也用于绑定推送的 client_id */
	public static final String LOGIN = API_BASE + "login";
	/** 取商家信息 */
	public static final String GETINFO = API_BASE + "getinfo";
	/**
	 * The reply is read as GetVersionServerResponse.
	 */
	public static final String GETVERSION = API_BASE + "getversion";
	/** 注册验证码 */
	public static final String SMSCODE = API_BASE + "smscode";
	/**
	 * Takes the param built by RegisterRequest; the phone becomes the username.
	 */
	public static final String REGISTER = API_BASE + "register";
	/** 找回密码验证码 */
	public static final String FOUNDSMSCODE = API_BASE + "foundsmscode";
	/** 找回密码 */
	public static final String FOUND = API_BASE + "found";
	/**
	 * Takes the param built by ChangepasswordRequest, with the account from AppState.
	 */
	public static final String CHANGEPASSWORD = API_BASE + "changepassword";
	/** 邀请码 */
	public static final String USERCODE = API_BASE + "usercode";
	/**
	 * Takes the param built by SuggestRequest.
	 */
	public static final String SUGGEST = API_BASE + "suggest";
	/** 保存商家资料 */
	public static final String UPDATEINFO = API_BASE + "updateinfo";
	/** 保存店铺位置 */
	public static final String LOCATION = API_BASE + "location";
	/** 商家认证 */
	public static final String OAUTH = API_BASE + "oauth";
	/** 发布订单 */
	public static final String PUBLISH = API_BASE + "publish";
	/**
	 * ORDERLIST and CANCEL both take MyOrderRequest's param. Its id is the paging position for the
	 * list and the order id for CANCEL.
	 */
	public static final String ORDERLIST = API_BASE + "orderlist";
	public static final String CANCEL = API_BASE + "cancel";
	/** 重新发布或加价 */
	public static final String REPUBLISH = API_BASE + "republish";
	/** 配送员的位置和姓名 */
	public static final String DELIVERYUSERINFO = API_BASE + "deliveryuserinfo";
}
