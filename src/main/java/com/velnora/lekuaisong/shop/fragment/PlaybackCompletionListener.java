/*
 * Receives MediaPlayer completion events for the order-sending fragment; nothing is done when
 * playback finishes.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SendorderFragment fragment;

    PlaybackCompletionListener(SendorderFragment fragment) {
        this.fragment = fragment;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
    }
}
