/*
 * Sends a login POST to the GETINFO endpoint using the username and password saved in default
 * shared preferences. LoginCallback delivers the result to the given handler as message what.
 */
package com.velnora.lekuaisong.shop.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.LoginRequest;

public class LoginHelper {

    public static void requestLogin(final Handler handler, final int what) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(AppState.context);
        final String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        // With either credential missing or empty, nothing is sent and the handler never receives
        // a message.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            String param = LoginRequest.getParam(username, password);
            requestParams.addBodyParameter("param", param);
            httpUtils.send(HttpRequest.HttpMethod.POST, LekuaisongApi.GETINFO,
                    requestParams, new LoginCallback(what, handler));
        }
    }

    public static void retryLogin(final Handler handler, final int what) {
        // Same as requestLogin: it rereads the stored credentials, so a change saved in between is
        // used.
        requestLogin(handler, what);
    }
}
