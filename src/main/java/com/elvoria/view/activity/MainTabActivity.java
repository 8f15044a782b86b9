package com.elvoria.view.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.elvoria.R;
import com.elvoria.chat.activity.RecentChatActivity;
import com.elvoria.dynamic.view.DynamicActivityNew;
import com.elvoria.invite.activity.InviteListActivity;
import com.elvoria.model.service.IICallService;
import com.elvoria.nearby_new.NearbyActivityNew;

/**
 * The launcher: hosts the main screens as tabs. Tabs tab1..tab5 are nearby, dynamic, ranking, messages and
 * my page, in the order of LinkHandler's links; BroadcastSender.sendMainTab1..5 switch to them. tab6 is the
 * invitations list, which nothing else opens.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	private static final String ACTION_TAB = "com.elvoria.show.main.";
	/** Sent by BroadcastSender.sendCloseMainTab at logout. */
	private static final String ACTION_CLOSE = "com.elvoria.close.maintab";
	private TabHost tabHost;

	private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_CLOSE.equals(intent.getAction())) {
				finish();
				return;
			}
			tabHost.setCurrentTabByTag(intent.getAction().substring(ACTION_TAB.length()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		addTab("tab1", R.string.tab_nearby, NearbyActivityNew.class);
		addTab("tab2", R.string.tab_dynamic, DynamicActivityNew.class);
		addTab("tab3", R.string.ranking_list, RankingActivity.class);
		addTab("tab4", R.string.main_news, RecentChatActivity.class);
		addTab("tab5", R.string.more, MoreSetActivity.class);
		addTab("tab6", R.string.tab_invite, InviteListActivity.class);
		IntentFilter filter = new IntentFilter();
		for (int i = 1; i <= 5; i++)
			filter.addAction(ACTION_TAB + "tab" + i);
		filter.addAction(ACTION_CLOSE);
		registerReceiver(tabReceiver, filter);
		startService(new Intent(this, IICallService.class));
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
