/*
 * Handles a generic POST reply by turning the JSON body into an object of resultClass and posting
 * it to the handler under what. When the request fails, it shows a short failure toast instead.
 */
package com.velnora.lekuaisong.shop.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ResultCallback extends RequestCallBack<String> {
	private final Context context;
	private final Class resultClass;
	private final Handler handler;
	private final int what;

	ResultCallback(Context context, Class resultClass, Handler handler, int what) {
		this.context = context;
		this.resultClass = resultClass;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// Result is built as resultClass and handed over as msg.obj.
		Object result = new Gson().fromJson(info.result, resultClass);
		Message msg = new Message();
		msg.what = what;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// On failure no message is sent, so the handler gets nothing to react to beyond this
		// toast.
		Toast.makeText(context, "信息提交失败", Toast.LENGTH_SHORT).show();
	}

}
