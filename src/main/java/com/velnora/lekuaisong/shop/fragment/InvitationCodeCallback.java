/*
 * Handles the invitation-code request: the fragment's progress dialog is shown on start and
 * cancelled on either failure or success. A success status toasts a confirmation and goes back to
 * the previous screen. Any other status toasts the server's message, and a network failure shows
 * fixed network-error text.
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

/**
 * 邀请码请求回调
 */
class InvitationCodeCallback extends RequestCallBack<String> {
    final InvitationFragment fragment;

    InvitationCodeCallback(InvitationFragment fragment) {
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
        // 邀请码请求成功
        Log.d(InvitationFragment.TAG, responseInfo.result);
        fragment.progressDialog.cancel();
        ServerResponse response = new Gson().fromJson(responseInfo.result, ServerResponse.class);
        // Status is matched against "success" ignoring case. A reply without a status leaves it
        // null, and this check then throws.
        if (response.status.equalsIgnoreCase("success")) {
            // 邀请码填写正确
            Toast.makeText(fragment.getActivity().getApplicationContext(), "邀请码输入成功", Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).goBack();
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
        }
    }
}
