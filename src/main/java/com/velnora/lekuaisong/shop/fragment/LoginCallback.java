/*
 * Completes a manual login. The progress dialog is shown while the request runs. On a "success"
 * status the reply is parsed into a LoginServerResponse, the typed credentials are stored in
 * default shared preferences and AppState, AppState.save is called, and MainActivity continues
 * through onLoginSuccess. Other statuses toast the server's message, and network errors toast
 * fixed text.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.LoginServerResponse;

/**
 * 登录请求回调
 */
class LoginCallback extends RequestCallBack<String> {
    final LoginFragment fragment;

    LoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // 显示进度条弹窗
        fragment.progressDialog.show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // 提示网络错误
        fragment.progressDialog.cancel();
        Toast.makeText(fragment.getActivity().getApplicationContext(),
                "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // 请求成功，取消进度条弹框
        fragment.progressDialog.cancel();
        // 取服务端返回的进行处理
        Gson gson = new Gson();
        LoginServerResponse response = gson.fromJson(responseInfo.result, LoginServerResponse.class);
        // Case-insensitive compare with "success".
        if (response.status.equalsIgnoreCase("success")) {
            // 将所用用户名和密码保存到本地
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit();
            // The saved username and password are the fragment's values sent with this request,
            // not values taken from the reply.
            editor.putString("username", fragment.username);
            editor.putString("password", fragment.password);
            editor.commit();
            // 配置登录信息
            AppState.username = fragment.username;
            AppState.password = fragment.password;
            AppState.loggedIn = true;
            // A response without data keeps the earlier shop info.
            if (response.data != null){
                AppState.shopInfo = response.data;
            }
            // save is called only after every AppState field above has been set, including the
            // optional shopInfo.
            AppState.save();
            ((MainActivity) fragment.getActivity()).onLoginSuccess();
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
        }
    }
}
