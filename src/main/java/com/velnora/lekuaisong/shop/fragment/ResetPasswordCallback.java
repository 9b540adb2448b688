/*
 * Handles the reset-password request for the find-password screen. The progress dialog is shown on
 * start and cancelled on either result. A success status stores the phone as username and
 * newPassword as password in default shared preferences, toasts, and goes back. Other statuses
 * toast the server's message, and network failures toast fixed text.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.ServerResponse;

/**
 * 重置密码请求回调
 */
class ResetPasswordCallback extends RequestCallBack<String> {
    final FindpasswordFragment fragment;

    ResetPasswordCallback(FindpasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.progressDialog.show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.progressDialog.cancel();
        Toast.makeText(fragment.getActivity().getApplicationContext(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // 处理重置密码请求
        Log.d(FindpasswordFragment.TAG, responseInfo.result);
        fragment.progressDialog.cancel();
        ServerResponse response = new Gson().fromJson(responseInfo.result, ServerResponse.class);
        // Matched against "success" ignoring case.
        if (response.status.equalsIgnoreCase("success")) {
            // 重置密码成功，保存新的用户名和密码
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit();
            // Only preferences are written here; AppState is left unchanged.
            editor.putString("username", fragment.phone);
            editor.putString("password", fragment.newPassword);
            // commit writes synchronously, so both values are stored before the toast and the
            // navigation back.
            editor.commit();
            Toast.makeText(fragment.getActivity().getApplicationContext(), "找回密码成功，请使用新密码登录", Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).goBack();

        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
        }
    }
}
