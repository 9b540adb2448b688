/*
 * Drives the registration submit request. The fragment's progress dialog is shown when the request
 * starts and cancelled when it ends, then a toast reports the outcome, and a successful
 * registration returns to the previous screen through MainActivity.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.ServerResponse;

class RegisterProgressCallBack extends RequestCallBack<String> {
    final RegisterFragment fragment;

    RegisterProgressCallBack(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.progressDialog.cancel();
        Toast.makeText(fragment.getActivity().getApplicationContext(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
        fragment.progressDialog.show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.d(RegisterFragment.TAG, responseInfo.result);
        // The dialog is cancelled before parsing, so it closes whether the server accepts or
        // rejects the registration.
        fragment.progressDialog.cancel();
        Gson gson = new Gson();
        ServerResponse myServerResponse = gson
                .fromJson(responseInfo.result, ServerResponse.class);
        // Only a status equal to success, in any letter case, counts as registered; otherwise the
        // server's message is shown as is.
        if (myServerResponse.status.equalsIgnoreCase("success")) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).goBack();
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), myServerResponse.message, Toast.LENGTH_SHORT).show();
        }
    }
}
