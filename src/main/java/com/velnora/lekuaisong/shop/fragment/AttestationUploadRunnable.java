package com.velnora.lekuaisong.shop.fragment;

import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.util.FilePaths;
import com.velnora.lekuaisong.shop.util.FileTransfer;

/**
 * Uploads the photo at imagePath. Only on success does it compute the image's address and type and
 * report them.
 */
class AttestationUploadRunnable implements Runnable {
    final AttestationFragment fragment;
    private final String imagePath;

    AttestationUploadRunnable(AttestationFragment fragment, String imagePath) {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    public void run() {
        boolean result = FileTransfer.uploadImage(fragment.username, imagePath);
        // A failed transfer reports nothing to the fragment.
        if (result) {
            fragment.uploadedImageUrl = LekuaisongApi.FILE_HOST + FilePaths.buildImagePath(fragment.username, fragment.imageFileName);
            int type = fragment.parseImageType(fragment.imageFileName);
            // Called on the thread running this task.
            fragment.onUploadResult(fragment.uploadedImageUrl, type, imagePath);
        }
    }
}
