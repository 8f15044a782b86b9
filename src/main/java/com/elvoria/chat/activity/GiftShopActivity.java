/*
 * Gift shop screen: it shows the user's coin balance, one tab per gift type read from stored JSON,
 * and a grid of gifts for each tab, and tracks which gifts are chosen. onCreate reads the receiver
 * and service extras and startIndex, shows the cached balance, builds the tabs with loadGiftTypes
 * and starts GetGiftListIntentService; local broadcasts then reload the tabs, refresh the balance,
 * close the screen or change a selection. Selection state lives in static fields (goldCoins,
 * selectedCoins, selectedGiftCount, pagerAdapter, giftListener) and in PublicActivity.giftList,
 * which the activity's receiver and each GiftShopFragment update side by side. startIndex 5 and 6
 * add a done button and a coin check on leaving; onDestroy saves the current tab and resets the
 * counters.
 */
package com.elvoria.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.chat.adapter.GiftShopAdapter;
import com.elvoria.chat.asynctask.GetGiftListIntentService;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.common.view.viewpagerindicator.TabPageIndicator;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.invite.activity.PublicActivity;
import com.elvoria.more.task.CreditTask;
import com.elvoria.more.view.MyWalletActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseFragmentActivity;
import com.elvoria.view.fragment.BaseFragment;
import com.elvoria.view.fragment.FragmentTabAdapter;
import com.elvoria.view.fragment.TabIndicatorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物商城页面
 */
public class GiftShopActivity extends BaseFragmentActivity implements TaskCallback {
    /**
     * Balance from the last CreditTask result, compared with selectedCoins in onClick. It is 0
     * until that result arrives, so any selection costing more than 0 counts as over budget until
     * then.
     */
    public static int goldCoins = 0;
    /**
     * Running cost of the chosen gifts, price times count, raised and lowered by giftListener
     * events 100 and 101 and by GIFT_CHOOSE_REFRESH broadcasts. Example: choosing a gift priced
     * "30" with count 1 adds 30.
     */
    public static int selectedCoins = 0;
    public static int defaultType = 1;
    /**
     * Number of chosen gifts, changed by GiftShopFragment's receiver and capped there at 3; the
     * activity's receiver also stops adding coins once it reaches 3.
     */
    public static int selectedGiftCount = 0;

    /** 向谁发礼物 */
    private String receiverId = "";

    /**
     * Not set from the intent in this class, so GiftDetailActivity gets this initial value as
     * blog_id; a blogId extra is read into serviceTypeId instead.
     */
    private String blogId = "";

    /** 发礼物的类型 */
    private String serviceType = "";

    private String serviceTypeId = "";

    /** 礼物商城的页面加载处理器 */
    private static GiftPagerAdapter pagerAdapter;

