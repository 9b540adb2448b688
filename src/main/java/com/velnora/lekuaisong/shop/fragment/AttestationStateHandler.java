/*
 * Turns message 1, whose obj is an Integer audit state, into the fragment's state image and text
 * on the thread whose Looper this handler was bound to when built. Any other what value is
 * ignored.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Handler;
import android.os.Message;

import com.velnora.lekuaisong.shop.R;

/**
 * 更新资质审核状态
 */
class AttestationStateHandler extends Handler {
    final AttestationStateFragment fragment;

    AttestationStateHandler(AttestationStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 审核中(1)，已认证(2)
                int state = (Integer) msg.obj;
                // For what 1, msg.obj must be a non-null Integer, or the cast and unboxing throw.
                // Any state other than 1 or 2 leaves both views unchanged.
                if (state == 1) {
                    fragment.stateImage.setBackgroundResource(R.drawable.checking);
                    fragment.stateText.setText("您的资料正在审核中，请耐心等待…");
                } else if (state == 2) {
                    fragment.stateImage.setBackgroundResource(R.drawable.checked);
                    fragment.stateText.setText("恭喜您，您的信息已经通过认证！");
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
