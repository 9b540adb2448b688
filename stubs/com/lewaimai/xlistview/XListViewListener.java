/*
 * Stand-in for the XListView pull-to-refresh library (com.lewaimai.xlistview): what the list
 * asks of its owner.
 */
package com.lewaimai.xlistview;

public interface XListViewListener {

    /** The header was pulled down past its height and released. */
    void onRefresh();

    /** The footer was clicked, or pulled up at the bottom of the list and released. */
    void onLoadMore();
}
