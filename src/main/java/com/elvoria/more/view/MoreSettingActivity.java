/*
 * Settings screen that shows the do-not-disturb status and an update badge, and routes taps to
 * sub-screens and to sign-out. The UserSet field is read from UserSettingDao in onCreate, again on
 * every resume, and whenever a broadcast with type 5 arrives. refreshSettings turns it into
 * labels. The same UserSet goes as an Intent extra to the new-message and do-not-disturb screens.
 * The receiver is registered in onCreate and unregistered in onDestroy, so those two calls must
 * stay paired.
 */
package com.elvoria.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.receiver.SessionBroadcast;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.SettingsNavigator;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.common.LoginCache;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.SetAboutActivity;
import com.elvoria.view.activity.SetChangePWDActivity;
import com.elvoria.view.activity.SetHelpActivity;
import com.elvoria.view.activity.SetNotDisturbActivity;
import com.elvoria.view.activity.SystemSettingsActivity;
import com.weihua.tools.SharePreferenceHelp;

public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView disturbText;

	private ImageView updateBadge;

	/**
	 * Null only until onCreate loads it. The receiver can set it back to null, and refreshSettings
	 * then skips all view updates.
	 */
	private UserSet userSet = null;

	// 更新状态
	MoreTipsHelper updateStatus = new MoreTipsHelper();

	private DisturbReceiver disturbReceiver;

	/** 免打扰设置更新广播接收类 */
	private final class DisturbReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only type 5 triggers a reload. Other types on the same action are ignored, and a
			// missing extra defaults to 0.
			if (intent.getIntExtra("type", 0) == 5) {
				// 更新用户设置
				userSet = UserSettingDao
						.queryUserSet(ApplicationBase.currentUser.getUserid());
				// Unlike onCreate and onResume, this path has no fallback to a new UserSet, so a
				// null result leaves the labels as they were.
				refreshSettings();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_activity);

		((TextView) findViewById(R.id.titleTextView)).setText("设置");

		// 获取当前用户设置
		userSet = UserSettingDao
				.queryUserSet(ApplicationBase.currentUser.getUserid());
		// A user with no stored settings gets a default UserSet, so the labels and the extras
		// passed to sub-screens always have an object.
		if (userSet == null) {
			userSet = new UserSet();
		}

		disturbText = (TextView) findViewById(R.id.text_disturb_text);
		updateBadge = (ImageView) findViewById(R.id.img_check_update_newico);

		// 刷新界面
		refreshSettings();

		// 注册免打扰设置更新广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvoria.setting.disturb.action");
		disturbReceiver = new DisturbReceiver();
		// Registered here rather than in onResume, so reloads still happen while screens opened
		// from here are in front; it must be unregistered in onDestroy.
		registerReceiver(disturbReceiver, filter);
	}

	@Override
	protected void onResume() {
		// Reloading on every return picks up changes made in the sub-screens, which receive the
		// settings through an Intent extra rather than this field.
		super.onResume();
		// 从本地获取当前用户设置
		userSet = UserSettingDao
				.queryUserSet(ApplicationBase.loginUser.getUserid());
		if (userSet == null) {
			userSet = new UserSet();
		}
		// 刷新界面
		refreshSettings();
	}

	@Override
	protected void onDestroy() {
		// 注销免打扰广播接收器
		unregisterReceiver(disturbReceiver);
		super.onDestroy();
	}

	/**
	 * Maps the two flags to one of three labels. If Not_Disturb_Start_Boolean is not 1, the label
	 * is 未开启. Otherwise m_not_disturb_all equal to 1 gives 所有人 and any other value gives 陌生人. The
	 * badge is visible only while MoreTipsHelper reports an update tip.
	 */
	private void refreshSettings() {
		if (userSet != null) {
			// 是否开启免打扰
			if (1 == userSet.Not_Disturb_Start_Boolean) {
				// 是否对所有人免打扰
				if (1 == userSet.m_not_disturb_all) {
					disturbText.setText("所有人");
				} else {
					disturbText.setText("陌生人");
				}
			} else {
				disturbText.setText("未开启");
			}

			if (updateStatus.hasUpdateTip()) {
				updateBadge.setVisibility(View.VISIBLE);
			} else {
				updateBadge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		// VIP设置
		case R.id.vipRightsSettingsBar:
			SettingsNavigator.openVipSettings(this);
			break;
		// 新信息
		case R.id.rl_new_im:
			EventTracker.trackEvent(61);
			final Intent intent = new Intent(this, SystemSettingsActivity.class);
			intent.putExtra("userSet", userSet);
			startActivity(intent);
			break;
		// 接收免打扰
		case R.id.receive_not_disturb_layout:
			EventTracker.trackEvent(62);
			final Intent intent1 = new Intent(this, SetNotDisturbActivity.class);
			intent1.putExtra("userSet", userSet);
			startActivity(intent1);
			break;
		case R.id.rl_block_layout:
			EventTracker.trackEvent(63);
			final Intent mintent = new Intent(this, BlackListActivity.class);
			startActivity(mintent);
			break;
		case R.id.tableRow_about:
			EventTracker.trackEvent(51);
			// Clears the update tip before the about screen opens. The refresh in onResume reads
			// the tip again when the user comes back.
			updateStatus.setUpdateTip(false);
			startActivity(new Intent(this, SetAboutActivity.class));
			break;
		case R.id.tableRow_help:
			startActivity(new Intent(this, SetHelpActivity.class));
			break;
		// 退出登录
		case R.id.rl_login_out:
			EventTracker.trackEvent(64);
			// A non-blank "isFirstRegiser" preference sends the user to SetChangePWDActivity
			// instead of the sign-out dialog and closes this screen. Only a blank value reaches
			// the confirmation dialog.
			boolean flagBlank=StringUtil
					.isBlank(SharePreferenceHelp
							.getInstance(this)
							.getStringValue("isFirstRegiser"));
			if (!flagBlank) {
				Intent it = new Intent(MoreSettingActivity.this,
						SetChangePWDActivity.class);
				startActivity(it);
				finish();
			} else {
				// 创建一个对话框
				final CustomizeDialog customizeDialogs = new CustomizeDialog(this);
				customizeDialogs.setTitle("确定要退出吗？");
				customizeDialogs.setContentText("退出后不会删除历史数据，下次登录时需要手动输入账号和密码");
				customizeDialogs.setCancelable(true);
				customizeDialogs.setButtonTexts("退出", "取消", null);
				customizeDialogs.setPickListener(CustomzieHelp.DialogType.ok_cancel,
						new CustomizeDialog.OnDialogPickListener() {
							@Override
							public final void onPick(CustomzieHelp.DialogPick pickType,
									CustomizeDialog thisDialogs, Object Tag1,
									Object Tag2) {
								// 在对话框点击“退出”按钮事件
								if (CustomzieHelp.DialogPick.ok.equals(pickType)) {
									// Runs only for the ok pick, which is the 退出 button;
									// cancelling leaves the session untouched. Main tabs are told
									// to close before login state is cleared and this screen
									// finishes.
									BroadcastSender.sendCloseMainTab("");
									// 清空登录信息
									clearLoginState();
									MoreSettingActivity.this.finish();
								}
							}
						});
				customizeDialogs.show();
			}
			break;
		default:
			break;
		}
	}

	/** 清空内存中的登录状态, and the stored sign-in, so the next start asks for it again */
	private static void clearLoginState() {
		SharePreferenceHelp.getInstance(ApplicationBase.context).setStringValue("userid", "");
		SessionBroadcast.current = null;
		// These holders are process-wide, so any screen that reads loginUser or currentUser after
		// this sees null.
		ApplicationBase.loginUser = null;
		ApplicationBase.currentUser = ApplicationBase.loginInfo = null;
		LoginCache.account = "";
		LoginCache.token = "";
		LoginCache.password = "";
	}

}
