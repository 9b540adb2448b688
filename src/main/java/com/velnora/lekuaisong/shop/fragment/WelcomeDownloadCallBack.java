/*
 * Tracks the update download started from the welcome screen with a progress dialog, and installs
 * the APK only when its package name and signatures match the installed app. When the download
 * fails or the check rejects the file, forceUpdate decides the next step: the activity finishes if
 * the update is mandatory, and otherwise automatic login continues. A verified file goes to the
 * system installer and the activity finishes.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.lekuaisong.shop.AppState;

import java.io.File;
import java.util.Arrays;

class WelcomeDownloadCallBack extends RequestCallBack<File> {
    final WelcomeFragment fragment;

    WelcomeDownloadCallBack(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.progressDialog.dismiss();
        AppState.toast("下载更新文件失败，无法更新");
        // With forceUpdate set there is no path past the welcome screen, so the activity closes;
        // otherwise autoLogin proceeds.
        if (fragment.forceUpdate) {
            fragment.getActivity().finish();
        } else {
            fragment.autoLogin();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Byte counts are narrowed to int for the dialog.
        fragment.progressDialog.setMax((int) total);
        fragment.progressDialog.setProgress((int) current);
    }

    @Override
    public void onStart() {
        fragment.progressDialog.show();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        fragment.progressDialog.dismiss();
        File apk = new File(responseInfo.result.getPath());
        if (!matchesInstalledSignature(apk)) {
            // The rejected file is deleted and the same fallback as a failed download applies.
            apk.delete();
            AppState.toast("下载更新文件失败，无法更新");
            if (fragment.forceUpdate) {
                fragment.getActivity().finish();
            } else {
                fragment.autoLogin();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }

    private boolean matchesInstalledSignature(File apk) {
        try {
            PackageManager pm = fragment.getActivity().getPackageManager();
            String packageName = fragment.getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Missing archive info, or missing signatures on either side, counts as a mismatch,
            // and Arrays.equals requires the certificates to match in the same order.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
