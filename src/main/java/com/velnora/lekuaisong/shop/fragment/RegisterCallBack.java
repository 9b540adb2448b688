/*
 * Handles the reply to the verification-code request during registration. A success status
 * disables the send button and starts the countdown, any other status shows the server's message,
 * and a network failure shows a generic toast.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.http.ServerResponse;

class RegisterCallBack extends RequestCallBack<String> {
    final RegisterFragment fragment;

    RegisterCallBack(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // This request uses no progress dialog, so a failure only shows a toast.
        Toast.makeText(fragment.getActivity().getApplicationContext(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.d(RegisterFragment.TAG, responseInfo.result);
        Gson gson = new Gson();
        ServerResponse myServerResponse = gson
                .fromJson(responseInfo.result, ServerResponse.class);
        if (myServerResponse.status.equalsIgnoreCase("success")) {
            // Code sent: disable the button and start the countdown
            fragment.sendCodeButton.setEnabled(false);
            // post runs the countdown right away, so when countdownSeconds starts at 60 the first
            // tick already shows 59.
            fragment.handler.post(fragment.countdownRunnable);
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), myServerResponse.message, Toast.LENGTH_SHORT).show();
        }
    }

}
