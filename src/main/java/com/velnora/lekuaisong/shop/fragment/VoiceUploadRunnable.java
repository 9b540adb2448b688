/*
 * Uploads the order's voice file under the user's name and posts the outcome to the fragment's
 * handler, which then runs either the publish step or the failure message.
 */
package com.velnora.lekuaisong.shop.fragment;

import com.velnora.lekuaisong.shop.util.FileTransfer;

class VoiceUploadRunnable implements Runnable {
    final SendorderFragment fragment;

    VoiceUploadRunnable(SendorderFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        boolean result = FileTransfer.upload(fragment.username, fragment.voiceFileName);
        if (result) {
            fragment.handler.post(new UploadSuccessRunnable(this));
        } else {
            fragment.handler.post(new UploadFailureRunnable(this));
        }
    }
}
