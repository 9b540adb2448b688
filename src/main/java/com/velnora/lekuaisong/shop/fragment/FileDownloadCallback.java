/*
 * Download callback for an order's voice note. On success it hands the local file to the order
 * screen for playback; on failure it deletes the file and shows a short toast. Progress and start
 * events are ignored.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Plays an order's voice once it is downloaded; a failed download leaves no partial file.
 */
class FileDownloadCallback extends RequestCallBack<File> {
    final MyOrderFragment fragment;
    private final File file;

    FileDownloadCallback(MyOrderFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // Plays the file given at construction rather than responseInfo's result, so the download
        // must have been aimed at that same file.
        fragment.playVoice(Uri.parse(file.getAbsolutePath()));
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        file.delete();
        Toast.makeText(fragment.getActivity(), "语音下载失败", Toast.LENGTH_SHORT).show();
    }
}
