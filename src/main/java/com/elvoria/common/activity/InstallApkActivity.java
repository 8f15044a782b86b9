/*
 * Hands the APK path from the intent extra to the system package installer in a new task, then
 * closes at once, so this activity shows no screen of its own.
 */
package com.elvoria.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/** Hands the downloaded upgrade (extra "m_strFileApk", the APK's path) to the system installer. */
public class InstallApkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("m_strFileApk");
		// Without a path nothing is installed, but the activity still finishes.
		if (path != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		finish();
	}
}
