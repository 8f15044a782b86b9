/*
 * Builds the tabbed posts screen. createView inflates the layout and reads the tab list stored as
 * JSON under "dynamiclist_type". For each entry it adds a header tab and a DynamicListView page to
 * a ViewPager. Tab clicks and page swipes both go through selectedIndex and selectTab, which keep
 * the highlighted header in step with the visible page. A broadcast receiver, registered in
 * createView and switched off and on as the root view detaches and reattaches, sets the badge on
 * the "follow" tab from the "newfollow_read" preference. createView must run before anything else,
 * because the pager, tab lists and receiver are only created there.
 */
package com.elvoria.nearby_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.ranking.entity.RankingListType;
import com.sjb.audio.AudioRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class DynamicTabView extends
        View {

    private AudioRecorder helper = null;
    private int offset = 0;
    private int pageSize = 20;
    private String dataKey = "";
    private String dataType = "";
    private String dataTag = "";

    private HashMap<String, String> cacheMap = new HashMap<String, String>();

    private HashMap<String, LinkedList<BlogEntity>> blogCache = new HashMap<String, LinkedList<BlogEntity>>();

    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.DISABLED;

    private String[] tabTypeNames = null;
    private int tabCount;

    private PullToRefreshListView listView = null;

    private boolean loaded = false;

    private String title = null;

    private ImageView arrowView = null;
    private TextView hintView = null;

    private List<View> pageViews = new ArrayList<View>();

    /**
     * Receiver created in createView; whether it is registered is tracked by the attach-state
     * listener's flag, not by this field.
     */
    private DynamicActionReceiver actionReceiver;
    private Context appContext;
    /**
     * tabTitles, tabTypeNames, tabNameViews, tabDownViews and tabNewViews are parallel: index i in
     * each belongs to header i and to page i of pageViews.
     */
    private String[] tabTitles = null;
    private ArrayList<TextView> tabNameViews = null;
    private ArrayList<TextView> tabDownViews = null;
    private ArrayList<TextView> tabNewViews = null;// 新动态提醒
    /**
     * Index of the highlighted tab and current page; it starts at 0, matching the first tab that
     * createView styles as selected.
     */
    private int selectedIndex;
    private TabPagerAdapter pagerAdapter = null;
    private ViewPager viewPager = null;
    private LinearLayout tabContainer;

    private Drawable redDot = null;

    public DynamicTabView(Context context) {
        super(context);
        appContext = context;
        redDot = context.getResources().getDrawable(
                R.drawable.lp_follow_red_1);
        // 预设画图的边框区域。
        redDot.setBounds(0, 0, redDot.getIntrinsicWidth(),
                redDot.getIntrinsicHeight());
    }

    /**
     * Returns the inflated root with headers, pages and pager wired up, and registers the
     * broadcast receiver as a side effect.
     */
    public final View createView() {
        View view = null;
        LayoutInflater vi = (LayoutInflater) appContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.ptr_dynamic_view_new, null);
        tabContainer = (LinearLayout) view.findViewById(R.id.vip_tab);
        // tabs
        String typeString = AppPrefs.getString(
                "dynamiclist_type", "");
        // The JSON is written by FetchRankingConfigTask; an empty string makes Gson return null,
        // which the next check turns into an empty list, so no headers or pages are built.
        List<RankingListType> types = AppGlobals.GsonHelper.fromJson(typeString,
                new DynamicTabTypeToken(this).getType());
        if (types == null)
            types = new ArrayList<RankingListType>();

        if (types != null && !types.isEmpty()) {
            LayoutInflater tabInflater = (LayoutInflater) appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // tab数量
            tabCount = types.size();
            // Arrays are sized to the configured tab count; for example, three types give three
            // titles, three type names, three headers and three pages.
            tabTitles = new String[tabCount];
            tabTypeNames = new String[tabCount];
            tabNameViews = new ArrayList<TextView>();
            tabDownViews = new ArrayList<TextView>();
            tabNewViews = new ArrayList<TextView>();
            if (tabContainer != null) {
                // Clears earlier headers so that the container holds exactly this configuration's
                // tabs.
                tabContainer.removeAllViews();
            }
            // Each header gets a fixed 110dp by 48dp, converted to pixels for the device density.
            int w = DensityUtil.dip2px(appContext, 110.0F);
            int h = DensityUtil.dip2px(appContext, 48.0F);
            for (int i = 0; i < tabCount; i++) {
                RankingListType rankingListType = types.get(i);
                tabTitles[i] = rankingListType.getTitle();
                tabTypeNames[i] = rankingListType.getName();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
                        h);
                View tabView = tabInflater.inflate(
                        R.layout.view_newdynamic_tab_text, null);
                RelativeLayout tabLayout = (RelativeLayout) tabView
                        .findViewById(R.id.tab_layout);
                TextView tabName = (TextView) tabView.findViewById(R.id.tab_name);
                TextView tabDown = (TextView) tabView.findViewById(R.id.tab_down);
                TextView tabNew = (TextView) tabView.findViewById(R.id.tv_blog_new);
                // The tab's index is stored as its tag so that the shared tabClickListener can
                // tell which tab was pressed.
                tabLayout.setTag(i);
                tabLayout.setOnClickListener(tabClickListener);
                // A blank title leaves the layout's default text in place.
                if (StringUtil.isNotEmpty(tabTitles[i]))
                    tabName.setText(tabTitles[i]);
                // Initial styling marks tab 0 as selected with the accent color and a visible
                // underline; the others get black text and an INVISIBLE underline that still keeps
                // its space.
                if (i == 0) {
                    tabName.setTextColor(ResourceUtil.getColor(R.color.vip_tab_color));
                    tabDown.setVisibility(View.VISIBLE);
                } else {
                    tabName.setTextColor(ResourceUtil.getColor(R.color.black));
                    tabDown.setVisibility(View.INVISIBLE);
                }
                tabNameViews.add(tabName);
                tabDownViews.add(tabDown);
                tabNewViews.add(tabNew);
                if (tabContainer != null) {
                    tabContainer.addView(tabView, lp);
                }

                View listView = tabInflater.inflate(R.layout.ptr_dynamic_new_list, null);
                // Each page's list is given its tab's type name and index, and the built page is
                // kept in pageViews for the adapter.
                View pageView = new DynamicListView(appContext).createView(listView, tabTypeNames[i], i);
                pageViews.add(pageView);
            }
        }
        // Pager setup runs after the loop so that the adapter sees the full page list from its
        // first getCount call.
        initPages(view);
        final DynamicActionReceiver receiver = new DynamicActionReceiver();
        actionReceiver = receiver;
        // 接收广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvoria.dynamic_new.newopreate.action");
        filter.addAction("com.elvoria.dynamic.locked.action");
        // Registered here so that the attach listener below can start in the registered state.
        appContext.registerReceiver(receiver, filter);
        // Unregisters on detach and registers again on reattach; the registered flag stops a
        // second registration or an unregister of a receiver that is not registered.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean registered = true;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!registered) {
                    appContext.registerReceiver(receiver, filter);
                    registered = true;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (registered) {
                    appContext.unregisterReceiver(receiver);
                    registered = false;
                }
            }
        });
        return view;
    }

    private void initLock(View view) {
    }

    /**
     * Reads the index from the tag set in createView, and a click on the already selected tab does
     * nothing. setCurrentItem also fires onPageSelected, so selectTab runs twice with the same
     * index.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int talbIndex = ((Integer) v.getTag()).intValue();
            if (selectedIndex != talbIndex) {
                selectedIndex = talbIndex;
                if (viewPager != null) {
                    viewPager.setCurrentItem(selectedIndex);
                    selectTab(selectedIndex);
                }
            }
        }
    };

    /**
     * Attaches the adapter and the page listener to the pager found in the inflated layout.
     */
    private void initPages(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vip_pager);
        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update selectedIndex so that later tab clicks compare against the page
                // actually shown.
                selectedIndex = position;
                selectTab(selectedIndex);

                if (tabNewViews != null && tabNewViews.size() > 0
                        && position >= 0 && position < tabNewViews.size()) {
                    // 有更新过
                    if ("follow".equals(tabTypeNames[position]) && AppPrefs.getBoolean("newfollow", false)) {
                        AppPrefs.putBoolean("newfollow_read", false);
                        ApplicationBase.instance.sendBroadcast(new Intent("com.elvoria.dynamic_new_refresh.newopreate.action"));
                    }
                    // Only the follow tab's badge is touched: it is shown while "newfollow_read"
                    // is true and hidden otherwise.
                    for (int i = 0; i < tabNewViews.size(); i++) {
                        if (tabTypeNames != null && tabTypeNames[i] != null
                                && "follow".equals(tabTypeNames[i])) {
                            if (AppPrefs.getBoolean("newfollow_read", false)) {
                                TextView dynamicNew = tabNewViews.get(i);
                                dynamicNew.setVisibility(View.VISIBLE);
                            } else {
                                TextView dynamicNew = tabNewViews.get(i);
                                dynamicNew.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Index 0 is the pager's default, so only a non-zero selection needs restoring.
        if (selectedIndex > 0) {
            viewPager.setCurrentItem(selectedIndex);
            selectTab(selectedIndex);
        }
    }

    /**
     * Serves the prebuilt views in pageViews; instantiateItem returns the view itself, which is
     * why isViewFromObject compares by identity.
     */
    final class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * Restyles every header: the chosen index gets the accent color and a visible underline, the
     * rest black text and an invisible underline. It loops over pageViews but indexes tabNameViews
     * and tabDownViews, which lines up because createView fills all three in the same loop.
     */
    private void selectTab(int tab) {
        // With no pages the header lists may never have been created, so returning here keeps them
        // untouched.
        if (pageViews == null || pageViews.size() <= 0)
            return;
        for (int i = 0; i < pageViews.size(); i++) {
            if (i == tab) {
                TextView tabText = tabNameViews.get(i);
                tabText.setTextColor(ResourceUtil.getColor(R.color.vip_tab_color));
                TextView tabDown = tabDownViews.get(i);
                tabDown.setVisibility(View.VISIBLE);

            } else {
                TextView tabText = tabNameViews.get(i);
                tabText.setTextColor(ResourceUtil.getColor(R.color.black));
                TextView tabDown = tabDownViews.get(i);
                tabDown.setVisibility(View.INVISIBLE);

            }
        }
    }

    private final class DynamicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Repeats the onPageSelected badge logic for the current page, so a new-post notice
            // that arrives while the follow tab is open is marked read at once.
            if ("com.elvoria.dynamic_new.newopreate.action".equals(intent.getAction())) {
                int position = selectedIndex;
                if (tabNewViews != null && tabNewViews.size() > 0
                        && position >= 0 && position < tabNewViews.size()) {
                    // 有更新过
                    if ("follow".equals(tabTypeNames[position]) && AppPrefs.getBoolean("newfollow", false)) {
                        AppPrefs.putBoolean("newfollow_read", false);
                        ApplicationBase.instance.sendBroadcast(new Intent("com.elvoria.dynamic_new_refresh.newopreate.action"));
                    }
                    for (int i = 0; i < tabNewViews.size(); i++) {
                        if (tabTypeNames != null && tabTypeNames[i] != null
                                && "follow".equals(tabTypeNames[i])) {
                            if (AppPrefs.getBoolean("newfollow_read", false)) {
                                TextView dynamicNew = tabNewViews.get(i);
                                dynamicNew.setVisibility(View.VISIBLE);
                            } else {
                                TextView dynamicNew = tabNewViews.get(i);
                                dynamicNew.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if ("com.elvoria.dynamic.locked.action".equals(intent.getAction())) {
                // Only logs the event_tag extra, which reads as -1 when it is absent.
                int locked = -1;
                int model = intent.getIntExtra("event_tag", locked);
                AppLogs.logMessage("===动态activity=model====" + model);
            }
        }
    }
}
