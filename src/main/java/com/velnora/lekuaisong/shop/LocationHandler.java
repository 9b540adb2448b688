/*
 * Moves the activity's marker to the pixel centre in mapCenter for any message; MapPreDrawListener
 * sends one before each draw.
 */
package com.velnora.lekuaisong.shop;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

    final LocationActivity activity;

    LocationHandler(LocationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.marker.setPositionByPixels(activity.mapCenter[0],activity.mapCenter[1]);
    }
}
