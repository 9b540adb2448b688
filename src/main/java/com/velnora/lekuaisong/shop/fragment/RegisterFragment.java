/*
 * Collects the phone, SMS code and password for merchant sign-up, checks them locally, and posts
 * them as one JSON param field through HttpUtils. The send-code button posts only the phone to
 * SMSCODE with RegisterCallBack; submit posts every field to REGISTER with
 * RegisterProgressCallBack. Both callbacks and CountdownRunnable receive this fragment. Its
 * package-visible fields sendCodeButton, progressDialog, countdownSeconds, handler and
 * countdownRunnable are reachable from those classes in the same package. The agreement link goes
 * through MainActivity.showProtocol.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.RegisterRequest;
import com.velnora.lekuaisong.shop.http.SMSCodeRequest;
import com.velnora.lekuaisong.shop.util.StringUtils;

public class RegisterFragment extends Fragment  implements View.OnClickListener{
	public static final String TAG = RegisterFragment.class.getSimpleName();

	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private CheckBox agreeCheckBox;
	private TextView protocolView;
	Button sendCodeButton;
	private Button submitButton;
	private String phone;
	private String smsCode;
	private String password;
	private String confirmPassword;
	private TextView tvTitle;
	private View rlBack;
	ProgressDialog progressDialog ;
	/**
	 * Starts at 60. This class never changes it; countdownRunnable is built with a reference to
	 * the fragment.
	 */
	int countdownSeconds = 60;
	Handler handler = new Handler();
	Runnable countdownRunnable = new CountdownRunnable(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container, false);
		phoneInput = (EditText) view.findViewById(R.id.register_phone);
		codeInput = (EditText) view.findViewById(R.id.register_code);
		passwordInput = (EditText) view.findViewById(R.id.register_password);
		confirmPasswordInput = (EditText) view.findViewById(R.id.register_password2);
		agreeCheckBox = (CheckBox) view.findViewById(R.id.register_checkbox);
		protocolView = (TextView) view.findViewById(R.id.register_protocol);

		sendCodeButton = (Button) view.findViewById(R.id.register_sendcode);
		submitButton = (Button) view.findViewById(R.id.register_submit);
		
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("注册");
		rlBack = view.findViewById(R.id.rl_back);
		protocolView.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		// Rebuilt with each view. Back presses and outside touches cannot dismiss it, so only an
		// explicit dismiss closes it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		
		progressDialog.setMessage("注册提交中...");
		
		
		return view;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_sendcode:
			sendSmsCode();
			break;
		case R.id.register_submit:
			submitRegister();
			break;
		case R.id.register_protocol:
			openProtocol();
			break;
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * The empty check runs before the format check, so an empty field shows the empty-number
	 * toast; StringUtils.isPhoneNumber decides the format.
	 */
	private void sendSmsCode() {
		phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtils.isPhoneNumber(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		String output = SMSCodeRequest.getParam(phone);
		params.addBodyParameter("param", output);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, LekuaisongApi.SMSCODE,params,new RegisterCallBack(this));
	}

	private void openProtocol() {
		((MainActivity) getActivity()).showProtocol();
	}

	/**
	 * Checks stop at the first failure, in this order: empty phone, phone format, code, password,
	 * confirmation, mismatch, agreement box. Each failure shows a toast and sends nothing.
	 */
	private void submitRegister() {
		phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtils.isPhoneNumber(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		smsCode = codeInput.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;

		}
		password = passwordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Compared exactly with equals, so case and spaces count.
		if (!password.equals(confirmPassword)) {

			Toast.makeText(getActivity()
					.getApplicationContext(), "两次密码输入不一样", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!agreeCheckBox.isChecked()) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "您必须阅读并接受《捷运通服务协议》才能注册", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		// Sends both the password and its confirmation, along with a constant true flag.
		String param = RegisterRequest.getParam(phone, smsCode, password, confirmPassword, true);
		params.addBodyParameter("param", param);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, LekuaisongApi.REGISTER, params, new RegisterProgressCallBack(this));
	}

}
