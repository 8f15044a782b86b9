/*
 * Loads a UserSet from the intent, else the stored one for the saved user id, else a blank one,
 * and shows it as a radio choice. Each change updates the object, the local store, a broadcast and
 * the server, in that order.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.net.entry.UserSettingEntry;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

/**
 * The do-not-disturb setting, with the choices the settings row shows: everyone (dndtype 1), strangers (dndtype 0)
 * or off. A choice is saved in the user's settings, sent to the server (UserSettingEntry.pushUserSet) and announced
 * with com.elvoria.setting.disturb.action (isopen 1/0, type 5). Extra userSet, else the stored one.
 */
public class SetNotDisturbActivity extends BaseActivity {

	private UserSet userSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_not_disturb_layout);
		userSet = (UserSet) getIntent().getSerializableExtra("userSet");
		if (userSet == null)
			userSet = UserSettingDao.queryUserSet(SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid"));
		if (userSet == null)
			userSet = new UserSet();
		RadioGroup choices = (RadioGroup) findViewById(R.id.rg_not_disturb);
		// Off unless Not_Disturb_Start_Boolean is 1. When it is on, m_not_disturb_all 1 selects
		// everyone and any other value selects strangers.
		choices.check(userSet.Not_Disturb_Start_Boolean != 1 ? R.id.rb_disturb_off
				: userSet.m_not_disturb_all == 1 ? R.id.rb_disturb_all : R.id.rb_disturb_stranger);
		// The listener is attached after check, so the initial selection does not run choose and
		// resend unchanged settings.
		choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				choose(checkedId);
			}
		});
	}

	private void choose(int checkedId) {
		int open = checkedId == R.id.rb_disturb_off ? 0 : 1;
		userSet.Not_Disturb_Start_Boolean = open;
		// Turning off leaves m_not_disturb_all as it was; only an "on" choice sets it.
		if (open == 1)
			userSet.m_not_disturb_all = checkedId == R.id.rb_disturb_all ? 1 : 0;
		// The start and end times pass through unchanged from the loaded settings.
		UserSettingDao.updateNotDisturbSettings(open, userSet.m_not_disturb_all, userSet.m_not_disturb_start,
				userSet.m_not_disturb_end);
		sendBroadcast(new Intent("com.elvoria.setting.disturb.action").putExtra("isopen", open).putExtra("type", 5));
		new Thread() {
			@Override
			public void run() {
				// The server push runs on a worker thread, and its outcome is never reported to
				// the screen.
				UserSettingEntry.pushUserSet(userSet);
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}
}
