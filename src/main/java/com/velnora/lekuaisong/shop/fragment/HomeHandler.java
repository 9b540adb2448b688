/*
 * Forwards state messages (what 1, with an Integer in obj) to the home fragment's onStateChanged
 * on this handler's Looper thread.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 处理首页状态更新消息
 */
class HomeHandler extends Handler {
    final HomeFragment fragment;

    HomeHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int state = (Integer) msg.obj;
                // A state of -1 is filtered out, so only other values reach the fragment.
                if (state != -1)
                    fragment.onStateChanged(state);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
