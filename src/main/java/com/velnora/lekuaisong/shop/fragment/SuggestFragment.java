/*
 * Feedback form that checks the suggestion text and the contact name on the device, then posts
 * both to SUGGEST as one "param" body field, with the reply going to SuggestSubmitCallBack. The
 * back header returns through MainActivity.goBack.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.SuggestRequest;

public class SuggestFragment extends Fragment implements OnClickListener {
	public final static String TAG = SuggestFragment.class.getSimpleName();
	
	private EditText contentEdit;
	/**
	 * Holds the last text read by submit; it is assigned before validation, so it can hold
	 * rejected input.
	 */
	private String content;
	private EditText nameEdit;
	private String contactName;
	private Button submitButton;
	ProgressDialog progressDialog;
	
	private TextView titleView;
	private View backView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_suggest, container,
				false);

		contentEdit = (EditText) layout.findViewById(R.id.suggest_content);
		nameEdit = (EditText) layout.findViewById(R.id.suggest_name);
		submitButton = (Button) layout.findViewById(R.id.suggest_submit);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		titleView.setText("建议与反馈");
		backView = layout.findViewById(R.id.rl_back);
		submitButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("建议提交中...");

		return layout;
	}

	private void submit() {
		content = contentEdit.getText().toString();
		// Checks run in order: content not empty, content at least 10 chars, then name not empty.
		// String.length counts UTF-16 units, so a 9-character Chinese sentence fails and a
		// 10-character one passes. Each failure shows a toast and returns without sending.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "建议内容不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (content.length() < 10) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "建议内容不能少于10个字",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is read only after the content has passed both checks.
		contactName = nameEdit.getText().toString();
		if (TextUtils.isEmpty(contactName)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "您的称呼不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param",
				SuggestRequest.getParam(content, contactName));
		new HttpUtils().send(HttpMethod.POST, LekuaisongApi.SUGGEST, params,
				new SuggestSubmitCallBack(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.suggest_submit:
			submit();
			break;
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
		default:
			break;
		}

	}

}
