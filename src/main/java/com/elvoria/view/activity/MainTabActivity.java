package com.elvoria.view.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.activity.RecentChatActivity;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.view.DynamicActivityNew;
import com.elvoria.invite.activity.InviteListActivity;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.service.IICallService;
import com.elvoria.nearby_new.NearbyActivityNew;
import com.elvoria.ranking.task.FetchRankingConfigTask;
import com.elvoria.user.helper.UserSessionHelper;

/**
 * The launcher: hosts the main screens as tabs. Tabs tab1..tab5 are nearby, dynamic, ranking, messages and
 * my page, in the order of LinkHandler's links; BroadcastSender.sendMainTab1..5 switch to them. tab6 is the
 * invitations list, which nothing else opens. Without a stored sign-in it opens the sign-in screen instead, whose
 * success opens it again. Tab4's label shows the unread chat count, tab5's a point until tab5 is opened.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	private static final String ACTION_TAB = "com.elvoria.show.main.";
	/** Sent by BroadcastSender.sendCloseMainTab at logout. */
	private static final String ACTION_CLOSE = "com.elvoria.close.maintab";
	/** RecentChatActivity: the unread chat count changed. */
	private static final String ACTION_CHAT_COUNT = "com.elvoria.msg.refresh.chatmessage.count";
	/** A chat message arrived (stored unread). */
	private static final String ACTION_ADD_MESSAGE = "com.elvoria.intent.action.ADD_MESSAGE";
	/** The my tab has news (extra more_nums: how many). */
	private static final String ACTION_MORE_POINT = "com.elvoria.show.more.point";
	private TabHost tabHost;
	private TextView chatIndicator;
	private TextView moreIndicator;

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

	private final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_MORE_POINT.equals(intent.getAction())) {
				if (!"tab5".equals(tabHost.getCurrentTabTag())) {
					int nums = intent.getIntExtra("more_nums", 0);
					moreIndicator.setText(getString(R.string.more) + (nums > 0 ? " " + nums : " •"));
				} else
					AppPrefs.putBoolean(BroadcastSender.MORE_POINT, false);
			} else {
				showChatCount();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, IICallService.class));
		if (UserSessionHelper.getLoginInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		tabHost = getTabHost();
		IntentFilter filter = new IntentFilter();
		for (int i = 1; i <= 5; i++)
			filter.addAction(ACTION_TAB + "tab" + i);
		filter.addAction(ACTION_CLOSE);
		registerReceiver(tabReceiver, filter);
		// the tab config (rankings, the posts page's tabs, the nearby ad and same-city default) first: the tabs'
		// screens read it when they are made
		FetchRankingConfigTask config = new FetchRankingConfigTask();
		config.setCallback(new BaseAsyncTask.AsyncCallback<Void, Object>() {
			@Override
			protected void onResult(Object result) {
				if (!isFinishing())
					addTabs();
			}
		});
		config.executeTask(new Void[0]);
	}

	private void addTabs() {
		addTab("tab1", R.string.tab_nearby, NearbyActivityNew.class);
		addTab("tab2", R.string.tab_dynamic, DynamicActivityNew.class);
		addTab("tab3", R.string.ranking_list, RankingActivity.class);
		chatIndicator = addTab("tab4", R.string.main_news, RecentChatActivity.class);
		moreIndicator = addTab("tab5", R.string.more, MoreSetActivity.class);
		addTab("tab6", R.string.tab_invite, InviteListActivity.class);
		// the badges once their labels exist
		IntentFilter badges = new IntentFilter(ACTION_CHAT_COUNT);
		badges.addAction(ACTION_ADD_MESSAGE);
		badges.addAction(ACTION_MORE_POINT);
		registerReceiver(badgeReceiver, badges);
		if (AppPrefs.getBoolean(BroadcastSender.MORE_POINT, false))
			badgeReceiver.onReceive(this, new Intent(ACTION_MORE_POINT));
		showChatCount();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				if ("tab5".equals(tag)) {
					moreIndicator.setText(R.string.more);
					AppPrefs.putBoolean(BroadcastSender.MORE_POINT, false);
				}
			}
		});
	}

	private TextView addTab(String tag, int label, Class<?> screen) {
		TextView indicator = new TextView(this);
		indicator.setGravity(Gravity.CENTER);
		indicator.setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, screen)));
		return indicator;
	}

	/** Tab4's label with the unread count of my conversations. */
	private void showChatCount() {
		int unread = 0;
		// the stored sign-in's: the service, which restores currentUser, may be created after the tabs
		for (RecentMessage message : RecentMessageDao.getInstance(ApplicationBase.getCurrentUserId()).getRecentMessages())
			unread += message.getUnreadCount();
		chatIndicator.setText(getString(R.string.main_news) + (unread > 0 ? " " + unread : ""));
	}

	@Override
	protected void onDestroy() {
		if (tabHost != null)
			unregisterReceiver(tabReceiver);
		if (moreIndicator != null)
			unregisterReceiver(badgeReceiver);
		super.onDestroy();
	}
}
