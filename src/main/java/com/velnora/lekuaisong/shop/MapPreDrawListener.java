/*
 * Before each draw of the map view, stores half its measured width and height as the centre and
 * asks LocationHandler to move the marker there.
 */
package com.velnora.lekuaisong.shop;

import android.view.ViewTreeObserver;

class MapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final LocationActivity activity;

    MapPreDrawListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        int height = activity.mapView.getMeasuredHeight();
        int width = activity.mapView.getMeasuredWidth();

        // For example, a 1080 by 1600 view gives a centre of (540, 800).
        activity.mapCenter[0] = width / 2;
        activity.mapCenter[1] = height / 2;
        activity.handler.sendEmptyMessage(0);
        // Returning true lets the draw go ahead.
        return true;
    }
}
