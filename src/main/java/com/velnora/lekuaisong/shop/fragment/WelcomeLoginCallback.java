package com.velnora.lekuaisong.shop.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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
class WelcomeLoginCallback extends RequestCallBack<String> {
    /**
     * Callback for the automatic login from the welcome screen; it reads username, password and
     * splashShown from this fragment.
     */
    final WelcomeFragment fragment;

    WelcomeLoginCallback(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    /**
     * Any network failure falls back to the login screen. The cast and call are wrapped, so a
     * detached fragment or a host that is not MainActivity only prints a trace.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        // 返回登录界面
        try {
            ((MainActivity) fragment.getActivity()).showLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success does not write preferences here; only AppState and loginSucceeded change.
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LoginServerResponse response = new Gson().fromJson(responseInfo.result, LoginServerResponse.class);
        // Any status other than "success" (case ignored) counts as a rejected login.
        if (response.status.equalsIgnoreCase("success")) {
            fragment.loginSucceeded = true;
            AppState.username = fragment.username;
            AppState.password = fragment.password;
            AppState.loggedIn = true;
            // A response without data keeps the earlier shop info.
            if (response.data != null){
                AppState.shopInfo = response.data;
            }
            AppState.save();
            // Only when splashShown is set does a successful login leave this screen.
            if (fragment.splashShown) {
                try {
                    ((MainActivity) fragment.getActivity()).onLoginSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The stored password is blanked and the username is kept.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit();
            editor.putString("password", "");
            editor.commit();

            try {
                ((MainActivity) fragment.getActivity()).showLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
