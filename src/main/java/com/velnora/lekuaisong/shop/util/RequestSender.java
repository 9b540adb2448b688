package com.velnora.lekuaisong.shop.util;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class RequestSender {
	/**
	 * Shared by every request: the callback reads these when the response arrives, so the latest
	 * postRequest call decides where a result goes.
	 */
	static Context context;
	static Handler handler;
	static int what;
	static Class resultClass;
	
	public static void postRequest(RequestParams requestParams, Context context, String url, Class resultClass, Handler handler, int what) {
		RequestSender.context = context;
		RequestSender.resultClass = resultClass;
		RequestSender.handler = handler;
		RequestSender.what = what;
		
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new ResultCallback());
	}
}
