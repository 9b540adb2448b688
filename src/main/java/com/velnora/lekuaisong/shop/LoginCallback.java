/*
 * Handles replies to the push-binding request sent by AppState.login. A network failure, or a
 * reply whose status is not "success", schedules AppState.login again after 10 seconds. A success
 * ends the cycle.
 */
package com.velnora.lekuaisong.shop;

import android.os.Handler;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.http.ServerResponse;

class LoginCallback extends RequestCallBack<String> {



    @Override public void onStart() {}

    @Override public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override public void onFailure(HttpException error, String msg) {
        // The Handler binds to the calling thread's looper, so the retry runs there.
        Handler handler = new Handler();
        handler.postDelayed(new LoginFailureRetryTask(this), 10000);
    }

    @Override public void onSuccess(ResponseInfo<String> responseInfo) {
        Gson gson = new Gson();
        ServerResponse response = gson.fromJson(
                responseInfo.result, ServerResponse.class);
        // Case-insensitive: "SUCCESS" also counts as success.
        if (!response.status.equalsIgnoreCase("success")) {
            Handler handler = new Handler();
            handler.postDelayed(new LoginStatusRetryTask(this), 10000);
        }
    }
}
