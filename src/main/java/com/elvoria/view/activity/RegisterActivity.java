/*
 * Runs two background requests, each reported to one main-thread Handler by message what: 1 for
 * the code request, 2 for sign-up. While the screen lives, it watches the SMS inbox and listens
 * for com.elvoria.userinfo.userreg broadcasts, whose "number" extra is written into the code
 * field. Both are registered in onCreate and released in onDestroy. A mobile number is required
 * before either button acts.
 */
package com.elvoria.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.elvoria.R;
import com.elvoria.control.event.Event;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.entry.VerifyCodeEntry;
import com.elvoria.model.register.RegisterDefaults;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.user.model.UserLoginInfo;
import com.elvoria.user.sms.SmsInboxObserver;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

/**
 * Sign-up, step 1 (from LoginActivity): the mobile number and the SMS code that VerifyCodeEntry asks the server to
 * send; SmsInboxObserver fills the code in when the SMS arrives. Success signs the new account in, hands what the
 * account already holds to step 2 (RegisterDefaults), notes "isFirstRegiser" (its password is still to be set) and
 * opens step 2, UserDetailActivity.
 */
public class RegisterActivity extends BaseActivity {
	private EditText mobileEdit;
	private EditText codeEdit;
	private SmsInboxObserver smsObserver;

	private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites the code field with the broadcast's "number" extra, replacing anything
			// the user typed.
			codeEdit.setText(intent.getStringExtra("number"));
		}
	};

	/** 1: the code request's answer (obj its Event); 2: the sign-up's answer (obj the account, null when refused). */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// msg.obj here is the Event returned by requestVerifyCode, and its status alone
				// picks the toast.
				ToastUtil.show(RegisterActivity.this, ((Event) msg.obj).getStatus() ? "验证码已发送" : "获取验证码失败", 0);
			} else if (msg.obj != null) {
				UserLoginInfo account = (UserLoginInfo) msg.obj;
				// Copies the new account's nickname, gender and avatar into the static
				// RegisterDefaults for step 2 to read.
				RegisterDefaults.nickname = account.getNickname();
				RegisterDefaults.gender = account.getGender();
				RegisterDefaults.avatar = account.getAvatar();
				// The flag is stored as the string "1"; SetChangePWDActivity sets it back to an
				// empty string once a password is saved.
				SharePreferenceHelp.getInstance(RegisterActivity.this).setStringValue("isFirstRegiser", "1");
				startActivity(new Intent(RegisterActivity.this, UserDetailActivity.class).putExtra("isRegister", true));
				// Finishing removes this step, so going back from step 2 does not return here.
				finish();
			} else {
				ToastUtil.show(RegisterActivity.this, "注册失败，请检查验证码", 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		codeEdit = (EditText) findViewById(R.id.et_code);
		smsObserver = new SmsInboxObserver(handler, this, 1);
		// With notifyForDescendants true, changes under any inbox row URI also reach the observer.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true, smsObserver);
		registerReceiver(codeReceiver, new IntentFilter("com.elvoria.userinfo.userreg"));
	}

	@Override
	protected void onDestroy() {
		// These pair with onCreate's registrations; without them the resolver and the receiver
		// would keep referencing this finished activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		unregisterReceiver(codeReceiver);
		super.onDestroy();
	}

	public void onClick(View v) {
		// Read before the button is checked, so both the code request and sign-up need a number.
		final String mobile = mobileEdit.getText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			ToastUtil.show(this, "请输入手机号码", 0);
			return;
		}
		if (v.getId() == R.id.register_login_text_get_verification_code) {
			new Thread() {
				@Override
				public void run() {
					// The returned Event is passed whole as msg.obj for the what 1 branch.
					handler.sendMessage(handler.obtainMessage(1, VerifyCodeEntry.requestVerifyCode("86", mobile, "1", "1")));
				}
			}.start();
		} else if (v.getId() == R.id.register_login_view_info_button) {
			final String code = codeEdit.getText().toString().trim();
			if (StringUtil.isEmpty(code)) {
				ToastUtil.show(this, "请输入验证码", 0);
				return;
			}
			new Thread() {
				@Override
				public void run() {
					// A null result means the code was refused and ends in the failure toast.
					UserLoginInfo info = UserSessionHelper.register("86", mobile, code);
					handler.sendMessage(handler.obtainMessage(2, info));
				}
			}.start();
		}
	}
}
