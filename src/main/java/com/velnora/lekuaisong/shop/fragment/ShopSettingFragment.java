/*
 * Form for editing the shop's name, area, address and phone, which it posts to UPDATEINFO. Views
 * are bound in onActivityCreated and filled from AppState.shopInfo when that has a shop name. The
 * area is picked on another screen opened through MainActivity, and the choice comes back through
 * AppState.selectedArea, which onStart reads. areaParts carries province, city and district
 * between fillForm, onStart and collectShopInfo. submit validates the form, copies it into
 * shopInfo, and sends it with the saved credentials to SaveShopSettingCallBack.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.ShopSettingRequest;
import com.velnora.lekuaisong.shop.javabean.ShopInfo;

public class ShopSettingFragment extends Fragment implements OnClickListener {
	private View rootView;

	private EditText shopNameEdit;
	private LinearLayout areaLayout;
	private TextView areaText;
	private EditText addressEdit;
	private EditText phoneEdit;
	private Button markButton;
	private Button submitButton;
	/**
	 * Starts as three null slots; onStart replaces it with whatever the split returns, so its
	 * length can differ from 3.
	 */
	private String[] areaParts = new String[3];
	/**
	 * The same object is reused: collectShopInfo overwrites its form fields, and any field the
	 * form does not set keeps its old value.
	 */
	ShopInfo shopInfo;
	ProgressDialog progressDialog;
	
	private TextView titleView;
	private View backView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_shop_setting,
				null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, not in onCreateView; this works because rootView is always
		// inflated before onActivityCreated runs.
		shopNameEdit = (EditText) rootView
				.findViewById(R.id.et_menu_shop_setting_shop_name);
		areaLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_menu_shop_setting_area);
		areaText = (TextView) rootView
				.findViewById(R.id.tv_menu_shop_setting_area);
		addressEdit = (EditText) rootView
				.findViewById(R.id.et_menu_shop_setting_shop_address);
		phoneEdit = (EditText) rootView
				.findViewById(R.id.et_menu_shop_setting_shop_phone);
		markButton = (Button) rootView
				.findViewById(R.id.bt_menu_shop_setting_mark);
		submitButton = (Button) rootView
				.findViewById(R.id.bt_menu_shop_submit);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText("商家信息");
		backView = rootView.findViewById(R.id.rl_back);
		
		backView.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		markButton.setOnClickListener(this);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("保存商家信息中...");

		shopInfo = new ShopInfo();
		// Fills the form only when a saved profile has a shop name, so an empty profile leaves
		// every field blank.
		if (AppState.shopInfo != null&& !TextUtils.isEmpty(AppState.shopInfo.shop_name))
			fillForm(AppState.shopInfo);
	}

	private void submit() {
		if (validateInput()) {
			shopInfo = collectShopInfo();
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(getActivity()
							.getApplicationContext());
			// Credentials come from the default SharedPreferences, not AppState; a key that was
			// never saved gives null, which is passed on to getParam unchanged.
			String username = sp.getString("username", null);
			String password = sp.getString("password", null);
			String param = ShopSettingRequest.getParam(username, password,
					shopInfo);
			RequestParams params = new RequestParams();
			// The whole request goes as a single body field named "param", built by
			// ShopSettingRequest.
			params.addBodyParameter("param", param);
			new HttpUtils().send(HttpMethod.POST, LekuaisongApi.UPDATEINFO,
					params, new SaveShopSettingCallBack(this));
		}
	}

	private ShopInfo collectShopInfo() {
		shopInfo.shop_name = shopNameEdit.getText().toString();
		// Needs at least two entries in areaParts. District is copied only when a third exists.
		// Otherwise shop_area keeps whatever value shopInfo already held.
		shopInfo.shop_province = areaParts[0];
		shopInfo.shop_city = areaParts[1];
		if (areaParts.length > 2) {
			shopInfo.shop_area = areaParts[2];
		}
		shopInfo.shop_address = addressEdit.getText().toString();
		shopInfo.phone = phoneEdit.getText().toString();
		return shopInfo;
	}

	public void fillForm(ShopInfo shopInfo) {
		shopNameEdit.setText(shopInfo.shop_name);
		// Joined without separators, the same way onStart shows a picked area; a null part shows
		// up as the text "null".
		areaText.setText(shopInfo.shop_province + shopInfo.shop_city
				+ shopInfo.shop_area);
		areaParts[0] = shopInfo.shop_province;
		areaParts[1] = shopInfo.shop_city;
		// Checks the length because an earlier onStart may have replaced areaParts with a shorter
		// array.
		if (areaParts.length > 2) {
			areaParts[2] = shopInfo.shop_area;
		}
		addressEdit.setText(shopInfo.shop_address);
		phoneEdit.setText(shopInfo.phone);
	}

	public boolean validateInput() {
		// Checks fields in form order and stops at the first empty one with a toast; only the name
		// field also gets focus.
		if (TextUtils.isEmpty(shopNameEdit.getText().toString())) {
			Toast.makeText(getActivity(), "请填写店铺姓名", Toast.LENGTH_SHORT).show();
			shopNameEdit.requestFocus();
			return false;
		}
		// The area is checked through its displayed text, not through areaParts.
		if (TextUtils.isEmpty(areaText.getText().toString())) {
			Toast.makeText(getActivity(), "请填选择地区", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(addressEdit.getText().toString())) {
			Toast.makeText(getActivity(), "请填写详细地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			Toast.makeText(getActivity(), "请填写联系电话", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onStart() {
		// A value such as "A_B_C" splits into three parts and is shown as "ABC". Clearing
		// selectedArea afterward means the pick is used once, so a later onStart does not apply it
		// again.
		if (!TextUtils.isEmpty(AppState.selectedArea)) {
			areaParts = AppState.selectedArea.split("_");
			String area = "";
			for (int i = 0; i < areaParts.length; i++) {
				area += areaParts[i];
			}
			areaText.setText(area);
			AppState.selectedArea = "";
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_menu_shop_setting_area:
			((MainActivity) getActivity()).showAreaSelect();
			break;
		case R.id.bt_menu_shop_setting_mark:
			((MainActivity) getActivity()).showMark();
			break;
		case R.id.bt_menu_shop_submit:
			submit();
			break;
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
		}
	}
}
