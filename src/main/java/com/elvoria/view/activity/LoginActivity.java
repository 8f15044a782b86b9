/*
 * Checks the typed account and password, signs in on a background thread and hands the result to a
 * main-thread Handler. The Handler either opens the tabs or shows a failure toast, and it looks
 * only at msg.obj: null login info means failure.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.user.model.UserLoginInfo;
import com.elvoria.view.BaseActivity;

/** Sign-in with account and password (UserSessionHelper.login); success opens MainTabActivity. Sign-up: RegisterActivity. */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;

	/**
	 * Created on the main thread, so handleMessage runs there and may show toasts and start
	 * activities.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
				finish();
			} else {
				ToastUtil.show(LoginActivity.this, "登录失败，请检查账号和密码", 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountEdit = (EditText) findViewById(R.id.et_account);
		passwordEdit = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register) {
			startActivity(new Intent(this, RegisterActivity.class));
			return;
		}
		if (v.getId() != R.id.bt_login) {
			return;
		}
		// Only the account is trimmed; the password is sent exactly as typed, spaces included.
		final String account = accountEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
			ToastUtil.show(this, "请输入账号和密码", 0);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// The blocking sign-in call stays off the main thread. Its result, possibly null,
				// goes back as the obj of message 1.
				UserLoginInfo info = UserSessionHelper.login("86", account, password, true);
				handler.sendMessage(handler.obtainMessage(1, info));
			}
		}.start();
	}
}
