/*
 * Validates the two entries on the main thread, calls changePassword on a worker thread and
 * reports its boolean to the Handler as message 1 for success or 0 for failure. Success clears the
 * flag that RegisterActivity set and closes the screen. Failure keeps the fields so the user can
 * retry.
 */
package com.elvoria.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

/**
 * Change password (from settings' logout while the first password is not yet set): the new password twice. Once the
 * server has it, "isFirstRegiser" is cleared, so the next logout asks to confirm as usual.
 */
public class SetChangePWDActivity extends BaseActivity {
	private EditText passwordEdit;
	private EditText confirmEdit;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Cleared only after the server accepted the password, so a failed attempt keeps
				// the first-password state.
				SharePreferenceHelp.getInstance(SetChangePWDActivity.this).setStringValue("isFirstRegiser", "");
				ToastUtil.show(SetChangePWDActivity.this, "密码设置成功", 0);
				finish();
			} else {
				ToastUtil.show(SetChangePWDActivity.this, "密码设置失败，请重试", 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_pwd);
		((TextView) findViewById(R.id.titleTextView)).setText("修改密码");
		passwordEdit = (EditText) findViewById(R.id.et_new_password);
		confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.change_password_comit:
			// Not trimmed: spaces count, and the confirmation must match character for character.
			final String password = passwordEdit.getText().toString();
			if (StringUtil.isEmpty(password)) {
				ToastUtil.show(this, "请输入新密码", 0);
			} else if (!password.equals(confirmEdit.getText().toString())) {
				ToastUtil.show(this, "两次输入的密码不一致", 0);
			} else {
				new Thread() {
					@Override
					public void run() {
						// Runs off the main thread; the boolean becomes the message what that
						// handleMessage branches on.
						handler.sendEmptyMessage(UserSessionHelper.changePassword(password) ? 1 : 0);
					}
				}.start();
			}
			break;
		}
	}
}
