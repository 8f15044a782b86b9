package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.activity.VersionUpgradeActivity;
import com.elvoria.common.link.LinkHandler;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.entity.Upgrade;
import com.elvoria.view.BaseActivity;

/** About: the app's version; an upgrade the server offers (elvoria://check_upgrade opens it too) is shown at once. */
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
		checkUpgrade(version);
	}

	/** Asks the server for the upgrade offered to this version and opens the upgrade prompt when there is one. */
	private void checkUpgrade(final String version) {
		new Thread() {
			@Override
			public void run() {
				HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
				params.put("platform", "Android");
				params.put("version", version);
				HttpClient.HttpResponse response = new HttpClient().get("http://setting.chatapp.example/upgrade.php", params);
				if (response.success && response.statusCode == 200)
					LinkHandler.parseUpgradeInfo(response.body);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Upgrade.update == 1 && !isFinishing())
							startActivity(new Intent(SetAboutActivity.this, VersionUpgradeActivity.class));
					}
				});
			}
		}.start();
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
