/*
 * Handles the login reply by parsing the JSON body. On a success status it saves the shop data
 * into AppState and posts the numeric user status to the handler; otherwise it shows a toast for
 * bad credentials or a network failure.
 */
package com.velnora.lekuaisong.shop.util;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.http.LoginServerResponse;

class LoginCallback extends RequestCallBack<String> {
    private final int what;
    private final Handler handler;

    LoginCallback(final int what, final Handler handler) {
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LoginServerResponse resp = new Gson().fromJson(
                info.result, LoginServerResponse.class);
        if (resp.status.equalsIgnoreCase("success")) {
            // Stored before the message is sent so the handler can read AppState.shopInfo.
            AppState.shopInfo = resp.data;
            Message msg = new Message();
            // user_status is parsed as an int, so a non-numeric value throws here and no message
            // is sent.
            msg.obj = Integer.parseInt(AppState.shopInfo.user_status);
            msg.what = what;
            handler.sendMessage(msg);
        } else {
            // Neither this path nor onFailure sends a message, so the handler hears only of
            // success.
            AppState.toast("帐号或密码错误");
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        AppState.toast("网络错误，请检查网络连接");
    }
}
