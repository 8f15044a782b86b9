package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.activity.VersionUpgradeActivity;
import com.elvoria.more.entity.Upgrade;
import com.elvoria.view.BaseActivity;

/** About: the app's version; with "check_upgrade" (elvoria://check_upgrade) an offered upgrade is shown at once. */
public class SetAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_page);
		((TextView) findViewById(R.id.titleTextView)).setText("关于");
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.tv_page_content)).setText("版本 " + version);
		if (getIntent().getBooleanExtra("check_upgrade", false) && Upgrade.update == 1) {
			startActivity(new Intent(this, VersionUpgradeActivity.class));
		}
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
