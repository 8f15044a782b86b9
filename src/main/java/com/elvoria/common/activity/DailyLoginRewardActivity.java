package com.elvoria.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;

/** Shows today's login reward (extra "daily", the reward text from the push). */
public class DailyLoginRewardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_login_reward);
		String daily = getIntent().getStringExtra("daily");
		((TextView) findViewById(R.id.tv_daily_reward)).setText(daily == null ? "" : daily);
	}

	public void onClick(View v) {
		finish();
	}
}
