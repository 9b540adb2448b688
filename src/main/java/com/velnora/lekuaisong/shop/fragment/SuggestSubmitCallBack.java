/*
 * Completes submitting a suggestion. The progress dialog shown at start is cancelled when the
 * reply or failure arrives, a toast reports the result, and success returns to the previous screen
 * through MainActivity.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.ServerResponse;

class SuggestSubmitCallBack extends RequestCallBack<String> {
    final SuggestFragment fragment;

    SuggestSubmitCallBack(SuggestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // The isShowing check leaves a dialog that is already closed alone.
        if (fragment.progressDialog.isShowing())
            fragment.progressDialog.cancel();
        Toast.makeText(fragment.getActivity(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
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
        if (fragment.progressDialog.isShowing())
            fragment.progressDialog.cancel();
        Gson gson = new Gson();
        ServerResponse myServerResponse = gson
                .fromJson(responseInfo.result, ServerResponse.class);
        // Any status other than success, ignoring case, shows the server's message and leaves the
        // screen where it is.
        if (myServerResponse.status.equalsIgnoreCase("success")) {
            Toast.makeText(fragment.getActivity(), "您的意见提交成功，非常感谢！", Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).goBack();
        } else {
            Toast.makeText(fragment.getActivity(), myServerResponse.message, Toast.LENGTH_SHORT).show();
        }
    }
}
