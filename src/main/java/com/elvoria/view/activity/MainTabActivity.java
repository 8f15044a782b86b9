package com.elvoria.view.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The launcher: hosts the main screens as tabs. Tabs tab1..tab5 are nearby, dynamic, ranking, messages and
 * my page, in the order of LinkHandler's links; BroadcastSender.sendMainTab1..5 switch to them.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	private static final String ACTION_TAB = "com.elvoria.show.main.";
	private TabHost tabHost;

	private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			tabHost.setCurrentTabByTag(intent.getAction().substring(ACTION_TAB.length()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		IntentFilter filter = new IntentFilter();
		for (int i = 1; i <= 5; i++)
			filter.addAction(ACTION_TAB + "tab" + i);
		registerReceiver(tabReceiver, filter);
	}

	private void addTab(String tag, int label, Class<?> screen) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, screen)));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(tabReceiver);
		super.onDestroy();
	}
}
