/*
 * Routes home popup menu picks to MainActivity screens or, for the identity item, to
 * LoginHelper.retryLogin with the fragment's stateHandler and 1.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.util.LoginHelper;

/**
 * 处理首页菜单点击事件
 */
class HomeMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final HomeFragment fragment;

    HomeMenuItemListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // This check is separate from the chain below. An exception from the cast or showInfo is
        // caught and dropped.
        if(itemId == R.id.action_info){
            try {
                ((MainActivity)fragment.getActivity()).showInfo();
            } catch (Exception e){

            }
        }
        // Only one of these branches runs per click. Each of the last three casts the activity
        // without a guard.
        if(itemId == R.id.action_identity){
            // 更新资质认证状态
            LoginHelper.retryLogin(fragment.stateHandler,1);
        }else if (itemId == R.id.action_suggest) {
            // 我要反馈
            ((MainActivity) fragment.getActivity()).showSuggest();
        } else if (itemId == R.id.action_course) {
            // 教程页面
            ((MainActivity) fragment.getActivity()).showCourse();
        } else if (itemId == R.id.action_settings) {
            // 设置页面
            ((MainActivity) fragment.getActivity()).showSettings();
        }
        // Returning false tells PopupMenu the click was not consumed, for every item.
        return false;
    }
}
