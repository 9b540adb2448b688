/*
 * Receives results for the order screen on this handler's Looper thread, keyed by msg.what. Codes
 * 1 and 6 carry a MyOrderResponse for the list. Codes 3, 4 and 5 carry a ServerResponse for
 * add-price, cancel and republish, and 7 carries a CourierResponse. Successful order actions
 * refetch the list through fetchOrders; unknown codes, including 2, fall to default and do
 * nothing.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.http.CourierResponse;
import com.velnora.lekuaisong.shop.http.MyOrderResponse;
import com.velnora.lekuaisong.shop.http.ServerResponse;

/**
 * 处理订单页面的消息
 */
class MyOrderHandler extends Handler {
    final MyOrderFragment fragment;
    /**
     * Holds the latest what-7 reply and is read only within that case.
     */
    private CourierResponse courierResponse;

    MyOrderHandler(MyOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 订单列表
                // 处理服务端返回的订单消息
                fragment.response = (MyOrderResponse) msg.obj;
                // Null data or rows skip this check. An empty rows array only adds a "no more
                // data" toast, and handleOrderResponse is still called.
                if (fragment.response.data != null && fragment.response.data.rows != null) {
                    if (fragment.response.data.rows.length == 0) {
                        Toast.makeText(fragment.getActivity(), "没有更多数据!", Toast.LENGTH_SHORT).show();
                    }
                }
                // msg.what is passed on, so handleOrderResponse receives 1 here and 6 in the
                // update case below.
                fragment.handleOrderResponse(fragment.response, msg.what);
                // The loading dialog is closed only if it is showing, after the list has been
                // handled.
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                break;
            case 3: // 加价
                ServerResponse addPriceResponse = (ServerResponse) msg.obj;
                // Exact, case-sensitive match. On any other status the loading dialog is left as
                // is, and the toast shows the status value itself.
                if (addPriceResponse.status.equals("success")) {
                    fragment.fetchOrders();
                    if (fragment.loadingDialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }
                    Toast.makeText(fragment.getActivity(), "加价成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), addPriceResponse.status, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:// 取消订单
                ServerResponse stopResponse = (ServerResponse) msg.obj;
                // A status other than "success" shows the server's message.
                if (stopResponse.status.equals("success")) {
                    // On success, fetchOrders is called before the loading dialog closes. On
                    // failure this case does not dismiss the dialog.
                    fragment.fetchOrders();
                    if (fragment.loadingDialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }
                    Toast.makeText(fragment.getActivity(), "订单取消成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), stopResponse.message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:// 重新发布
                ServerResponse republishResponse = (ServerResponse) msg.obj;
                // Same flow as add-price: refetch, close the dialog, then toast. A non-success
                // reply toasts its status text and leaves the dialog alone.
                if (republishResponse.status.equals("success")) {
                    fragment.fetchOrders();
                    if (fragment.loadingDialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }
                    Toast.makeText(fragment.getActivity(), "重新发布成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), republishResponse.status, Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                // 更新订单列表
                fragment.response = (MyOrderResponse) msg.obj;
                // Unlike what 1, this path neither checks for empty rows nor touches the loading
                // dialog.
                fragment.handleOrderResponse(fragment.response, msg.what);
                break;
            case 7:
                // 保存配送员的位置和姓名，然后跳转
                courierResponse = (CourierResponse) msg.obj;
                // The coordinates and name are stored in AppState before showCourierLocation is
                // called. On failure, none of the three fields changes.
                if (courierResponse.status.equals("success")) {
                    AppState.courierLatitude = courierResponse.data.d_lat;
                    AppState.courierLongitude = courierResponse.data.d_lng;
                    AppState.courierName = courierResponse.data.d_name;
                    ((MainActivity) fragment.getActivity()).showCourierLocation();
                } else {
                    Toast.makeText(fragment.getActivity(), "配送员定位失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
