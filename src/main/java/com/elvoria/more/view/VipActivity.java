package com.elvoria.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.callback.DataCallback;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.SettingsNavigator;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.adapter.ViewPagerAdapter;
import com.elvoria.more.entity.VipInfo;
import com.elvoria.more.entity.VipRight;
import com.elvoria.more.entity.VipTotal;
import com.elvoria.more.task.VipInfoTask;
import com.elvoria.more.util.VipViewPager;
import com.elvoria.more.view.layout.VipBelowLineView;
import com.elvoria.more.view.layout.VipTopLineView;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.nearby.task.LocationUserRequestTask;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心
 *
 */
public class VipActivity extends BaseActivity implements DataCallback, TaskCallback {
	private LinearLayout notVipBox; // 非会员信息框(要升级为vip)
	private LinearLayout topNotVipLayout; // 非会员的顶部动画信息条
	private RelativeLayout vipBox; // VIP信息框(之前已经是VIP)
	private TextView vipLevelView; // 用户VIP等级
	private TextView vipExpireView; // VIP过期时间
	private TextView notVipTitleView; // 非VIP用户顶部标题
	private TextView notVipSubtitleView; // 非VIP用户顶部正文
	private LinearLayout tabLayout;
	private int currentTab;

	private String showText;

	private List<View> pageViews = new ArrayList<View>();
	private DisplayImageOptions imageOptions = null;
	private LinearLayout[] topListBoxes = null;// VIP 列表项容器
	private LinearLayout[] belowListBoxes = null;// VIP 列表项容器
	private String[] tabTitles = null; // 列表项标题
	private ArrayList<TextView> tabTextViews = null;
	private ArrayList<TextView> tabLineViews = null;
	private VipViewPager viewPager = null;
	private ViewPagerAdapter pageAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_list);

		showText = getIntent().getStringExtra("showtext");

		((TextView) findViewById(R.id.titleTextView)).setText(R.string.mosheng_vip);
		Button rightButton = ((Button) findViewById(R.id.rightButton));
		rightButton.setText(R.string.settings);
		rightButton.setVisibility(View.VISIBLE);

		topNotVipLayout = (LinearLayout) findViewById(R.id.top_not_vip_anim_layout);
		notVipBox = (LinearLayout) findViewById(R.id.top_not_vip_box);
		vipBox = (RelativeLayout) findViewById(R.id.top_vip_box);
		tabLayout = (LinearLayout) findViewById(R.id.vip_tab);

		vipLevelView = (TextView) findViewById(R.id.top_vip_iv);
		notVipTitleView = (TextView) findViewById(R.id.tv_top_not_vip_anim);
		notVipSubtitleView = (TextView) findViewById(R.id.tv_down_not_vip_anim);
		vipExpireView = (TextView) findViewById(R.id.top_vip_tx2);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

		// Cached VIP_INFOS is shown at once. VipInfoTask then refreshes it, and onTaskResult
		// reloads on success.
		loadVipInfo();
		new VipInfoTask(this).execute(new Void[] {});

		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.elvoria.recharge.ok.action");
		// Registered here and unregistered in onDestroy. The field is nulled there so a second
		// onDestroy does not unregister twice.
		registerReceiver(this.rechargeReceiver, intfilter);

		setEventCallback(new EventCallback() {
			@Override
			public void onEvent(Event eventObject) {
				finish();
			}
		});

		if (StringUtil.isNotEmpty(showText)) {
			topNotVipLayout.setVisibility(View.VISIBLE);
			notVipBox.setVisibility(View.GONE);
			String title = showText, subtitle = showText;
			// Splits at the first newline. The subtitle keeps the newline, so "A\nB" gives title
			// "A" and subtitle "\nB". Text with no newline, or starting with one, is shown whole
			// in both views.
			int index = showText.indexOf("\n");
			if (index > 0) {
				title = showText.substring(0, index);
				subtitle = showText.substring(index);
			}
			notVipTitleView.setText(title);
			notVipSubtitleView.setText(subtitle);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_top);
			topNotVipLayout.startAnimation(anim);
			anim.setFillAfter(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.rechargeReceiver != null)
			unregisterReceiver(this.rechargeReceiver);
		this.rechargeReceiver = null;
		currentTab = 0;
	}

	// BroadcastReceiver
	BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.elvoria.recharge.ok.action")) {
				new VipInfoTask(VipActivity.this).execute(new Void[] {});
				// After a recharge, VIP info is reloaded and the location request is re-sent. The
				// request passes the user id, then coord[1], then coord[0].
				Double[] coord = ApplicationBase.getLocation();
				LocationUserRequestTask mTask = new LocationUserRequestTask(
						VipActivity.this, 1);
				mTask.execute(new String[] { ApplicationBase.userInfo.getUserid(),
						String.valueOf(coord[1]), String.valueOf(coord[0]) });
			}
		}
	};

	private void setupViewPager() {
		viewPager = (VipViewPager) findViewById(R.id.vip_pager);
		pageAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				currentTab = index;
				selectTab(index);
			}
		});

		// currentTab survives a reload, so a rebuilt pager returns to the tab the user had open.
		// Tab 0 needs no call because tabs are built with index 0 highlighted.
		if (currentTab > 0) {
			viewPager.setCurrentItem(currentTab);
			selectTab(currentTab);
		}
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View clickView) {
			// The tag is the tab's Integer index, set in loadVipInfo, and it matches the page
			// index.
			int tag = (Integer) clickView.getTag();
			if (currentTab != tag) {
				currentTab = tag;
				if (viewPager != null) {
					viewPager.setCurrentItem(currentTab);
					selectTab(currentTab);
				}
			}
		}

	};

	private void selectTab(int index) {
		// tabTextViews, tabLineViews and pageViews are filled in the same loop, so index i refers
		// to the same tab in all three.
		if (pageViews == null || pageViews.size() <= 0)
			return;
		for (int i = 0; i < pageViews.size(); i++) {
			if (i == index) {
				tabTextViews.get(i).setTextColor(ResourceUtil.getColor(R.color.vip_tab_color));
				tabLineViews.get(i).setVisibility(View.VISIBLE);
			} else {
				tabTextViews.get(i).setTextColor(ResourceUtil.getColor(R.color.black));
				tabLineViews.get(i).setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * 加载用户VIP信息
	 */
	private void loadVipInfo() {
		new AdInfoParser();
		String vipinfos = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("VIP_INFOS", "");
		if (StringUtil.isEmpty(vipinfos)) {
			return;
		}
		JSONObject obj = JsonUtil.parseObject(vipinfos);
		// Without a "vip" object the VIP and non-VIP boxes are left as they are, but tab data is
		// still read.
		if (obj != null && obj.has("vip")) {
			String level = null;
			String type = null;
			try {
				JSONObject vip = obj.getJSONObject("vip");
				level = vip.getString("level");
				type = vip.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			boolean isVip = false;
			// A type that is null, empty or "0" means not VIP. "2" shows the diamond icon, "3"
			// shows the black icon, and any other value shows gold.
			if (!StringUtil.isEmpty(type) && !type.equals("0")) {
				isVip = true;
			}
			if (isVip) {
				notVipBox.setVisibility(View.GONE);
				vipBox.setVisibility(View.VISIBLE);
				if (!StringUtil.isEmpty(level)) {
					vipLevelView.setText(level);
				}

				vipLevelView.setTextColor(ResourceUtil.getColor(R.color.white));
				if ("2".equals(type)) {
					vipLevelView.setBackground(ResourceUtil.getDrawable(R.drawable.vip_diamond_icon));
				} else if ("3".equals(type)) {
					vipLevelView.setBackground(ResourceUtil.getDrawable(R.drawable.vip_black_icon));
					vipLevelView.setTextColor(ResourceUtil.getColor(R.color.vip_black_text_color));
				} else {
					vipLevelView.setBackground(ResourceUtil.getDrawable(R.drawable.vip_gold_icon));
				}

				String date = AdInfoParser.getVipLimitTime();
				vipExpireView.setText("有效期: " + date);
			}
		}
		// If parsing failed, obj is null here. The exception lands in the catch, total_list stays
		// null and the method returns with no tabs.
		ArrayList<VipTotal> total_list = null;
		try {
			JSONArray data = obj.optJSONArray("data");
			if (data != null) {
				Gson gson = new Gson();
				total_list = gson.fromJson(data.toString(), new TypeToken<ArrayList<VipTotal>>() {
				}.getType());
			}
		} catch (Exception ex) {
			AppLogs.logError("===total=e===" + ex.getMessage());
		}
		if (total_list == null || total_list.size() <= 0) {
			return;
		}

		// Each call rebuilds tabs, boxes and pages from scratch, so a reload replaces the old
		// content rather than appending to it.
		if (topListBoxes != null) {
			topListBoxes = null;
		}
		topListBoxes = new LinearLayout[total_list.size()];
		if (belowListBoxes != null) {
			belowListBoxes = null;
		}

		if (tabLayout != null) {
			tabLayout.removeAllViews();
		}
		belowListBoxes = new LinearLayout[total_list.size()];
		tabTitles = new String[total_list.size()];
		tabTextViews = new ArrayList<TextView>();
		tabLineViews = new ArrayList<TextView>();
		pageViews = new ArrayList<View>();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each tab is 120dp by 48dp, converted to pixels for the screen density.
		int weight = DensityUtil.dip2px(VipActivity.this, 120.0F);
		int topWeight = DensityUtil.dip2px(VipActivity.this, 48.0F);
		for (int i = 0; i < total_list.size(); i++) {
			tabTitles[i] = total_list.get(i).getTitle();

			LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(
					weight, topWeight);
			View view_tab = inflater.inflate(
					R.layout.view_vip_tab_text, null);
			RelativeLayout tab_layout = (RelativeLayout) view_tab.findViewById(R.id.tab_layout);
			TextView tv_tab_text = (TextView) view_tab.findViewById(R.id.tab_name);
			TextView tv_tab_line = (TextView) view_tab.findViewById(R.id.tab_down);
			tab_layout.setTag(i);
			tab_layout.setOnClickListener(tabClickListener);
			if (StringUtil.isNotEmpty(tabTitles[i])) {
				tv_tab_text.setText(tabTitles[i]);
			}

			if (i == 0) {
				tv_tab_text.setTextColor(ResourceUtil.getColor(R.color.vip_tab_color));
				tv_tab_line.setVisibility(View.VISIBLE);
			} else {
				tv_tab_text.setTextColor(ResourceUtil.getColor(R.color.black));
				tv_tab_line.setVisibility(View.INVISIBLE);
			}
			tabTextViews.add(tv_tab_text);
			tabLineViews.add(tv_tab_line);
			if (tabLayout != null) {
				tabLayout.addView(view_tab, lp_tab);
			}

			//top
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			List<VipInfo> vipInfos = total_list.get(i).getInfo();
			View v = inflater.inflate(
					R.layout.activity_vip, null);
			topListBoxes[i] = (LinearLayout) v
					.findViewById(R.id.top_list_box);
			topListBoxes[i].removeAllViews();
			int topIndex = 1;
			for (VipInfo vipInfo : vipInfos) {
				VipTopLineView line = new VipTopLineView(this);
				LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(lp.width, lp.height);
				if (topIndex != 1) {
					rowLp.topMargin = 1;
				}
				topListBoxes[i].addView(line, rowLp);
				line.setCallback(this);
				line.setVipInfo(vipInfo);
				topIndex++;
			}

			//below
			List<VipRight> rights = total_list.get(i).getRights();
			belowListBoxes[i] = (LinearLayout) v
					.findViewById(R.id.below_list_box);
			belowListBoxes[i].removeAllViews();
			int belowIndex = 1;
			for (VipRight right : rights) {
				VipBelowLineView line = new VipBelowLineView(this);
				LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(lp.width, lp.height);
				if (belowIndex != 1) {
					rowLp.topMargin = 1;
				}
				belowListBoxes[i].addView(line, rowLp);
				line.setCallback(this);
				line.setVipRight(right);
				belowIndex++;
			}
			// Page i is added in the same order as tab i, so a tab's tag selects its own page.
			pageViews.add(v);
		}

		// The pager is set up only when at least one page was built.
		if (pageViews != null && pageViews.size() > 0) {
			setupViewPager();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
			case R.id.rl_leftButton:
				finish();
				break;
			case R.id.rightButton:
				SettingsNavigator.openSettings(VipActivity.this);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onTaskResult(int taskID, Map<String, Object> data) {
		if (taskID == 1) {
			// "suc" must be present as a Boolean; unboxing fails otherwise.
			boolean suc = (Boolean) data.get("suc");
			if (suc) {
				loadVipInfo();
			}
		}
	}

	@Override
	public final void onAction(int actionID, Map data) {
		// Action 1 carries the chosen VipInfo under "vipInfo". Its title, price, product id and
		// pay modes are passed on to the recharge screen.
		if (actionID == 1) { // vip-listbox-item
			VipInfo vipInfo = (VipInfo) data.get("vipInfo");
			Intent intent = new Intent(VipActivity.this,
					ChooseRechargeWayActivity.class); // 充值方式选择界面
			intent.putExtra("goldcoin", vipInfo.getTitle());
			intent.putExtra("money", vipInfo.getPrice());
			intent.putExtra("id", vipInfo.getProduct_id());
			intent.putExtra("pay_type", vipInfo.getPay_modes());
			intent.putExtra("vipInfo", vipInfo);
			openActivity(intent);
		}
	}
}
