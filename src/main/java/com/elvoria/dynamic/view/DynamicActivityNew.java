/*
 * Shows a swipeable tab strip of dynamic-list categories that are parsed from a JSON string kept
 * in AppPrefs. Each category becomes either a plain list page or a page of sub-rankings. The top
 * buttons open the filter screen, whose result is saved to preferences and rebroadcast as a gender
 * filter, or the publish screen. A receiver registered in onCreate and unregistered in onDestroy
 * refreshes the tab red dots and logs lock events. The back key sends the user to the home screen
 * instead of closing this screen.
 */
package com.elvoria.dynamic.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.asynctask.BaseAsyncTask.AsyncCallback;
import com.elvoria.common.view.viewpagerindicator.TabPageIndicator;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.dynamic.ranking.DynamicListFragment2;
import com.elvoria.dynamic.ranking.SubRankFragment;
import com.elvoria.invite.activity.PublicActivity;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.ranking.entity.RankingListType;
import com.elvoria.ranking.task.FetchRankingConfigTask;
import com.elvoria.view.BaseFragmentActivity;
import com.elvoria.view.fragment.BaseFragment;
import com.elvoria.view.fragment.FragmentTabAdapter;
import com.elvoria.view.fragment.TabIndicatorAdapter;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivityNew extends BaseFragmentActivity {
	private ProgressBar loadingBar;
	private TextView emptyTipText;
	private View emptyLayout;
	private ViewPager viewPager;
	private RankingTabAdapter pagerAdapter;// 数据适配去
	private TabPageIndicator tabIndicator;
	private Button searchButton;
	/**
	 * Shared with onCreate and onActivityResult, which write the "selectSex" and "avatarstatus"
	 * values that the filter screen reads back.
	 */
	private SharePreferenceHelp preferences = SharePreferenceHelp
			.getInstance(ApplicationBase.appContext);
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private PointReceiver pointReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_list_new);
		setTranslucentStatus(false);
		getTintManager().setStatusBarTintEnabled(false);
		View statusBar = findViewById(R.id.statusBarTintView);
		ViewGroup.LayoutParams params = statusBar.getLayoutParams();
		// The spacer takes the real status bar height only when the tint manager reports a status
		// bar, and 0 otherwise, so no empty strip is left above the title.
		params.height = getTintManager().isStatusBarAvailable() ? getStatusBarHeight(this) : 0;
		statusBar.setLayoutParams(params);

		searchButton = (Button) findViewById(R.id.leftButton);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.btn_list_top_search, 0);
		searchButton.setVisibility(View.VISIBLE);
		Button pubButton = (Button) findViewById(R.id.rightButton);
		pubButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.btn_list_top_add, 0);
		pubButton.setVisibility(View.VISIBLE);

		emptyLayout = findViewById(R.id.refreshLayout);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar);
		emptyTipText = (TextView) findViewById(R.id.refreshTipText);

		viewPager = (ViewPager) findViewById(R.id.pager_dynamic_list);
		pagerAdapter = new RankingTabAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator_dynamic_list);
		// The pager gets its adapter before the indicator binds to it, and the indicator adapter
		// receives the same pagerAdapter, so tab titles come from RankingTabAdapter.getTitle.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setIndicatorAdapter(new TabIndicatorAdapter(pagerAdapter));

		// This has to run after every view is looked up, because it switches the visibility of the
		// empty layout, the loading bar, the indicator and the pager.
		loadDynamicTabs();
		searchButton.setBackgroundResource(0);
		// 第一次筛选的状态恢复到默认一次，筛选时候使用
		if (SharePreferenceHelp.getInstance(this).getBooleanValue(
				"firstFilterzp" + ApplicationBase.currentUser.getUserid(), true)) {
			// Runs once per account: the flag key ends with the user id and is set to false below,
			// so later launches keep the value the filter stored.
			if (ApplicationBase.currentUser.getGender().equals("1")) {
				preferences.setIntValue("selectSex", 0);
			} else if (ApplicationBase.currentUser.getGender().equals("2")) {
				preferences.setIntValue("selectSex", 0);
			}
			SharePreferenceHelp.getInstance(this).setBooleanValue(
					"firstFilterzp" + ApplicationBase.currentUser.getUserid(), false);
		}
		pointReceiver = new PointReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvoria.dynamic.newpoint.action");
		intentFilter.addAction("com.elvoria.dynamic.locked.action");
		// Both actions go to one receiver, and this registration is paired with the unregister
		// call in onDestroy.
		registerReceiver(pointReceiver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		String is_lock_user = SharePreferenceHelp.getInstance(
				ApplicationBase.appContext).getStringValue("is_lock_user", "0");
		// Checked on every resume, so a locked user gets a fresh event_tag 2 broadcast each time
		// the screen comes back.
		if (is_lock_user != null && "1".equals(is_lock_user)) {
			Intent broadcast = new Intent("com.elvoria.dynamic.locked.frame.action");
			broadcast.putExtra("event_tag", 2);
			ApplicationBase.appContext.sendBroadcast(broadcast);
		}
	}

	// 加载动态列表的tab数据
	private void loadDynamicTabs() {
		String rankingListTypeList = AppPrefs.getString("dynamiclist_type", "");// 读取动态列表类型
		// The default is an empty string, and Gson returns null for empty input, so the null
		// fallback below covers the case where no config has been stored yet.
		List<RankingListType> itemList = AppGlobals.gson.fromJson(rankingListTypeList,
						new TypeToken<List<RankingListType>>() {
						}.getType());
		if (itemList == null) {
			itemList = new ArrayList<RankingListType>();
		}
		if (itemList == null || itemList.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			// Hiding the loading bar here re-arms the visibility guard in onClick, so the next tap
			// on the empty layout can retry.
			loadingBar.setVisibility(View.GONE);
			emptyTipText.setText(R.string.ranking_list_empty_refresh_tip);
			tabIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);

			pagerAdapter.setData(itemList);
			// The adapter is set again after setData so the pager rebuilds its pages for the new
			// list, and notifyDataSetChanged redraws the tabs.
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.notifyDataSetChanged();// 更新下
		}
	}

	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.leftButton:
		case R.id.rl_leftButton:// 打开筛选
			EventTracker.trackEvent(72);
			Intent intent = new Intent(this, DynamicFilterActivity.class);
			intent.putExtra("isNear", "0");// "0"表示动态列表
			// Request code 1 is the one that onActivityResult matches; the value "0" makes the
			// filter read and write the dynamic-list keys rather than the "_near" ones.
			this.startActivityForResult(intent, 1);
			break;
		case R.id.rightButton:// 发布动态
			// When there is no network, a toast is shown and the method returns before the publish
			// screen starts.
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtil.show(this, "网络异常，请检查网络", Toast.LENGTH_LONG);
				return;
			}
			Intent pubIntent = new Intent(this, PublicActivity.class);
			pubIntent.putExtra("tempindex", 0);
			this.startActivity(pubIntent);
			break;
		case R.id.refreshLayout:// 重新读取
			// A visible loading bar means a reload is already running, so repeated taps are
			// ignored until loadDynamicTabs hides it again.
			if (loadingBar.getVisibility() != View.VISIBLE) {
				loadingBar.setVisibility(View.VISIBLE);
				emptyTipText.setText(R.string.loading);
				String rankingListTypeList = AppPrefs.getString("dynamiclist_type", "");// 读取动态列表类型

				// An empty stored string means no tab config is cached, so it is fetched and
				// rankingTaskCallback reloads the tabs; otherwise the stored list is parsed again.
				if ("".equals(rankingListTypeList)) {
					FetchRankingConfigTask task = new FetchRankingConfigTask();
					task.setCallback(rankingTaskCallback);
					task.executeTask(new Void[0]);
				} else {
					loadDynamicTabs();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// The data is null when the filter closes without calling setResult, for example
			// through its cancel button, and then nothing is broadcast.
			if (data != null) {
				Intent sendAction = new Intent("com.elvoria.get.new_dynamic_list.action");
				int selectedSex = data.getIntExtra("sex", 0);
				if (selectedSex == 1) {// 男
					sendAction.putExtra("gender",
							String.valueOf(selectedSex));
					preferences.setIntValue("selectSex", 1);
				} else if (selectedSex == 2) {// 女
					sendAction.putExtra("gender",
							String.valueOf(selectedSex));
					preferences.setIntValue("selectSex", 2);
				} else if (selectedSex == 3) {// 都可以
					sendAction.putExtra("gender", "0");
					preferences.setIntValue("selectSex", 0);
				}
				int avatarStatus = data.getIntExtra("avatarstatus", -1);
				// -1 means the filter sent no avatar choice, as happens after a sex or city pick,
				// so the stored value is kept.
				if (avatarStatus != -1) {
					preferences.setIntValue("avatarstatus", avatarStatus);
				}
				// Sent even when no extra was added, so listeners reload with whatever filter they
				// already hold.
				ApplicationBase.appContext.sendBroadcast(sendAction);// 发送广播
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning true after launching the home screen means the key is consumed and this
		// activity is not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 直接返回Home
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering means a second call skips the unregister.
		if (pointReceiver != null) {
			unregisterReceiver(pointReceiver);
		}
		pointReceiver = null;
	}

	// 拉取榜单类型完成后重新加载tab
	private AsyncCallback rankingTaskCallback = 
			new AsyncCallback() {

		// The result object is ignored; the tabs are rebuilt only from whatever AppPrefs now
		// holds.
		@Override
		protected final void onResult(Object result) {
			loadDynamicTabs();
		}
	};

	/**
	 * Each RankingListType in the data list becomes one tab, with its title as the label.
	 */
	private static final class RankingTabAdapter extends FragmentTabAdapter {

		public RankingTabAdapter(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public final CharSequence getTitle(Object data) {
			RankingListType item = (RankingListType) data;
			return item.getTitle();
		}

		@Override
		public final Fragment createFragment(int postion, Object data) {
			Class fragmentClass;
			Bundle bundle = new Bundle();
			RankingListType item = (RankingListType) data;
			List<RankingListType> subRank = item.getSubrank();
			// A leaf item such as one with a null or empty subrank gets a list page keyed by its
			// name; an item with children is passed whole to SubRankFragment.
			if (subRank == null || subRank.isEmpty()) {
				bundle.putString("dynamicTypeName", item.getName());
				fragmentClass = DynamicListFragment2.class;
			} else {
				bundle.putSerializable("key_dynamic_type", item);
				fragmentClass = SubRankFragment.class;
			}
			// The last argument is true only for the first tab.
			return BaseFragment.newInstance(activity, fragmentClass, bundle,
					postion == 0);
		}
	}

	private final class PointReceiver extends BroadcastReceiver {// 自定的广播接收器,更新动态的提示点，记录锁定事件

		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparing against the constant first keeps a null action from throwing.
			if ("com.elvoria.dynamic.newpoint.action".equals(intent.getAction())) {
				if (tabIndicator != null) {
					tabIndicator.refreshNewPoint();// 更新提示点点
				}
			} else if ("com.elvoria.dynamic.locked.action".equals(intent.getAction())) {
				// -1 stands for a missing event_tag; the value is only logged.
				int model = intent.getIntExtra("event_tag", -1);
				AppLogs.print("===动态activity=model===="+model);
			} 
		}
	}
}
