/*
 * Runs the forgot-password screen. onCreateView inflates the form and routes the back, send-code
 * and submit views to onClick, which dispatches on view id. sendCode and submit each read the
 * fields and check them in a fixed order, stopping at the first failure with a short toast.
 * Otherwise each POSTs a single body parameter named "param" to a server endpoint and hands the
 * response to a callback object built with this fragment. The phone, the new password, the dialog,
 * the countdown value, the handler and the task are package-visible, so other classes in this
 * package can reach them.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.FindpasswordRequest;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.SMSCodeRequest;
import com.velnora.lekuaisong.shop.util.StringUtils;

public class FindpasswordFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = FindpasswordFragment.class.getSimpleName();
	private Button submitButton;
	Button sendCodeButton;
	private TextView titleView;
	private View backView;
	private EditText phoneEdit,codeEdit,passwordEdit,password2Edit;
	String phone,newPassword;
	private String code,newPassword2;
	ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_findpassword, container, false);
		phoneEdit = (EditText) v.findViewById(R.id.findpassword_phone);
		codeEdit = (EditText) v.findViewById(R.id.findpassword_code);
		passwordEdit = (EditText) v.findViewById(R.id.findpassword_password);
		password2Edit = (EditText) v.findViewById(R.id.findpassword_password2);
		sendCodeButton = (Button) v.findViewById(R.id.findpassword_sendcode);
		submitButton = (Button) v.findViewById(R.id.find_submit);
		titleView = (TextView) v.findViewById(R.id.tv_title);
		titleView.setText("找回密码");
		backView = v.findViewById(R.id.rl_back);

		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backView.setOnClickListener(this);

		// The dialog is only built here. With both cancel flags off, neither the back key nor a
		// touch outside it can dismiss it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("请求提交中...");

		return v;
	}

	/**
	 * Field initializers run when the fragment is constructed, before onCreateView. The
	 * no-argument Handler binds to the looper of the thread that constructs the fragment, and the
	 * task is given this fragment.
	 */
	int countdown = 60;
	Handler handler = new Handler();
	Runnable countdownTask = new PasswordCountdownTask(this);


	/**
	 * Reads the phone into the shared field on every tap. The emptiness test comes first, so the
	 * format check only sees non-empty input. A new HttpUtils is built for each request.
	 */
	private void sendCode(){
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (!StringUtils.isPhoneNumber(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码格式不正确",
					Toast.LENGTH_SHORT).show();
		} else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("param",
					SMSCodeRequest.getParam(phone));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					LekuaisongApi.FOUNDSMSCODE, params, new SendCodeCallback(this));
		}
	}
	/**
	 * Checks run in this order: phone empty, phone format, code empty, new password empty,
	 * confirmation empty, then the two passwords equal; only the first failure is reported. For
	 * example, a valid phone and code with passwords "abc" and "abd" pass every emptiness test and
	 * stop at the mismatch toast, so no request is sent.
	 */
	private void submit(){
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity()
					.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (!StringUtils.isPhoneNumber(phone)) {
				Toast.makeText(getActivity()
						.getApplicationContext(), "手机号码格式不正确",
						Toast.LENGTH_SHORT).show();
		}else {
			code = codeEdit.getText().toString();
			if(TextUtils.isEmpty(code)) {
				Toast.makeText(getActivity()
						.getApplicationContext(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			}else {
				newPassword = passwordEdit.getText().toString();
				newPassword2 = password2Edit.getText().toString();
				if(TextUtils.isEmpty(newPassword)) {
					Toast.makeText(getActivity()
							.getApplicationContext(), "新密码不能为空",
							Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(newPassword2)) {
					Toast.makeText(getActivity()
							.getApplicationContext(), "确认新密码不能为空",
							Toast.LENGTH_SHORT).show();
				}else if(!newPassword.equals(newPassword2)) {
					Toast.makeText(getActivity()
							.getApplicationContext(), "两次密码输入不一样",
							Toast.LENGTH_SHORT).show();
				}else {
					// Both password copies go into the request, although they are equal by this
					// point.
					RequestParams params = new RequestParams();
					params.addBodyParameter("param",
							FindpasswordRequest.getParam(phone, code,newPassword,newPassword2));
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							LekuaisongApi.FOUND, params, new ResetPasswordCallback(this));
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The back case casts the host to MainActivity, so this fragment must be hosted by that
		// activity or the cast throws ClassCastException.
		switch(v.getId()){
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
			break;
		case R.id.findpassword_sendcode:
			sendCode();
			break;
		case R.id.find_submit:
			submit();
			break;
		}
	}


}
