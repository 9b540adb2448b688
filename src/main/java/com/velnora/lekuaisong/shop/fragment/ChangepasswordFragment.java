/*
 * Lets a merchant change the password. onCreateView binds the current, new and confirm fields, the
 * submit button and the back row, and prepares a spinner ProgressDialog. A submit click reads all
 * three fields and checks that none is empty and that the new and confirm entries match. Only then
 * does it post the ChangepasswordRequest.getParam output to the CHANGEPASSWORD endpoint, with a
 * ChangePasswordCallback over this fragment handling the reply. newPassword and progressDialog are
 * package-private, so code outside the class can read them.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.ChangepasswordRequest;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;

/*
 * 商家修改密码
 */
public class ChangepasswordFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ChangepasswordFragment.class.getSimpleName();
    private EditText nowPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    private String nowPassword;
    String newPassword;
    private String confirmPassword;
    /**
     * Rebuilt on every view creation; setCancelable(false) stops the back key from dismissing it.
     */
    ProgressDialog progressDialog;

    private TextView titleView;
    private View backView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changepassword, container, false);
        nowPasswordEdit = (EditText) view.findViewById(R.id.changepassword_nowpassword);
        newPasswordEdit = (EditText) view.findViewById(R.id.changepassword_password1);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.changepassword_password2);
        submitButton = (Button) view.findViewById(R.id.changepassword_submit);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("修改密码");
        backView = view.findViewById(R.id.rl_back);
        submitButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("请稍后");
        progressDialog.setMessage("修改中...");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                ((MainActivity) getActivity()).goBack();
                break;
            case R.id.changepassword_submit:
                submitPasswordChange();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted. For example, an empty current
     * password together with mismatched new entries shows only the empty-current message.
     */
    private void submitPasswordChange() {
        this.nowPassword = nowPasswordEdit.getText().toString();
        this.newPassword = newPasswordEdit.getText().toString();
        this.confirmPassword = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(nowPassword)) {
            // Toasts use the application context.
            Toast.makeText(getActivity().getApplicationContext(), "当前密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getActivity().getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(getActivity().getApplicationContext(), "确认新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getActivity().getApplicationContext(), "两次输入密码不一样", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            // All three values go into the single param body field; confirmPassword is sent even
            // though it already equals newPassword here.
            params.addBodyParameter("param", ChangepasswordRequest.getParam(nowPassword, newPassword, confirmPassword));
            HttpUtils utils = new HttpUtils();
            // xUtils performs the POST asynchronously; the reply is handled in
            // ChangePasswordCallback.
            utils.send(HttpRequest.HttpMethod.POST, LekuaisongApi.CHANGEPASSWORD, params, new ChangePasswordCallback(this));
        }
    }

}
