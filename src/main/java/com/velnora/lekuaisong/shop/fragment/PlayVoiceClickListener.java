/*
 * Binds an order row's play control to that order's voice_url, which is handed to the list
 * fragment's playVoice when clicked.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;

import com.velnora.lekuaisong.shop.http.MyOrderResponse;

class PlayVoiceClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    private final MyOrderResponse.OrderInfoArray.OrderInfo orderInfo;

    PlayVoiceClickListener(OrderListAdapter adapter, MyOrderResponse.OrderInfoArray.OrderInfo order) {
        this.adapter = adapter;
        orderInfo = order;
    }

    public void onClick(View v) {
        adapter.fragment.playVoice(orderInfo.voice_url);
    }
}
