/*
 * Posted after a successful voice upload, so the order is published only once the file is
 * uploaded.
 */
package com.velnora.lekuaisong.shop.fragment;

class UploadSuccessRunnable implements Runnable {
    final VoiceUploadRunnable uploadTask;

    UploadSuccessRunnable(VoiceUploadRunnable uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void run() {
        uploadTask.fragment.publishOrder();
    }
}
