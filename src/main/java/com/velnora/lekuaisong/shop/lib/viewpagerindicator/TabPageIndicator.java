/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager builds the tabs from
 * the adapter and makes this view the pager's page listener. Page selections recolour the tabs,
 * and every page event is passed on to the one listener set through setOnPageChangeListener. A
 * tab's child index is used directly as its page index, so the row must hold only the tabs, in
 * page order.
 */
package com.velnora.lekuaisong.shop.lib.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle. Tapping a
 * tab shows its page; the current page's tab is selected and coloured.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Opaque ARGB text colours: the first for the current tab, the second for the rest.
     */
    private static final int COLOR_SELECTED = 0xFFFF7F00;
    private static final int COLOR_NORMAL = 0xFF666666;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works because the tabs are the only children, added in page order: the third tab is
            // child 2 and shows page 2.
            viewPager.setCurrentItem(indexOfChild(v));
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds one tab per page of the pager's adapter and follows the pager. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Takes the pager's single page listener slot, replacing any listener set on it before;
        // other code that needs page events must register through this indicator.
        pager.setOnPageChangeListener(this);
        removeAllViews();
        // The adapter must be set on the pager before this call; with none, getAdapter returns
        // null and the loop throws.
        PagerAdapter adapter = pager.getAdapter();
        // Ten density-independent pixels, converted to pixels and truncated: density 1.5 gives 15,
        // density 2 gives 20.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(tabClickListener);
            // Width 0 with weight 1 splits the row evenly: four pages give four tabs, each a
            // quarter of the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Setting the listener fires no selection for the current page, so the first highlight is
        // applied by hand.
        selectTab(pager.getCurrentItem());
    }

    /** The listener that receives the pager's page events through this indicator. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
