/*
 * Wallet screen showing gold coin and points balances and a list of recharge packages. onCreate
 * first shows cached values from ApplicationBase.preferences. Each onResume starts a CreditTask, a
 * NearAdTask and a RechargeListTask. Their results come back through onTaskResult, which
 * overwrites the fields and refreshes the views, and also rewrites the cache for balances. Picking
 * a package opens ChooseRechargeWayActivity with the same four extras, whether it comes from
 * tapping its row or from the adapter's event 100. The balance and points rows open
 * SetHelpActivity with different helpName values.
 */
package com.elvoria.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoria.R;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.common.callback.EventListener;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.more.adapter.RechargeAdapter;
import com.elvoria.more.entity.Recharge;
import com.elvoria.more.task.CreditTask;
import com.elvoria.more.task.RechargeListTask;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.nearby.task.NearAdTask;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.SetHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener,
		TaskCallback {
	private TextView coinsText;

	private TextView pointsText;

	private View topLine;

	private ListView functionList;// 钱包充值列表

	private String goldcoin;

	private String points;

	/**
	 * Empty means no cached list. onCreate then shows loadingDialog until a taskID 9 result
	 * arrives.
	 */
	private String rechargeJson = "";

	private List<Recharge> recharges = new ArrayList<Recharge>();

	private RechargeAdapter adapter;

	private LoadingDialog loadingDialog;

	private LinearLayout moneyLayout;// 点击余额条目

	private LinearLayout jifenLayout;// 点击积分条目

	// 充值id
	private Integer rechargeType = 2;

	/**
	 * Keys for each function-item map: icon resource, title string resource, and a Boolean for the
	 * new marker. itemIds lists view ids in the same order.
	 */
	private final String[] itemKeys = { "logo", "title", "haveNew" };

	private final int[] itemIds = { R.id.logoImageView, R.id.titleTextView,
			R.id.newImageView

	};

	/**
	 * itemIcons and itemTitles are parallel arrays, each with four entries, read together by index
	 * in the onCreate loop.
	 */
	private final int[] itemIcons = { R.drawable.ms_my_way,
			R.drawable.ms_wallet_integral_iocn, R.drawable.ms_my_wallet_icon,
			R.drawable.ms_wallet_bill_icon };

	private final int[] itemTitles = { R.string.make_money_strategy,

	R.string.points_exchange, R.string.recharge_coins, R.string.coins_bill };

	MoreTipsHelper helper = new MoreTipsHelper();

	// 钱包功能列表结果
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	EventListener rechargeListener = new EventListener() {

		@Override
		public void onEvent(int eventModel, Object ob) {
			// Event 100 carries the chosen Recharge as ob. Other event codes, and the
			// four-argument overload, do nothing.
			if (eventModel == 100) {// 充值操作
				Recharge recharge = (Recharge) ob;
				if (recharge != null) {
					Intent it = new Intent(MyWalletActivity.this,
							ChooseRechargeWayActivity.class);
					it.putExtra("goldcoin", recharge.getTitle());
					it.putExtra("money", recharge.getPrice_text());
					it.putExtra("id", recharge.getId());
					it.putExtra("pay_type", recharge.getPay_modes());
					launchActivity(it);
				}
			}

		}

		@Override
		public void onEvent(int eventModel, Object ob, Object ob1, Object ob2) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);

		// 性别为"1"时隐藏积分条目
		jifenLayout = (LinearLayout) findViewById(R.id.jifenyueLayout);
		if (ApplicationBase.currentUser != null && StringUtil.isNotEmpty(ApplicationBase.currentUser.getGender()) && "1".equals(ApplicationBase.currentUser.getGender())) {
			jifenLayout.setVisibility(View.GONE);
			findViewById(R.id.divider_line_one3).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.titleTextView))
				.setText(R.string.my_wallet);
		Button rightButton = (Button) findViewById(R.id.rightButton);
		// Only the right-hand drawable is set, so the button shows as an icon that opens the
		// credit help page in onClick.
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.mywallet_question_bg, 0);
		rightButton.setVisibility(View.VISIBLE);
		coinsText = (TextView) findViewById(R.id.coinsBalanceTextView);
		pointsText = (TextView) findViewById(R.id.pointsBalanceTextView);
		topLine = (View) findViewById(R.id.functionListViewTopLine);

		moneyLayout = (LinearLayout) findViewById(R.id.ll_mywall_money_surplus);
		moneyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去收益明细
				startActivity(new Intent(MyWalletActivity.this,
						SetHelpActivity.class).putExtra("helpName", "GoldList"));
			}
		});

		jifenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyWalletActivity.this,
						SetHelpActivity.class);
				it.putExtra("helpName", "PointsMall");
				startActivity(it);
			}
		});

		functionList = (ListView) findViewById(R.id.functionListView);

		// 钱包充值列表显示
		adapter = new RechargeAdapter(MyWalletActivity.this, recharges,
				rechargeListener);
		functionList.setAdapter(adapter);
		functionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Recharge recharge = (Recharge) parent
						.getItemAtPosition(position);
				if (recharge != null) {
					Intent it = new Intent(MyWalletActivity.this,
							ChooseRechargeWayActivity.class);
					it.putExtra("goldcoin", recharge.getTitle());
					it.putExtra("money", recharge.getPrice_text());
					it.putExtra("id", recharge.getId());
					it.putExtra("pay_type", recharge.getPay_modes());
					launchActivity(it);
				}
			}
		});

		final List<Map<String, Object>> contents = items;
		for (int i = 0; i < itemIcons.length; i++) {
			// && binds tighter than ||, so indices 2 and 3 are always added. Indices 0 and 1 need
			// the "isGirl" preference, which defaults to true; when it is false, only
			// recharge_coins and coins_bill are added.
			if (i != 0 && i != 1 || AppPrefs.getBoolean("isGirl", true)) {
				final Map<String, Object> item = new HashMap<String, Object>();
				item.put(itemKeys[0], itemIcons[i]);
				item.put(itemKeys[1], itemTitles[i]);
				// Only the points exchange item at index 1 can carry the new marker. It is set
				// when either the points tip or the exchange tip is pending.
				if (i == 1) {
					if (helper.hasPointsTip() || helper.hasExchangeTip()) {
						item.put(itemKeys[2], true);
					} else {
						item.put(itemKeys[2], false);
					}
				} else {
					item.put(itemKeys[2], false);
				}

				contents.add(item);
			}
		}

		// 从缓存拿金币余额信息
		goldcoin = ApplicationBase.preferences.getString(
				"goldcoin", "");
		points = ApplicationBase.preferences.getString("jifen", "");

		AdInfoParser parse = new AdInfoParser();
		rechargeJson = ApplicationBase.preferences.getString(
				"rechargelist", "");
		// Cached balances are shown only when both are non-empty. Otherwise the views keep their
		// layout text until a CreditTask result arrives.
		if (!StringUtil.isEmpty(goldcoin) && !StringUtil.isEmpty(points)) {
			refreshBalances();
		}
		if (!StringUtil.isEmpty(rechargeJson)) {
			recharges.clear();
			// The parsed list replaces the field. refreshRecharges pushes it to the adapter only
			// if it holds at least one item.
			recharges = parse.parseRecharges(rechargeJson);
			refreshRecharges();
		} else {
			// No cached list: the dialog stays up until onTaskResult handles taskID 9, which
			// dismisses it and sets the field to null.
			loadingDialog = new LoadingDialog(MyWalletActivity.this);
			loadingDialog.prepare();
			loadingDialog.display();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取后台信息
		new CreditTask(this, 0).start("goldcoin,jifen");
		new NearAdTask(this, 5)
				.start(String.valueOf(rechargeType));
		
		new RechargeListTask(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.rightButton:
			// With no network the toast appears and the whole wallet screen finishes, rather than
			// just skipping the help page.
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtil.show(MyWalletActivity.this, "网络异常，请检查网络", Toast.LENGTH_LONG);
				finish();
				break;
			}
			// 跳帮助
			Intent it = new Intent(MyWalletActivity.this, SetHelpActivity.class);
			it.putExtra("helpName", "mycredit");
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * A null field shows "0", while an empty string is shown as is. Called after the cache load
	 * and after every taskID 0 result.
	 */
	private void refreshBalances() {
		if (goldcoin != null)
			coinsText.setText(goldcoin);
		else
			coinsText.setText("0");
		
		if (points != null)
			pointsText.setText(points);
		else
			pointsText.setText("0");
	}

	@Override
	public void onTaskResult(int taskID, Map<String, Object> data) {
		// taskID 0 carries the balances JSON and 9 carries the recharge list string. Any other id
		// is ignored here.
		if (taskID == 0) {
			// 金币和积分余额
			JSONObject result = (JSONObject) data.get("result");
			if (result != null) {
				try {
					// A missing key keeps the previous value, which is then written back to the
					// cache unchanged. A null result skips parsing and caching but still refreshes
					// the views.
					if (result.has("goldcoin")) {
						goldcoin = result.getString("goldcoin");
					}
					if (result.has("jifen")) {
						points = result.getString("jifen");
					}
					// 金币余额缓存
					ApplicationBase.preferences
							.edit()
							.putString("goldcoin",
									goldcoin)
							.commit();
					// 积分缓存
					ApplicationBase.preferences
							.edit()
							.putString("jifen", points)
							.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			refreshBalances();
		} else if (taskID == 9) {
			// Dismissed on any taskID 9 result, even an empty one, so the dialog does not outlive
			// the first list response.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// Unlike the balances, the fetched list is not written back to the "rechargelist"
			// preference here.
			rechargeJson = (String) data.get("result");
			AppLogs.debug("zhangsan", "充值列表：" + rechargeJson);
			// An empty result leaves the current list and the adapter untouched.
			if (!StringUtil.isEmpty(rechargeJson)) {
				AdInfoParser parse = new AdInfoParser();
				recharges.clear();
				recharges = parse.parseRecharges(rechargeJson);
				AppLogs.info("lisi", recharges + "");
				refreshRecharges();
			}
		}
	}

	private void refreshRecharges() {
		// A null or empty parse result is not pushed, so the adapter keeps showing the previous
		// packages.
		if (recharges != null && recharges.size() > 0) {
			adapter.setData(recharges);
			adapter.notifyDataSetChanged();
		}
	}
}
