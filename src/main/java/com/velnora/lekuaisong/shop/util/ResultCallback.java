package com.velnora.lekuaisong.shop.util;

import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ResultCallback extends RequestCallBack<String> {

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// Result is built as RequestSender.resultClass and handed over as msg.obj.
		Object result = new Gson().fromJson(info.result, RequestSender.resultClass);
		Message msg = new Message();
		msg.what = RequestSender.what;
		msg.obj = result;
		RequestSender.handler.sendMessage(msg);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(RequestSender.context, "信息提交失败", Toast.LENGTH_SHORT).show();
	}

}
