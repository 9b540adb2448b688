package com.velnora.lekuaisong.shop.fragment;

import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.util.FilePaths;
import com.velnora.lekuaisong.shop.util.FileTransfer;

/**
 * Uploads the photo at fileName. Only on success does it compute the image path and type and
 * report them.
 */
class AttestationUploadRunnable implements Runnable {
    final AttestationFragment fragment;
    private final String fileName;

    AttestationUploadRunnable(AttestationFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    public void run() {
        boolean result = FileTransfer.uploadImage(fragment.username, fileName);
        // A failed transfer reports nothing to the fragment.
        if (result) {
            fragment.pendingPath = LekuaisongApi.FILE_HOST + FilePaths.buildImagePath(fragment.username, fragment.encodedImage);
            int type = fragment.parseImageType(fragment.encodedImage);
            // Called on the thread running this task.
            fragment.onUploadResult(fragment.pendingPath, type, fileName);
        }
    }
}
