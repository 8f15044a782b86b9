/*
 * Shows the level from the intent extra after "LV"; a missing extra shows "LV" alone, and a tap on
 * a view wired to onClick closes the screen.
 */
package com.elvoria.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;

/** Tells the user of the new level reached (extra "level"). */
public class UserUpgradeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_upgrade);
		String level = getIntent().getStringExtra("level");
		((TextView) findViewById(R.id.tv_user_level)).setText("LV" + (level == null ? "" : level));
	}

	public void onClick(View v) {
		finish();
	}
}
