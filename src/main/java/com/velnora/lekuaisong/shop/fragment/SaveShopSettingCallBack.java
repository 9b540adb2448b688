/*
 * Completes saving the shop settings. After the server confirms, the edited name, region, address
 * and phone from the fragment's shopInfo are written into the app-wide AppState.shopInfo and the
 * screen goes back. A rejection shows the server's message and leaves both the cached info and the
 * screen unchanged; a network failure shows a generic toast.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.ServerResponse;

class SaveShopSettingCallBack extends RequestCallBack<String> {
    final ShopSettingFragment fragment;

    SaveShopSettingCallBack(ShopSettingFragment fragment) {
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
        // The dialog is closed before the reply is read, so it is gone on both success and
        // rejection.
        fragment.progressDialog.cancel();
        Gson gson = new Gson();
        ServerResponse myServerResponse = gson
                .fromJson(responseInfo.result, ServerResponse.class);
        if (myServerResponse.status.equalsIgnoreCase("success")) {
            // Copy the saved values into the cached shop info
            AppState.shopInfo.shop_name = fragment.shopInfo.shop_name;
            AppState.shopInfo.shop_province = fragment.shopInfo.shop_province;
            AppState.shopInfo.shop_city = fragment.shopInfo.shop_city;
            AppState.shopInfo.shop_area = fragment.shopInfo.shop_area;
            AppState.shopInfo.shop_address = fragment.shopInfo.shop_address;
            AppState.shopInfo.phone = fragment.shopInfo.phone;
            AppState.toast("保存商家信息成功");
            ((MainActivity) fragment.getActivity()).goBack();
        } else {
            AppState.toast(myServerResponse.message);
        }
    }
}
