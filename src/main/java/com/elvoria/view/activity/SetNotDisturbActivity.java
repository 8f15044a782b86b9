package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

/**
 * The do-not-disturb setting: a switch saved in the user's settings and announced with
 * com.elvoria.setting.disturb.action (isopen 1/0). Extra userSet, else the stored one.
 */
public class SetNotDisturbActivity extends BaseActivity {

	private UserSet userSet;
	private CheckBox disturbCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_not_disturb_layout);
		userSet = (UserSet) getIntent().getSerializableExtra("userSet");
		if (userSet == null)
			userSet = UserSettingDao.queryUserSet(SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid"));
		if (userSet == null)
			userSet = new UserSet();
		disturbCheckBox = (CheckBox) findViewById(R.id.checkBox);
		disturbCheckBox.setChecked(userSet.Not_Disturb_Start_Boolean == 1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.not_disturb_layout:
			int open = disturbCheckBox.isChecked() ? 0 : 1;
			disturbCheckBox.setChecked(open == 1);
			userSet.Not_Disturb_Start_Boolean = open;
			UserSettingDao.updateNotDisturbSettings(open, userSet.m_not_disturb_all, userSet.m_not_disturb_start,
					userSet.m_not_disturb_end);
			sendBroadcast(new Intent("com.elvoria.setting.disturb.action").putExtra("isopen", open));
			break;
		}
	}
}
