/*
 * Builds paths for local update and voice files under a folder on external storage, creating the
 * folder on demand. It also builds relative remote paths for a shop's images and voice clips.
 */
package com.velnora.lekuaisong.shop.util;

import android.os.Environment;

import java.io.File;

public class FilePaths {
    public static boolean ensureDirectory(String dir) {
        File dirObject = new File(dir);
        // True if the directory was already there or mkdirs created it; on false, the callers fall
        // back to the storage root.
        return dirObject.exists() || dirObject.mkdirs();
    }

    public static String getFileName(String path) {
        String filename = null;
        int index = path.lastIndexOf("/");
        if (index != -1) {
            // Everything after the last slash, e.g. "a/b.jpg" gives "b.jpg"; a path without any
            // slash gives null.
            filename = path.substring(index + 1);
        }
        return filename;
    }

    public static String getUpdatePath(String filename) {
        String voiceDirPath = Environment.getExternalStorageDirectory()
                + "/com.lekuaisong.shop/update/";
        if (ensureDirectory(voiceDirPath)) {
            return voiceDirPath + filename;
        } else {
            return Environment.getExternalStorageDirectory() + "/" + filename;
        }
    }

    public static String getVoicePath(String filename) {
        String voiceDirPath = Environment.getExternalStorageDirectory()
                + "/com.lekuaisong.shop/voice/";
        if (ensureDirectory(voiceDirPath)) {
            return voiceDirPath + filename;
        } else {
            return Environment.getExternalStorageDirectory() + "/" + filename;
        }
    }

    public static String buildImagePath(String shopId, String imageFile) {
        return "/image/" + shopId + "/" + imageFile;
    }

    public static String buildVoicePath(String shopId, String voiceFile) {
        return "/voice/" + shopId + "/" + voiceFile;
    }


}
