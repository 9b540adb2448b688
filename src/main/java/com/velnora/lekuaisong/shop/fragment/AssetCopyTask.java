package com.velnora.lekuaisong.shop.fragment;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 将assets中的文件拷贝到内置存储
 */
class AssetCopyTask implements Runnable {
    final WelcomeFragment fragment;
    private String assetName = null;

    /**
     * name is used both as the asset path and as the private file name, so it must not contain a
     * path separator.
     */
    public AssetCopyTask(WelcomeFragment fragment, String name) {
        this.fragment = fragment;
        assetName = name;
    }

    @Override
    public void run() {
        // Any failure is only printed, so the caller gets no signal that the copy failed.
        // MODE_PRIVATE replaces an existing file of the same name. Both streams close either way.
        try (InputStream is = fragment.getActivity().getAssets().open(assetName);
                FileOutputStream fos = fragment.getActivity().openFileOutput(assetName, Context.MODE_PRIVATE)) {
            int length = -1;
            byte[] buff = new byte[1024];
            while ((length = is.read(buff)) != -1) {
                fos.write(buff, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
