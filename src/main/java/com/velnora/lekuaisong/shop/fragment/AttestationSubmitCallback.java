/*
 * Handles the xUtils callback for submitting qualification documents. A network failure shows a
 * fixed toast. On success the body is parsed with Gson into a ServerResponse, and a "success"
 * status toasts, goes back and tells MainActivity the submission happened; any other status shows
 * a failure toast.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.ServerResponse;

/**
 * 资料提交网络请求回调
 */
class AttestationSubmitCallback extends RequestCallBack<String> {
    final AttestationFragment fragment;

    AttestationSubmitCallback(AttestationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onFailure(HttpException e, String msg) {
        Toast.makeText(fragment.getActivity(), "资料提交失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        Gson gson = new Gson();
        ServerResponse response = gson.fromJson(result.result, ServerResponse.class);
        // The status is compared ignoring case, so "SUCCESS" also counts. A body without a status
        // leaves it null, and this call then throws.
        if (response.status.equalsIgnoreCase("success")) {
            Toast.makeText(fragment.getActivity(), "资料提交成功,请等待审核通过!", Toast.LENGTH_SHORT).show();
            // goBack runs before onAttestationSubmitted. An exception from the cast or either call
            // is caught and dropped after the success toast has already been shown.
            try {
                ((MainActivity) fragment.getActivity()).goBack();
                ((MainActivity) fragment.getActivity()).onAttestationSubmitted();
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(fragment.getActivity(), "提交资料失败!", Toast.LENGTH_SHORT).show();
        }
    }
}
