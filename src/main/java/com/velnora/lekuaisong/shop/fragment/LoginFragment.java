/*
 * Shows the login form and sends the credentials. onCreateView inflates the view, pre-fills the
 * username and password from the default SharedPreferences, and routes the login, register and
 * forgot-password views to onClick. login checks the username before the password and toasts on
 * the first empty one. Otherwise it POSTs both as one "param" body field to the login endpoint,
 * with a callback built with this fragment. The register and forgot-password views hand navigation
 * to MainActivity.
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
import com.velnora.lekuaisong.shop.http.LoginRequest;

/**
 * 登录界面
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = LoginFragment.class.getSimpleName();
	private Button loginButton = null;
	private EditText usernameEdit = null;
	private EditText passwordEdit = null;
	private TextView registerView = null;
	private TextView forgotPasswordView = null;

	ProgressDialog progressDialog;
	/**
	 * Package-visible copies of the entered credentials, overwritten on every login tap even when
	 * validation then fails.
	 */
	String username;
	String password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		loginButton = (Button) v.findViewById(R.id.login_btn);
		usernameEdit = (EditText) v.findViewById(R.id.login_username);
		passwordEdit = (EditText) v.findViewById(R.id.login_password);
		registerView = (TextView) v.findViewById(R.id.login_register);
		forgotPasswordView = (TextView) v
				.findViewById(R.id.login_forgetpassword);

		// Both keys default to the empty string, and the empty checks below skip setText then, so
		// a missing or empty key leaves its field as the layout gives it.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());

		String defaultUsername = pref.getString("username", "");
		String defaultPassword = pref.getString("password", "");
		if (!TextUtils.isEmpty(defaultUsername)) {
			usernameEdit.setText(defaultUsername);
		}
		if (!TextUtils.isEmpty(defaultPassword)) {
			passwordEdit.setText(defaultPassword);
		}

		registerView.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// Neither the back key nor an outside touch can dismiss this dialog; this class only
		// builds it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("登录中...");

		return v;
	}

	private void login() {
		username = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();

		if (TextUtils.isEmpty(username)) {
			// Unlike the other screens' toasts, these use the activity context rather than the
			// application context.
			Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("param",
					LoginRequest.getParam(username, password));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, LekuaisongApi.LOGIN, params, new LoginCallback(this));
		}
	}

	private void openRegister() {
		((MainActivity) getActivity()).showRegister();
	}

	private void openForgotPassword() {
		((MainActivity) getActivity()).showFindPassword();
	}

	@Override
	public void onClick(View v) {
		// The register and forgot-password cases cast the host to MainActivity, so the fragment
		// must be hosted there.
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			openRegister();
			break;
		case R.id.login_forgetpassword:
			openForgotPassword();
			break;
		}

	}

}
