/*
 * Tracks the settings screen's APK download with the fragment's progress dialog and, once the file
 * arrives, installs it only if it belongs to this app. The downloaded archive's package name and
 * signing certificates are compared with the installed package. A mismatch deletes the file and
 * shows the failure toast, while a match opens the system installer and finishes the activity.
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

class DownloadApkCallBack extends RequestCallBack<File> {
    final SettingFragment fragment;

    DownloadApkCallBack(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.progressDialog.dismiss();
        AppState.toast("下载更新文件失败，无法更新");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Byte counts are narrowed to int to fit the dialog's range.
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
        // The check runs before any intent is built, so an archive from another package or signer
        // never reaches the installer.
        if (!matchesInstalledSignature(apk)) {
            apk.delete();
            AppState.toast("下载更新文件失败，无法更新");
            return;
        }
        // Hand the downloaded APK to the package installer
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
            // An unreadable archive, an archive with no signatures, or an installed package
            // without signatures all count as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares the certificate arrays element by element and in order, so
            // both lists must match exactly.
            return packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
