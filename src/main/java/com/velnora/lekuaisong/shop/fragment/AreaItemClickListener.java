/*
 * Drives the step-by-step area picker: each tap stores the chosen name for the fragment's current
 * level, updates the title and loads the next level, and a district tap ends the selection.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.View;
import android.widget.AdapterView;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final SelectAreaFragment fragment;

    AreaItemClickListener(SelectAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // level: 0 = province, 1 = city, 2 = district
        switch (fragment.level) {
            case 0:
                // The tapped position is used as an index into fragment.areaNames.
                fragment.provinceName = fragment.areaNames.get(position);
                fragment.loadCities();
                fragment.titleView.setText(fragment.provinceName);
                break;
            case 1:
                fragment.cityName = fragment.areaNames.get(position);
                // For province A and city B the title reads "A，B", joined by a full-width comma.
                fragment.titleView.setText(fragment.provinceName + "，" + fragment.cityName);
                fragment.loadDistricts();
                break;
            case 2:
                fragment.districtName = fragment.areaNames.get(position);
                fragment.finishSelection();
                break;
        }
    }

}
