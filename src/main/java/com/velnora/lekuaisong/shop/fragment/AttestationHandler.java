/*
 * Puts each Drawable carried by a message onto one of the fragment's four photo views, chosen by
 * msg.what (3 to 6); any other code changes nothing.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class AttestationHandler extends Handler {
	final AttestationFragment fragment;

	AttestationHandler(AttestationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// For codes 3 to 6, msg.obj must be a Drawable, or the cast throws ClassCastException.
		switch (msg.what) {
		case 3:
			fragment.idBackPhoto.setBackgroundDrawable((Drawable) msg.obj);
			break;
		case 4:
			fragment.signboardPhoto.setBackgroundDrawable((Drawable) msg.obj);
			break;
		case 5:
			fragment.idFrontPhoto.setBackgroundDrawable((Drawable) msg.obj);
			break;
		case 6:
			fragment.licensePhoto.setBackgroundDrawable((Drawable) msg.obj);
			break;
		}
		super.handleMessage(msg);
	}
}
