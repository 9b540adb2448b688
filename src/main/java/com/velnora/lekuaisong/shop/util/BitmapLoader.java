/*
 * Decodes an image file at reduced size. It reads only the dimensions first to pick a subsample
 * factor, then stretches the result to exactly width by height.
 */
package com.velnora.lekuaisong.shop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
	public static Bitmap decodeScaledBitmap(String file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		BitmapFactory.decodeFile(file, options);

		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		float scaleX = 0.0f;
		float scaleY = 0.0f;
		if (imageWidth > width || imageHeight > height) {
			scaleX = (float) imageWidth / width;
			scaleY = (float) imageHeight / height;
		}
		options.inJustDecodeBounds = false;
		// Uses the larger ratio, truncated: 4000x3000 into 1000x1000 gives ratios 4 and 3, so
		// every fourth pixel is kept; an image that already fits leaves 0, which decodes at full
		// size.
		options.inSampleSize = (int) Math.max(scaleX, scaleY);

		// Held strongly until it is scaled; a file that can't be decoded gives null.
		Bitmap ret = BitmapFactory.decodeFile(file, options);
		return ret == null ? null : Bitmap.createScaledBitmap(ret, width, height, true);
	}
}
