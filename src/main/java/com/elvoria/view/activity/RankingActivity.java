/*
 * Hosts ranking tabs in a ViewPager whose pages come from a JSON list of RankingListType cached
 * under "ranklist_type". loadRankingList parses that cache and either fills RankingPagerAdapter
 * and the tab indicator, or shows a tap-to-refresh panel. Tapping the panel reuses a cache younger
 * than two minutes, or else starts FetchRankingConfigTask, whose callback calls loadRankingList
 * again. The search button text follows the "sex" and "onecity" preferences; these are set on a
 * user's first visit and after the filter screen returns. The back key sends the user to the home
 * screen instead of closing the activity.
 */
package com.elvoria.view.activity;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.common.view.viewpagerindicator.TabPageIndicator;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.nearby.view.NearbyFilterActivity;
import com.elvoria.nearby.view.NearbyUserFragment;
import com.elvoria.ranking.entity.RankingListType;
import com.elvoria.ranking.task.FetchRankingConfigTask;
import com.elvoria.ranking.views.list.LoveRankingListFragment;
import com.elvoria.ranking.views.list.RankingListFragment;
import com.elvoria.ranking.views.list.SubRankingPagerFragment;
import com.elvoria.view.BaseFragmentActivity;
import com.elvoria.view.fragment.BaseFragment;
import com.elvoria.view.fragment.FragmentTabAdapter;
import com.elvoria.view.fragment.TabIndicatorAdapter;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private RankingPagerAdapter pagerAdapter;

	private ProgressBar progressBar;
	private TextView refreshTipText;
	private View refreshView;

	private Button searchButton;

	/**
	 * Built at field initialization with the application context, not this activity.
	 */
	private SharePreferenceHelp prefs = SharePreferenceHelp
			.getInstance(ApplicationBase.appContext);

	/** 是否强制刷新 */
	public static boolean forceRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);

		// Tint is disabled just before the spacer height is computed; with tint off the spacer
		// gets height 0.
		setTranslucentStatus(false);
		getTintManager().setStatusBarTintEnabled(false);

		View statusView = findViewById(R.id.statusBarTintView);
		ViewGroup.LayoutParams statusViewLayoutParams = statusView
				.getLayoutParams();
		statusViewLayoutParams.height = getTintManager().isStatusBarTintEnabled() ? getStatusBarHeight(this) : 0;
		statusView.setLayoutParams(statusViewLayoutParams);

		searchButton = (Button) findViewById(R.id.leftButton);
		// The left search button is hidden, but its text is still kept up to date below.
		searchButton.setVisibility(View.GONE);
		Button rButton = (Button) findViewById(R.id.rightButton);
		rButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.mywallet_question_bg, 0);
		rButton.setVisibility(View.VISIBLE);

		refreshView = findViewById(R.id.refreshLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		refreshTipText = (TextView) findViewById(R.id.refreshTipText);

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		// The adapter is attached empty here; loadRankingList fills it and attaches it again.
		pagerAdapter = new RankingPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setTabAdapter(new TabIndicatorAdapter(pagerAdapter));

		loadRankingList();

		// 设置搜索标签默认状态
		searchButton.setBackgroundResource(0);
		// The label combines the stored "sex" filter ("0" none, "1" male, "2" female, going by the
		// label texts) with the "onecity" flag. For example, sex "2" with onecity 1 gives the
		// same-city female label. Any other sex value gives the plain label.
		if ("0".equals(prefs.getStringValue("sex"))) {
			searchButton.setText(1 == SharePreferenceHelp.getInstance(this)
					.getIntValue("onecity", 0) ? "搜索(同城)" : "搜索");
		} else if ("1".equals(prefs.getStringValue("sex"))) {
			searchButton.setText(1 == SharePreferenceHelp.getInstance(this)
					.getIntValue("onecity", 0) ? "搜索(同城,男)" : "搜索(男)");
		} else if ("2".equals(prefs.getStringValue("sex"))) {
			searchButton.setText(1 == SharePreferenceHelp.getInstance(this)
					.getIntValue("onecity", 0) ? "搜索(同城,女)" : "搜索(女)");
		} else {
			searchButton.setText("搜索");
		}
		// On the first visit per user id, the filter is set to the gender opposite the current
		// user. The flag is then cleared, so later visits keep the user's own choice. A gender
		// other than "1" or "2" leaves the filter as it was but still clears the flag.
		if (SharePreferenceHelp.getInstance(this).getBooleanValue(
				"firstFilterzp" + ApplicationBase.currentUser.getUserid(), true)) {
			if (ApplicationBase.currentUser.getGender().equals("1")) {// 男性
				prefs.setStringValue("sex", "2");
				searchButton
						.setText(1 == SharePreferenceHelp.getInstance(this)
								.getIntValue("onecity", 0) ? "搜索(同城,女)" : "搜索(女)");
			} else if (ApplicationBase.currentUser.getGender().equals("2")) {// 女性
				prefs.setStringValue("sex", "1");
				searchButton
						.setText(1 == SharePreferenceHelp.getInstance(this)
								.getIntValue("onecity", 0) ? "搜索(同城,男)" : "搜索(男)");
			}
			SharePreferenceHelp.getInstance(this).setBooleanValue(
					"firstFilterzp" + ApplicationBase.currentUser.getUserid(), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Without the super call no view or fragment state is saved, so after recreation onCreate
	 * rebuilds the pages from preferences.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Do nothing, but prevent it call super method
	}

	@SuppressWarnings("unchecked")
	private void loadRankingList() {
		((TextView) findViewById(R.id.titleTextView))
				.setText(R.string.ranking_list);
		findViewById(R.id.rl_leftButton).setVisibility(View.GONE);
		// When nothing is cached, Gson returns null for the empty default. The null check below
		// turns that into an empty list, which shows the refresh panel.
		String json = AppPrefs.getString("ranklist_type", "");
		Gson gson = new Gson();
		List<RankingListType> rankingListTypes = gson.fromJson(
				json,
				new TypeToken<List<RankingListType>>() {
				}.getType());
		if (rankingListTypes == null) {
			rankingListTypes = new ArrayList<RankingListType>();
		}
		if (rankingListTypes != null && !rankingListTypes.isEmpty()) {
			refreshView.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			// Setting the adapter again after setData makes the ViewPager recreate its pages for
			// the new types; notifyDataSetChanged then rebuilds the tabs.
			pagerAdapter.setData(rankingListTypes);
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.notifyDataSetChanged();
		} else {
			refreshView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			refreshTipText.setText(R.string.ranking_list_empty_refresh_tip);

			tabIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs when FetchRankingConfigTask completes and only re-reads the cache. Tabs appear only if
	 * the cached entry now holds a non-empty list; otherwise the refresh panel shows its tip again
	 * with the progress bar hidden.
	 */
	private BaseAsyncTask.AsyncCallback rankingCallback = new BaseAsyncTask.AsyncCallback() {

		@Override
		protected final void onComplete(Object result) {
			loadRankingList();
		}

	};

	/**
	 * Handles clicks on the two filter buttons, the help button and the refresh panel, chosen by
	 * view id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			// The filter screen opens with request code 1, which onActivityResult matches, and
			// receives the current sex filter as initSex.
			EventTracker.trackEvent(72);
			Intent nearbyFIlterIntent = new Intent(this,
					NearbyFilterActivity.class);
			nearbyFIlterIntent.putExtra("initSex",
					prefs.getStringValue("sex"));
			startActivityForResult(nearbyFIlterIntent, 1);
			break;
		case R.id.rightButton:
			// Without a network connection, the toast is shown and the activity closes instead of
			// opening the rules page.
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtil.show(RankingActivity.this, "网络异常，请检查网络", 1);
				finish();
			} else {
				Intent intent = new Intent(this, SetHelpActivity.class);
				intent.putExtra("url", "http://m.service.example/guide/rule.html");
				startActivity(intent);
			}
			break;
		case R.id.refreshLayout:
			// A visible progress bar means a load is already running, so repeated taps are
			// ignored.
			if (progressBar.getVisibility() == View.VISIBLE) {
				// Do nothing
			} else {
				progressBar.setVisibility(View.VISIBLE);
				refreshTipText.setText(R.string.loading);

				String json = AppPrefs.getString("ranklist_type", "");
				String lastTimeRank = AppPrefs
						.getValue("lasttime_Ranking");
				if (!StringUtil.isEmpty(json)) {
					// A cached list younger than 120000 ms is reused without a fetch. For example,
					// a fetch 90 s ago reloads from the cache, while one 180 s ago starts a new
					// task. This requires "lasttime_Ranking" to hold epoch milliseconds whenever
					// the JSON is present.
					long interval = System.currentTimeMillis()
							- Long.parseLong(lastTimeRank);
					if (interval <= 120000) {
						loadRankingList();
						// Leaving the switch here skips starting the task.
						break;
					}
				}

				FetchRankingConfigTask task = new FetchRankingConfigTask();
				task.setCallback(rankingCallback);
				task.start();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Filter result 1 stores sex "2", 2 stores "1" and 3 stores "0". Any other value leaves
		// the filter unchanged, but page 0 is still refreshed. That cast requires the first page
		// to be a NearbyUserFragment, i.e. the first cached type is named "nearbyUser" and has no
		// sub-ranks.
		if (requestCode == 1) {
			int filterResult = data.getIntExtra("sex", 0);
			if (filterResult == 1) {
				prefs.setStringValue("sex", "2");
				searchButton.setText(1 == SharePreferenceHelp.getInstance(this)
						.getIntValue("onecity", 0) ? "搜索(同城,女)" : "搜索(女)");
			} else if (filterResult == 2) {
				prefs.setStringValue("sex", "1");
				searchButton.setText(1 == SharePreferenceHelp.getInstance(this)
						.getIntValue("onecity", 0) ? "搜索(同城,男)" : "搜索(男)");
			} else if (filterResult == 3) {
				prefs.setStringValue("sex", "0");
				searchButton.setText(1 == SharePreferenceHelp.getInstance(this)
						.getIntValue("onecity", 0) ? "搜索(同城)" : "搜索");
			}
			((NearbyUserFragment) pagerAdapter.getItem(0)).refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home launcher as a new task and consumes the key, so this activity stays
		// in the back stack instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps each cached RankingListType to a page. A type with sub-ranks gets a
	 * SubRankingPagerFragment and the whole type serialized. Otherwise the type's name selects the
	 * love, nearby-user or generic list fragment and is passed as rankingTypeName.
	 */
	private static final class RankingPagerAdapter extends FragmentTabAdapter {

		public RankingPagerAdapter(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public final Fragment getFragment(int position, Object data) {
			RankingListType type = (RankingListType) data;
			Class clazz;
			Bundle arguments = new Bundle();
			List<RankingListType> subRankingList = type.getSubrank();
			if (subRankingList != null && !subRankingList.isEmpty()) {
				clazz = SubRankingPagerFragment.class;
				arguments.putSerializable("rankingType", type);
			} else {
				String name = type.getName();
				arguments.putString("rankingTypeName", name);
				if ("love_new".equals(name)) {
					clazz = LoveRankingListFragment.class;
				} else if ("nearbyUser".equals(name)) {
					clazz = NearbyUserFragment.class;
				} else {
					clazz = RankingListFragment.class;
				}
			}
			// Only the first page gets true as the last argument.
			return BaseFragment.newInstance(activity, clazz, arguments,
					position == 0);
		}

		@Override
		public final CharSequence getPageTitle(Object data) {
			RankingListType type = (RankingListType) data;
			// Each tab's label is its type's title.
			return type.getTitle();
		}

	}

}
