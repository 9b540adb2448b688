/*
 * Stand-in for the XListView pull-to-refresh library (com.lewaimai.xlistview): a ListView with a
 * header (layout xlistview_header) that a drag at the top of the list pulls down, and a footer
 * (layout xlistview_footer) that loads more when clicked or pulled up at the bottom. The layout,
 * view and string ids come from com.velnora.resource, since this lives outside the app package.
 */
package com.lewaimai.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.resource.IdRes;
import com.velnora.resource.LayoutRes;
import com.velnora.resource.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /** Drag distance is divided by this, so the header and footer follow the finger slower. */
    private static final float DRAG_RATE = 1.8f;
    /** How far, in dp, the footer must be pulled up before a release loads more. */
    private static final int PULL_LOAD_DELTA_DP = 50;

    private XListViewListener listener;
    private float lastY = -1;

    private View header;
    private View headerArrow;
    private View headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    private int headerHeight;
    private boolean refreshing;

    private View footerContent;
    private View footerProgress;
    private TextView footerHint;
    private int pullLoadDelta;
    private boolean pullLoadEnabled;
    private boolean loadingMore;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        header = inflater.inflate(LayoutRes.xlistview_header, this, false);
        headerArrow = header.findViewById(IdRes.xlistview_header_arrow);
        headerProgress = header.findViewById(IdRes.xlistview_header_progressbar);
        headerHint = (TextView) header.findViewById(IdRes.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(IdRes.xlistview_header_time);
        headerHeight = header.findViewById(IdRes.xlistview_header_content).getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(LayoutRes.xlistview_footer, this, false);
        footerContent = footer.findViewById(IdRes.xlistview_footer_content);
        footerProgress = footer.findViewById(IdRes.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(IdRes.xlistview_footer_hint_textview);
        pullLoadDelta = (int) (PULL_LOAD_DELTA_DP * context.getResources().getDisplayMetrics().density);
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** Shows the footer, which then loads more when clicked or pulled up; false hides it. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        loadingMore = false;
        setFooterBottom(0);
        setFooterState(STATE_NORMAL);
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Ends a refresh: the header closes and shows its normal hint again. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            setHeaderState(STATE_NORMAL);
        }
    }

    /** Ends a load: the footer shows its normal hint again. */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** Shows the time of the last refresh in the header. */
    public void setRefreshTime(Date time) {
        String formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time);
        headerTime.setText(getContext().getString(StringRes.xlistview_header_last_time) + formatted);
        headerTime.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (getFirstVisiblePosition() == 0 && (visibleHeaderHeight() > 0 || deltaY > 0)) {
                setHeaderHeight(visibleHeaderHeight() + (int) (deltaY / DRAG_RATE));
                if (!refreshing) {
                    setHeaderState(visibleHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
                }
                setSelection(0);
            } else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1
                    && (footerBottom() > 0 || deltaY < 0)) {
                setFooterBottom(footerBottom() - (int) (deltaY / DRAG_RATE));
                if (!loadingMore) {
                    setFooterState(footerBottom() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            // The header and footer jump straight to their resting size on release, whereas the
            // XListView library scrolls them back with an animation.
            if (getFirstVisiblePosition() == 0) {
                if (!refreshing && visibleHeaderHeight() > headerHeight) {
                    refreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                setHeaderHeight(refreshing ? headerHeight : 0);
            }
            if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1) {
                if (footerBottom() > pullLoadDelta) {
                    startLoadMore();
                }
                setFooterBottom(0);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        setFooterState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int visibleHeaderHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = Math.max(height, 0);
        header.setLayoutParams(params);
    }

    private void setHeaderState(int state) {
        headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        headerArrow.setRotation(state == STATE_READY ? 180 : 0);
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_NORMAL) {
            headerHint.setText(StringRes.xlistview_header_hint_normal);
        } else if (state == STATE_READY) {
            headerHint.setText(StringRes.xlistview_header_hint_ready);
        } else {
            headerHint.setText(StringRes.xlistview_header_hint_loading);
        }
    }

    private int footerBottom() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottom(int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        params.bottomMargin = Math.max(bottom, 0);
        footerContent.setLayoutParams(params);
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        footerHint.setText(state == STATE_READY ? StringRes.xlistview_footer_hint_ready
                : StringRes.xlistview_footer_hint_normal);
    }
}