    /** 礼物选择事件处理器 */
    private static EventListener giftListener = new EventListener() {
        @Override
        public final void onEvent(int eventModel, Object obj, Object obj2, Object obj3) {
            // Event 100 adds a gift: its count is forced to 1, its price parsed by
            // StringUtil.toInt is added to selectedCoins, and the gift is moved to the end of
            // PublicActivity.giftList. Event 101 subtracts price times the gift's current count
            // and drops it from the list. Other event ids are ignored.
            switch (eventModel) {
            case 100:
                Gift gift = (Gift) obj;
                if (gift != null) {
                    gift.setNum(1);
                    int temp_coin = StringUtil.toInt(gift.getPrice());
                    selectedCoins += gift.getNum() * temp_coin;
                    AppLogs.debug("==333=GiftShopActivity.goldcoins_get=====" + selectedCoins);
                    if (PublicActivity.giftList == null)
                        PublicActivity.giftList = new ArrayList<Gift>();
                    if (PublicActivity.giftList.contains(gift)) {
                        PublicActivity.giftList.remove(gift);
                    }
                    if (!PublicActivity.giftList.contains(gift))
                        PublicActivity.giftList.add(gift);
                }
                break;
            case 101:
                Gift gift2 = (Gift) obj;
                if (gift2 != null) {
                    int temp_coin = StringUtil.toInt(gift2.getPrice());
                    selectedCoins -= gift2.getNum() * temp_coin;
                    AppLogs.debug("==444=GiftShopActivity.goldcoins_get=====" + selectedCoins);
                    if (PublicActivity.giftList == null)
                        PublicActivity.giftList = new ArrayList<Gift>();
                    if (PublicActivity.giftList.contains(gift2)) {
                        PublicActivity.giftList.remove(gift2);
                    }
                }
                break;
            default:
                break;
            }
        }

        // The two-argument event form is ignored.
        @Override
        public final void onEvent(int eventModel, Object obj) {
        }
    };
    /**
     * Entry mode from the index extra, 0 when absent: CallAnimationListener passes 1, 5 and 6
     * enable the done button and coin check, and 5, 6 and 7 ask the service for list type 2.
     * Fragments read it through their host activity.
     */
    private int startIndex = 0;
    private LoadingDialog loadingView;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private TextView coinTextView;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 礼物的接受者ID
        receiverId = getIntent().getStringExtra("userId");
        // type and type_id are passed on unchanged to GiftDetailActivity as service_type and
        // service_type_id.
        serviceType = getIntent().getStringExtra("type");
        serviceTypeId = getIntent().getStringExtra("type_id");

        // When type_id is missing or empty, the blogId extra is used as the service type id.
        if (StringUtil.isEmpty(serviceTypeId))
            serviceTypeId = getIntent().getStringExtra("blogId");

        startIndex = getIntent().getIntExtra("index", 0);

        setContentView(R.layout.activity_giftshop);
        loadingView = new LoadingDialog(this);
        // The dialog is dismissed at the end of loadGiftTypes, which runs later in this method.
        loadingView.showLoading();

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("礼物商城");

        rightButton = (Button) findViewById(R.id.rightButton);

