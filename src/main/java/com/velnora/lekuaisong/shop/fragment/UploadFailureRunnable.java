/*
 * Posted to the sending fragment's handler when the voice upload fails; it closes the progress
 * dialog and tells the user the upload failed.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.widget.Toast;


class UploadFailureRunnable implements Runnable {
    final VoiceUploadRunnable uploadTask;

    UploadFailureRunnable(VoiceUploadRunnable uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void run() {
        uploadTask.fragment.progressDialog.cancel();
        Toast.makeText(uploadTask.fragment.getActivity().getApplicationContext(), "上传语音文件失败，请检查您的网络", Toast.LENGTH_SHORT).show();
    }
}
