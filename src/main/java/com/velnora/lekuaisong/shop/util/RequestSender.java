package com.velnora.lekuaisong.shop.util;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class RequestSender {
	/**
	 * The reply is built as resultClass and reaches handler as message what; each request's
	 * callback keeps its own, so requests may overlap.
	 */
	public static void postRequest(RequestParams requestParams, Context context, String url, Class resultClass, Handler handler, int what) {
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new ResultCallback(context, resultClass, handler, what));
	}
}
