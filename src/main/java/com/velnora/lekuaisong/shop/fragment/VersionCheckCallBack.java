/*
 * Handles the settings screen's version query. On a success status the minimum version, update
 * notes, newest version and download address are stored on the fragment and checkVersion is
 * called; otherwise the server's message, or the HTTP failure text, is shown as a toast.
 */
package com.velnora.lekuaisong.shop.fragment;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.http.GetVersionServerResponse;

class VersionCheckCallBack extends RequestCallBack<String> {
    final SettingFragment fragment;

    VersionCheckCallBack(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // msg is the failure text from the HTTP layer, shown as is.
        AppState.toast(msg);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * Nothing is shown while the check is running.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Gson gson = new Gson();
        GetVersionServerResponse myResponse = gson.fromJson(responseInfo.result, GetVersionServerResponse.class);
        if (myResponse.status.equalsIgnoreCase("success")) {
            // All four fields are assigned before checkVersion runs, so it sees the values from
            // this reply.
            fragment.minVersion = myResponse.data.version;
            fragment.updateLog = myResponse.data.tips;
            fragment.latestVersion = myResponse.data.newest_version;
            fragment.downloadUrl = myResponse.data.url;
            fragment.checkVersion();
        } else {
            AppState.toast(myResponse.message);
        }
    }
}
