/*
 * Edits two on/off notification flags of a UserSet row. onCreate takes the row from the intent.
 * onResume, which also runs when SetMuteActivity returns, replaces it with the stored row for the
 * saved userid, or builds a row holding only that id when neither exists, and then shows the
 * flags. Each tap flips a checkbox and copies it into the row as 1 or 0. save() then writes the
 * row on the device at once and pushes it to the server in the background, showing a toast only
 * when the push fails.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.net.entry.UserSettingEntry;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

/**
 * New-message notification settings of the user's settings row (extra "userSet", else the stored one): receiving
 * messages and showing their details, saved on the device (UserSettingDao) and sent to the server (pushUserSet); the
 * sound-time row opens SetMuteActivity.
 */
public class SystemSettingsActivity extends BaseActivity {
	private UserSet userSet;
	private CheckBox receiveCheckBox, detailCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);
		((TextView) findViewById(R.id.titleTextView)).setText("新消息通知");
		// The extra is only a fallback, because onResume replaces it with any stored row.
		userSet = (UserSet) getIntent().getSerializableExtra("userSet");
		receiveCheckBox = (CheckBox) findViewById(R.id.receive_message_checkbox);
		detailCheckBox = (CheckBox) findViewById(R.id.receive_message_nomessage_checkbox);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the stored row is the latest (the sound-time screen writes it too)
		String userid = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
		UserSet stored = UserSettingDao.queryUserSet(userid);
		if (stored != null)
			userSet = stored;
		// This is reached with no extra and nothing stored; the new row carries only the user id.
		if (userSet == null) {
			userSet = new UserSet();
			userSet.m_UserId = userid;
		}
		// A flag counts as on only when it is exactly 1.
		receiveCheckBox.setChecked(userSet.m_receive_message == 1);
		detailCheckBox.setChecked(userSet.m_receive_message_nomessage == 1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.receive_message_layout:
			// The box is toggled first and then read back, so the row and the screen end up
			// agreeing.
			receiveCheckBox.setChecked(!receiveCheckBox.isChecked());
			userSet.m_receive_message = receiveCheckBox.isChecked() ? 1 : 0;
			save();
			break;
		case R.id.receive_message_nomessage_layout:
			detailCheckBox.setChecked(!detailCheckBox.isChecked());
			userSet.m_receive_message_nomessage = detailCheckBox.isChecked() ? 1 : 0;
			save();
			break;
		case R.id.rl_sound_time:
			startActivity(new Intent(this, SetMuteActivity.class));
			break;
		}
	}

	/**
	 * The local write comes first, so the next onResume sees the change even when the push fails.
	 */
	private void save() {
		UserSettingDao.saveUserSet(userSet);
		// sent holds this row object now, because onResume may later point userSet at another row
		// before the worker runs.
		final UserSet sent = userSet;
		runAsync(new EventCallback() {
			@Override
			public void onEvent(Event event) {
				// The callback serves both sides: off the UI thread it pushes the row and posts
				// the status, and on the UI thread it checks that status.
				if (!event.onUiThread) {
					event.setData(UserSettingEntry.pushUserSet(sent).getStatus());
					event.getTask().postResult(event);
					event.getTask().complete();
				} else if (!Boolean.TRUE.equals(event.getData())) {
					ToastUtil.getInstance();
					ToastUtil.show("设置失败,请检查网络");
				}
			}
		});
	}
}
