/*
 * Handles the reply to the location upload for LocationActivity. The progress dialog opens when
 * the request starts and closes on failure or reply. A success status copies the activity's
 * coordinates into the shop record and closes the screen.
 */
package com.velnora.lekuaisong.shop;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.http.ServerResponse;

class LocationUploadCallback extends RequestCallBack<String> {

    final LocationActivity activity;

    LocationUploadCallback(LocationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.progressDialog.cancel();
        AppState.toast("网络错误，请检查网络连接");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Cancels only a showing dialog.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }

        // The coordinates are read from the activity now, as text; for example 31.2304 becomes
        // "31.2304".
        String latitude = String.valueOf(activity.latitude);
        String longitude = String.valueOf(activity.longitude);

        Gson gson = new Gson();
        // Assumes a JSON body with a status field; the match against "success" ignores case.
        ServerResponse response = gson.fromJson(responseInfo.result, ServerResponse.class);
        // On success the shop takes the position and the screen closes. Otherwise the server
        // message is shown and the user can confirm again.
        if (response.status.equalsIgnoreCase("success")) {
            AppState.shopInfo.shop_lat = latitude;
            AppState.shopInfo.shop_lng = longitude;
            AppState.toast("保存店铺位置成功");
            activity.finish();
        } else {
            AppState.toast(response.message);
        }
    }

}
