/*
 * Handles the welcome screen's version query. A success status stores the minimum version, notes,
 * newest version and download address on the fragment and calls checkVersion, while a network
 * failure or any other status falls back to the login screen.
 */
package com.velnora.lekuaisong.shop.fragment;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.GetVersionServerResponse;

class WelcomeVersionCallBack extends RequestCallBack<String> {
    final WelcomeFragment fragment;

    WelcomeVersionCallBack(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Casting the activity to MainActivity can throw, so the exception is printed instead of
        // crashing the welcome screen.
        try {
            ((MainActivity) fragment.getActivity()).showLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Gson gson = new Gson();
        GetVersionServerResponse myResponse = gson.fromJson(responseInfo.result, GetVersionServerResponse.class);
        if (myResponse.status.equalsIgnoreCase("success")) {
            // The fields are filled before checkVersion, so it works on this reply's values.
            fragment.minVersion = myResponse.data.version;
            fragment.updateLog = myResponse.data.tips;
            fragment.latestVersion = myResponse.data.newest_version;
            fragment.downloadUrl = myResponse.data.url;
            fragment.checkVersion();
        } else {
            try {
                ((MainActivity) fragment.getActivity()).showLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
