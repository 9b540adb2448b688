/*
 * Lets a user submit an invitation code. onCreateView inflates the form, sets the title and routes
 * the submit and back views to onClick. submitInvitation rejects an empty code with a toast.
 * Otherwise it POSTs the code as the single "param" body field and passes the response to a
 * callback built with this fragment.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velnora.lekuaisong.shop.http.InvitationRequest;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;

public class InvitationFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = InvitationFragment.class.getSimpleName();
	private Button submitButton;
	private TextView titleView;
	private View backView;
	private EditText codeEdit;
	private String code;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_invitation, container, false);
		codeEdit = (EditText) v.findViewById(R.id.invitation_code);
		submitButton = (Button) v.findViewById(R.id.invitation_submit);
		titleView = (TextView) v.findViewById(R.id.tv_title);
		titleView.setText("填写邀请码");
		backView = v.findViewById(R.id.rl_back);

		submitButton.setOnClickListener(this);
		backView.setOnClickListener(this);

		// A spinner that neither the back key nor an outside touch can dismiss. It is
		// package-visible, and this class only builds it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("登录中...");

		return v;
	}

	private void submitInvitation(){
		// The code field is overwritten on every attempt. Whitespace is not trimmed, so a code
		// made only of spaces passes the emptiness check.
		code =codeEdit.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "邀请码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("param",
					InvitationRequest.getParam(code));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, LekuaisongApi.USERCODE, params, new InvitationCodeCallback(this));
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Casting the host requires this fragment to be hosted by MainActivity.
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
			break;
		case R.id.invitation_submit:
			submitInvitation();
			break;
		}
	}


}
