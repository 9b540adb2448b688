/*
 * Handles the send-verification-code request without a progress dialog. A success status disables
 * the send button and starts the countdown at once. A failure status toasts the server's message,
 * and a network error toasts fixed text.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.http.ServerResponse;

/**
 * 发送验证码请求的回调，重新开始计时
 */
class SendCodeCallback extends RequestCallBack<String> {
    final FindpasswordFragment fragment;

    SendCodeCallback(FindpasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(fragment.getActivity().getApplicationContext(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.d(FindpasswordFragment.TAG, responseInfo.result);
        ServerResponse response = new Gson().fromJson(responseInfo.result, ServerResponse.class);
        if (response.status.equalsIgnoreCase("success")) {
            // Disabled here, and enabled again only when PasswordCountdownTask reaches zero.
            fragment.sendCodeButton.setEnabled(false);
            // post runs countdownTask without delay. Its first tick decrements countdown, and it
            // then reposts itself every 1000 ms.
            fragment.handler.post(fragment.countdownTask);
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), response.message,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
