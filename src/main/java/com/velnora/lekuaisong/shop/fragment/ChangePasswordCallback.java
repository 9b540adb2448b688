/*
 * Drives the change-password request UI: onStart shows the fragment's progress dialog, and both
 * failure and success cancel it. On a "success" status, the fragment's newPassword is written to
 * default shared preferences and to AppState before going back. Other statuses toast the server's
 * message, and network failures toast fixed text.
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
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.ServerResponse;

/**
 * 修改密码请求回调
 */
class ChangePasswordCallback extends RequestCallBack<String> {
    final ChangepasswordFragment fragment;

    ChangePasswordCallback(ChangepasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // Shown when the request starts; onFailure and onSuccess each cancel it first.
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
        Log.d(ChangepasswordFragment.TAG, responseInfo.result);
        fragment.progressDialog.cancel();
        ServerResponse response = new Gson().fromJson(responseInfo.result, ServerResponse.class);
        // Case-insensitive match, so "Success" or "SUCCESS" also pass.
        if (response.status.equalsIgnoreCase("success")) {

            // commit writes synchronously, so the stored password is updated before AppState
            // changes and the screen goes back; the username entry is left as it was.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit();
            editor.putString("password", fragment.newPassword);
            editor.commit();

            AppState.password = fragment.newPassword;
            Toast.makeText(fragment.getActivity().getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).goBack();
        } else {
            // The server's message is shown as it arrives.
            Toast.makeText(fragment.getActivity().getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
        }
    }
}
