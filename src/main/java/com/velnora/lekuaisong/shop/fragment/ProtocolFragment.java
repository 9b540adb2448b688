/*
 * Shows the merchant registration agreement from a bundled HTML file in a WebView, under a title
 * bar whose back area returns through MainActivity.goBack.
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

public class ProtocolFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = ProtocolFragment.class.getSimpleName();
    private WebView webView;
    private TextView tvTitle;
    private View rlBack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protocol, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        // Loads protocol.html from the app's packaged assets, so the page needs no network.
        webView.loadUrl("file:///android_asset/protocol.html");
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("捷运通商户注册服务协议");
        rlBack = view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        return view;
    }

	/**
	 * Only the back area is registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			((MainActivity)getActivity()).goBack();
			break;

		default:
			break;
		}
	}
}
