package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.model.entity.UserSet;
import com.elvoria.view.BaseActivity;

/** New-message notification settings of the user's settings row (extra "userSet"). */
public class SystemSettingsActivity extends BaseActivity {
	private UserSet userSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_page);
		((TextView) findViewById(R.id.titleTextView)).setText("新消息通知");
		userSet = (UserSet) getIntent().getSerializableExtra("userSet");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		}
	}
}
