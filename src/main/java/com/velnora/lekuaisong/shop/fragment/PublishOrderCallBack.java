/*
 * Handles the server reply to publishing an order. The JSON body is parsed into a ServerResponse,
 * and the progress dialog is cancelled on every outcome before a toast reports a network failure,
 * success, or the server's own message.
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

class PublishOrderCallBack extends RequestCallBack<String> {
    final SendorderFragment fragment;

    PublishOrderCallBack(SendorderFragment fragment) {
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

    /**
     * onStart does not show the dialog; this callback only cancels it.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // The raw body is logged before parsing, so it can be seen even if Gson cannot read it.
        Log.d(SendorderFragment.TAG, responseInfo.result);
        Gson gson = new Gson();
        ServerResponse myServerResponse = gson
                .fromJson(responseInfo.result, ServerResponse.class);
        // The status is matched against success ignoring case; on success the host activity, which
        // must be a MainActivity, navigates back.
        if (myServerResponse.status.equalsIgnoreCase("success")) {
            fragment.progressDialog.cancel();
            Toast.makeText(fragment.getActivity().getApplicationContext(), "订单发布成功", Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).goBack();
        } else {
            fragment.progressDialog.cancel();
            Toast.makeText(fragment.getActivity().getApplicationContext(), myServerResponse.message, Toast.LENGTH_SHORT).show();
        }
    }
}
