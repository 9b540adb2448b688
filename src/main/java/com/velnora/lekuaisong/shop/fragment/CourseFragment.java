/*
 * Shows a usage tutorial. onCreateView loads a bundled HTML page from the app assets into a
 * WebView, sets the title and wires the back row, and onClick forwards that row to
 * MainActivity.goBack.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;

/*
 * 使用教程
 */
public class CourseFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = CourseFragment.class.getSimpleName();

    private WebView courseWebView;
    private TextView titleView;
    private View backView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);

        // The WebView is used with its default settings.
        courseWebView = (WebView) view.findViewById(R.id.webView);
        //载入教程网页
        courseWebView.loadUrl("file:///android_asset/course.html");
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("使用教程");
        backView = view.findViewById(R.id.rl_back);
        backView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the back row has this listener, so the default branch covers any other id.
        switch (view.getId()) {
            case R.id.rl_back:
                ((MainActivity) getActivity()).goBack();
                break;
            default:
                break;
        }
    }
}
