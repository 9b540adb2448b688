/*
 * Caches a row's name text view so recycled rows skip findViewById.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.widget.TextView;

class AreaViewHolder {
    public TextView nameView;
    final AreaAdapter adapter;

    AreaViewHolder(AreaAdapter adapter) {
        this.adapter = adapter;
    }
}