        // Only entries 5 and 6 show the done button; the rightButton case in onClick checks the
        // same two values.
        if (startIndex == 5 || startIndex == 6) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("完成");
        }

        findViewById(R.id.charge_btn).setOnClickListener(chargeClickListener);

        TextView account_tv1 = (TextView) findViewById(R.id.account_tv1);
        Drawable myWalletDrawable = getResources().getDrawable(
                R.drawable.ms_my_wallet_icon);
        // The wallet icon is sized to 18 by 18 dp, converted to pixels for this screen, and shown
        // left of the label with 8 dp of padding.
        myWalletDrawable.setBounds(0, 0, DensityUtil.dip2px(this, 18.0f),
                DensityUtil.dip2px(this, 18.0f));
        account_tv1.setCompoundDrawables(myWalletDrawable, null, null, null);
        account_tv1.setCompoundDrawablePadding(DensityUtil.dip2px(this, 8.0f));

        coinTextView = (TextView) findViewById(R.id.account_tv);
        // The cached balance is shown at once. CreditTask id 2 refreshes it in onTaskResult.
        coinTextView.setText(ApplicationBase.preferences.getString("goldcoin", "0"));
        // 获取金币数量
        new CreditTask(this, 2).request(new String[] { "goldcoin" });

        // viewpager 加载处理器
        viewPager = (ViewPager) findViewById(R.id.pager);
        // pagerAdapter is static and replaced on each onCreate; loadGiftTypes and onDestroy work
        // on the one made here.
        pagerAdapter = new GiftPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        // This first indicator adapter is replaced in loadGiftTypes once the type list is parsed.
        TabIndicatorAdapter indicatorAdapter = new TabIndicatorAdapter(
                pagerAdapter);
        tabIndicator.setIndicatorAdapter(indicatorAdapter);

        // 加载礼物类型，填充viewpager
        loadGiftTypes();

        // The receiver is registered before the service is started and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvoria.intent.action.GIFT_LIST_REFRESH");
        filter.addAction("com.elvoria.intent.action.GIFT_CHOOSE_REFRESH");
        filter.addAction("com.elvoria.intent.action.GIFT_JOIN_REFRESH");
        filter.addAction("com.elvoria.intent.action.UPDATE_COIN_NUMBER");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                refreshReceiver, filter);

        // 启动服务获取礼物列表
        Intent tntent = new Intent(this, GetGiftListIntentService.class);
        // Entries 5, 6 and 7 ask the service for list type "2"; other entries send no type extra.
        if (startIndex == 5 || startIndex == 6 || startIndex == 7) {
            tntent.putExtra("type", "2");
        }
        startService(tntent);
    }

    /**
     * 加载礼物类型，填充PagerAdapter和viewpager
     */
    private void loadGiftTypes() {
        // 解析JSONStr,生成JSONArray
        String typeJSONStr = AppPrefs.getString("giftlist_type_array", "");
        JSONArray typeArray = null;
        // When the stored string is empty or not a JSON array, the JSONException leaves typeArray
        // null, no tabs are built, and the loading dialog is still dismissed.
        try {
            typeArray = new JSONArray(typeJSONStr);
        } catch (JSONException e) {
        }
        if (typeArray != null) {
            // 加载类型页面（名称和类型）
            List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
            Map<String, String> map;
            JSONObject typeJO;
            String typeKey;
            int lastPosition = 0;
            String name;

            int typeCount = typeArray.length();
            // Each element must be an object with a non-empty key, or it is skipped. Example:
            // [{"key":"a","name":"A"},{"key":""},{"key":"b","name":"B"}] gives two tabs, and if
            // the saved type is "b" lastPosition becomes 1.
            for (int i = 0; i < typeCount; i++) {
                typeJO = typeArray.optJSONObject(i);
                if (typeJO == null)
                    continue;
                typeKey = typeJO.optString("key");
                if (!"".equals(typeKey)) {

                    name = typeJO.optString("name");

                    map = new HashMap<String, String>();
                    map.put("type", typeKey);
                    map.put("name", name);

                    typeList.add(map);
                    // lastPosition is the tab index in typeList of the type saved in onDestroy. It
                    // stays 0 when nothing matches.
                    if (AppPrefs.getString("last_chosen_giftlist_type", "").equals(typeKey))
                        lastPosition = typeList.size() - 1;
                }
            }

            // The position is set before setData, and the adapter is set on the pager again so the
            // pager reads the new type list.
            pagerAdapter.setCurrentPosition(lastPosition);

            pagerAdapter.setData(typeList);
            viewPager.setAdapter(pagerAdapter);

            // A new indicator adapter carries lastPosition so the highlighted tab matches the page
            // selected below.
            tabIndicator.setIndicatorAdapter(new TabIndicatorAdapter(pagerAdapter, lastPosition));
            tabIndicator.notifyDataSetChanged();
            tabIndicator.setCurrentItem(lastPosition);
        }
        // loadGiftTypes also runs from GIFT_LIST_REFRESH, where the dialog may already be
        // dismissed; the null check only guards the field.
        if (loadingView != null)
            loadingView.dismissLoading();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
        case R.id.ll_leftButton:
            // Leaving from the title bar always finishes. For entries 5 and 6, when selectedCoins
            // is above goldCoins, giftsChanged goes back to false and the shared giftList is
            // emptied first. Example: balance 50 and selection 80 clear the list; otherwise
            // giftsChanged stays true.
            PublicActivity.giftsChanged = true;
            if (startIndex == 5 || startIndex == 6) {
                if (selectedCoins > goldCoins) {
                    PublicActivity.giftsChanged = false;
                    if (PublicActivity.giftList != null) {
                        PublicActivity.giftList.clear();
                    }
                }
                finish();
            } else {
                finish();
            }
            break;
        case R.id.rightButton:
            // The done button acts only for entries 5 and 6. Over budget it shows a toast and
            // stays open, with giftsChanged already set to true.
            if (startIndex == 5 || startIndex == 6) {
                PublicActivity.giftsChanged = true;
                // Only a strictly larger total is refused: with balance 100, selections totalling
                // 100 finish the screen.
                if (selectedCoins > goldCoins) {
                    ToastUtil.getInstance();
                    ToastUtil.showToast("金币不足,不能选择该礼物");
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public final void onTaskResult(int taskID, Map<String, Object> data) {
        // Only the balance request made in onCreate with id 2 is handled; other task ids are
        // ignored.
        if (taskID == 2) {
            JSONObject result = (JSONObject) data.get("result");
            if (result != null) {
                try {
                    if (result.has("goldcoin")) {
                        String goldcoin = result.getString("goldcoin");
                        // goldCoins takes the parsed number, while the raw string is cached under
                        // goldcoin and shown, so UPDATE_COIN_NUMBER and the next onCreate display
                        // the same text.
                        goldCoins = StringUtil.toInt(goldcoin);

                        ApplicationBase.preferences.edit()
                                .putString("goldcoin", goldcoin).commit();
                        coinTextView.setText(goldcoin);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The current page's type key is saved so loadGiftTypes can reopen the same tab; with no
        // tabs nothing is saved.
        if (pagerAdapter.getCount() > 0) {
            AppPrefs.putString("last_chosen_giftlist_type",
                    (String) ((Map<String, String>) pagerAdapter.getItemData(viewPager
                            .getCurrentItem())).get("type"));
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                refreshReceiver);
        // The static counters are reset so the next open starts from zero.
        // PublicActivity.giftList is not cleared here.
        selectedGiftCount = 0;
        goldCoins = 0;
        selectedCoins = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled; held-key repeats get default handling. This path
        // finishes with giftsChanged true and does no coin check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PublicActivity.giftsChanged = true;
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 礼物商城的广播接收器：金币更新、礼物列表刷新、关闭页面和礼物选择
     */

    @SuppressWarnings("unchecked")
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which matches none of the branches below.
            final String action = intent == null ? null : intent.getAction();

            // Reads the value that onTaskResult caches.
            if ("com.elvoria.intent.action.UPDATE_COIN_NUMBER".equals(action)) {
                coinTextView.setText(ApplicationBase.preferences.getString("goldcoin",
                        "0"));
            } else if ("com.elvoria.intent.action.GIFT_LIST_REFRESH".equals(action)) {
                // 加载礼物类型，填充viewpager
                loadGiftTypes();
            } else if ("com.elvoria.intent.action.GIFT_JOIN_REFRESH".equals(action)) {
                // GIFT_JOIN_REFRESH closes the shop without touching the selection state.
                finish();
            } else if ("com.elvoria.intent.action.GIFT_CHOOSE_REFRESH".equals(action)) {
                Gift gift;
                int t;
                if (PublicActivity.giftList == null)
                    PublicActivity.giftList = new ArrayList<Gift>();
                // event_tag 1 removes the gift and its cost; 0 adds it while fewer than three
                // gifts are chosen; other tags do nothing. Example: price "20" with count 2 lowers
                // selectedCoins by 40 on tag 1.
                t = intent.getIntExtra("event_tag", 0);
                gift = (Gift) intent.getSerializableExtra("gift");
                if (gift != null) {
                    if (t == 1) {
                        int temp_coin = StringUtil.toInt(gift.getPrice());
                        selectedCoins -= gift.getNum() * temp_coin;
                        if (PublicActivity.giftList.contains(gift)) {
                            PublicActivity.giftList.remove(gift);
                        }
                    } else if (t == 0 && selectedGiftCount < 3) {
                        // A gift with count 0 is counted once, so a price of 20 adds 20.
                        if (gift.getNum() == 0)
                            gift.setNum(1);
                        int temp_coin = StringUtil.toInt(gift.getPrice());
                        selectedCoins += gift.getNum() * temp_coin;
                        if (PublicActivity.giftList.contains(gift)) {
                            PublicActivity.giftList.remove(gift);
                        }
                        if (!PublicActivity.giftList.contains(gift))
                            PublicActivity.giftList.add(gift);
                    }
                }
            }
        }
    };

    /**
     * Builds one tab per type map from loadGiftTypes: the map's name is the tab title and its type
     * goes to a GiftShopFragment as the gift_type argument.
     */
    private static final class GiftPagerAdapter extends FragmentTabAdapter {

        public GiftPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public final CharSequence getTitle(Object data) {
            return (CharSequence) ((Map<String, String>) data).get("name");
        }

        @Override
        public final Fragment createFragment(int position, Object data) {
            Map<String, String> dataMap = (Map<String, String>) data;
            Bundle args = new Bundle();
            args.putString("gift_type", dataMap.get("type"));

            return BaseFragment.newInstance(activity, GiftShopFragment.class, args, true);
        }
    }

    /**
     * Shows the gifts of one type in a grid, loads them from preferences the first time the page
     * becomes visible with an empty adapter, keeps their selected marks in step with
     * GIFT_CHOOSE_REFRESH broadcasts, and opens GiftDetailActivity when a gift is tapped.
     */
    public static class GiftShopFragment extends BaseFragment implements
            AdapterView.OnItemClickListener {

        private String giftType;

        private GiftShopAdapter giftAdapter;

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            Bundle args = getArguments();
            // The arguments come from GiftPagerAdapter.createFragment, which always sets
            // gift_type.
            giftType = args.getString("gift_type");

            // getActivity() is cast, so this fragment must be hosted by GiftShopActivity. The
            // adapter receives the giftList as it is at creation.
            giftAdapter = new GiftShopAdapter(getActivity(),
                    PublicActivity.giftList, giftListener,
                    ((GiftShopActivity) getActivity()).startIndex);

            // Each fragment registers its own receiver, so one broadcast reaches every live type
            // page; only the page whose giftType equals the gift's type acts on it.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.elvoria.intent.action.GIFT_CHOOSE_REFRESH");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    chooseReceiver, filter);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View giftGroupView = inflater.inflate(R.layout.common_gridview,
                    container, false);
            GridView grid = (GridView) giftGroupView.findViewById(R.id.grid);
            // Padding, column width and spacing come from dimension resources; STRETCH_SPACING
            // widens the gaps rather than the columns.
            grid.setBackgroundColor(Color.parseColor("#f0f0f0"));

            int padding = getResources().getDimensionPixelSize(
                    R.dimen.gift_grid_padding);
            grid.setPadding(padding, padding, padding, padding);

            int width = getResources().getDimensionPixelSize(
                    R.dimen.gift_grid_column_width);
            grid.setColumnWidth(width);

            int vSpace = getResources().getDimensionPixelSize(
                    R.dimen.gift_grid_vertical_spacing);
            grid.setVerticalSpacing(vSpace);

            grid.setStretchMode(GridView.STRETCH_SPACING);
            grid.setAdapter(giftAdapter);

            grid.setOnItemClickListener(this);
            return giftGroupView;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void loadWhenVisible(boolean resume, boolean isVisible) {

            // Runs each time the page becomes visible: if the adapter already holds gifts it is
            // only redrawn, otherwise the list is read from preferences under giftlist_ plus this
            // page's type key.
            if (isVisible) {
                if (!giftAdapter.isEmpty()) {
                    giftAdapter.notifyDataSetChanged();
                } else {
                    // 从偏好设置加载礼物列表
                    String giftListJSONStr = AppPrefs.getString("giftlist_" + giftType,
                            "");

                    List<Gift> giftList = AppGlobals.GsonHelper.fromJson(
                            giftListJSONStr, new TypeToken<List<Gift>>() {
                            }.getType());

                    // A missing or empty stored list leaves the adapter empty, so the next time
                    // the page becomes visible preferences are read again.
                    if (giftList != null && !giftList.isEmpty()) {

                        // 用已选的礼物替换列表中相同的礼物
                        if (PublicActivity.giftList != null
                                && PublicActivity.giftList.size() > 0) {
                            // Each loaded gift whose id matches an already chosen gift is replaced
                            // by that chosen object, so its selection and count carry over, and
                            // each gift gets this page's type so broadcasts can be matched to it.
                            // Example: chosen id 7 and loaded ids 5 and 7 put the chosen gift in
                            // slot 1.
                            int count1 = PublicActivity.giftList.size();
                            int count2 = giftList.size();
                            Gift gift1;
                            Gift gift2;

                            if (count1 > 0) {
                                for (int i = 0; i < count1; i++) {
                                    gift1 = PublicActivity.giftList.get(i);
                                    if (gift1 == null)
                                        continue;
                                    for (int j = 0; j < count2; j++) {
                                        gift2 = giftList.get(j);
                                        if (gift2 != null && gift1.getId().equals(
                                                gift2.getId())) {
                                            gift1.setType(giftType);
                                            giftList.set(j, gift1);
                                        } else {
                                            gift2.setType(giftType);
                                        }

                                    }
                                }
                            }
                        } else {
                            // With nothing chosen, each gift is only tagged with this page's type.
                            for (Gift gift3 : giftList) {
                                gift3.setType(giftType);
                            }
                        }

                        giftAdapter.setGifts(giftList);
                        giftAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(chooseReceiver);
        }

        private final BroadcastReceiver chooseReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                // A null intent gives an empty action, which does not match the choose action.
                String action = intent == null ? "" : intent.getAction();

                // 选中事件
                if ("com.elvoria.intent.action.GIFT_CHOOSE_REFRESH".equals(action)) {
                    Gift gift = (Gift) intent.getSerializableExtra("gift");

                    // 礼物选中事件
                    if (gift != null && StringUtil.isNotEmpty(giftType)
                            && giftType.equals(gift.getType())) {
                        // event_tag 1 deselects and lowers selectedGiftCount; any other tag
                        // selects while fewer than three are chosen, otherwise a limit toast is
                        // shown. Example: with 3 chosen, a fourth gets the toast and nothing
                        // changes.
                        if (intent.getIntExtra("event_tag", 0) == 1) {
                            selectedGiftCount--;
                            gift.setIsSelect(0);
                            giftAdapter.updateGift(gift);
                            giftAdapter.notifyDataSetChanged();
                        } else if (selectedGiftCount < 3) {
                            selectedGiftCount++;
                            gift.setIsSelect(1);
                            giftAdapter.updateGift(gift);
                            giftAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.getInstance();
                            ToastUtil.showMessage("最多选择三个礼物(2)");
                        }
                    }
                }
            }
        };

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Before details open, the gift is stamped with startIndex and given a count of at
            // least 1; the receiver, blog and service extras are read from the host, which must be
            // a GiftShopActivity for the casts to work.
            Gift gift = (Gift) giftAdapter.getItem(position);
            if (gift != null) {
                gift.setIndexFrom(((GiftShopActivity) getActivity()).startIndex);

                if (gift.getNum() <= 0)
                    gift.setNum(1);
                Intent intent = new Intent(getActivity(),
                        GiftDetailActivity.class);
                intent.putExtra("gift", gift);
                intent.putExtra("type",
                        ((GiftShopActivity) getActivity()).startIndex);
                intent.putExtra("receiver_id",
                        ((GiftShopActivity) getActivity()).receiverId);
                intent.putExtra("blog_id",
                        ((GiftShopActivity) getActivity()).blogId);
                intent.putExtra("service_type",
                        ((GiftShopActivity) getActivity()).serviceType);
                intent.putExtra("service_type_id",
                        ((GiftShopActivity) getActivity()).serviceTypeId);

                startActivity(intent);
            }
        } // end onItemClick
    }// inner class end

    /**
     * Opens MyWalletActivity to top up coins; the id check makes it do nothing when attached to
     * any other view.
     */
    private View.OnClickListener chargeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (arg0.getId() == R.id.charge_btn) {
                Intent in1 = new Intent(GiftShopActivity.this,
                        MyWalletActivity.class);
                GiftShopActivity.this.startActivity(in1);
            }
        }
    };
}
