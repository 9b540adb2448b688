package com.velnora.lekuaisong.shop.util;

import java.io.File;
import java.io.IOException;

import com.velnora.lekuaisong.shop.lib.RemoteStorage;

public class FileTransfer {
    public static boolean upload(String shopId, String voiceFileName) {
        // Local file sits in the voice directory, named by voiceFileName.
        String localFilePath = FilePaths.getVoicePath(voiceFileName);
        // E.g. shop "42" and "a.amr" give "/voice/42/a.amr".
        String remoteFilePath = FilePaths.buildVoicePath(shopId, voiceFileName);
        RemoteStorage rs = new RemoteStorage("YOUR_BUCKET",
                "YOUR_OPERATOR", "YOUR_OPERATOR_PASSWORD");
        File file = new File(localFilePath);
        try {
            return rs.upload(remoteFilePath, file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean uploadImage(String shopId, String filePath) {
        // The local image goes to the file host. Only the last path segment is kept, e.g.
        // "/sdcard/x/p.jpg" of shop "42" gives "/image/42/p.jpg".
        String remoteFilePath = FilePaths.buildImagePath(shopId, FilePaths.getFileName(filePath));
        RemoteStorage rs = new RemoteStorage("YOUR_BUCKET",
                "YOUR_OPERATOR", "YOUR_OPERATOR_PASSWORD");
        File file = new File(filePath);
        try {
            return rs.upload(remoteFilePath, file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
