/*
 * Samples the recorder amplitude, updates the volume icon, then reposts fragment.amplitudeTask
 * after 300 ms, looping until it is removed from the handler.
 */
package com.velnora.lekuaisong.shop.fragment;

/**
 * 每300毫秒根据录音音量更新显示
 */
class HomeRefreshTask implements Runnable {
    final HomeFragment fragment;

    HomeRefreshTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        double rate = fragment.recorder.getAmplitude();
        fragment.updateVolumeIcon(rate);
        fragment.handler.postDelayed(fragment.amplitudeTask, 300);
    }
}
