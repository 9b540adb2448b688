/*
 * Adapts a list of area-name strings to a list view for the area-selection fragment, inflating
 * item_select_area rows with the fragment's activity and putting the name at each position into
 * the row's text view.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    final SelectAreaFragment fragment;

    private List<String> items;

    /**
     * The list is kept by reference, not copied, and its elements must be strings, because getView
     * passes each one to setText as a String.
     */
    public AreaAdapter(SelectAreaFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so the lookup by id runs only when
        // a new row is inflated.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.item_select_area, null);
            holder = new AreaViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_select_area);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position));
        return convertView;
    }

}
