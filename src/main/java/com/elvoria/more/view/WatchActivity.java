/*
 * Shows the people who watch the current user. There is at most one angel, shown in a header, plus
 * two lists for those about to become watchers and those who already are. onCreate first fills the
 * screen from a per-user JSON cache in SharedPreferences, and each onResume starts
 * WatchListLoadTask with task id 0. The task's result reaches onTaskResult, which replaces
 * watchMeList and calls refreshWatchViews again. refreshWatchViews sorts entries by their is_angel
 * code into the angel and the two adapter-backed lists. It then sizes both ListViews to their full
 * content so they can sit inside the ScrollView.
 */
package com.elvoria.more.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.common.constants.UserConstants;
import com.elvoria.common.view.SpringProgressView;
import com.elvoria.common.view.StrokeTextView;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.adapter.WatchListAdapter;
import com.elvoria.more.entity.WatchEntity;
import com.elvoria.more.task.WatchListLoadTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.GsonObject;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注我的
 */
public class WatchActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
    ScrollView contentScroll;//滚动布局
    /**
     * Reads the cached watcher list and watch titles, and stores a per-user flag that records
     * whether an angel exists.
     */
    SharePreferenceHelp prefHelper = SharePreferenceHelp.getInstance(this);

    RelativeLayout titleLayout;//守护者布局
    RelativeLayout angleBgLayout;//守护者背景
    FrameLayout angelLayout;//守护者内容布局
    ImageView angelHeadImage;//守护者头像
    TextView descText;//守护者描述
    StrokeTextView watchLevelText;//守护者等级
    TextView experienceNumText;//亲密度
    TextView neverWatchText;
    TextView watchNameText;//守护者称谓
    TextView watchSoonTitle;//即将成为守护者标题
    TextView watchEverTitle;//守护者标题
    SpringProgressView experienceProgress;//亲密度进度条

    RelativeLayout watchSoonLayout;//即将成为守护者标题布局
    RelativeLayout watchEverLayout; //守护者标题布局
    ListView watchSoonList;//即将成为守护者列表
    ListView watchEverList;//守护者列表

    WatchEntity angelWatch;
    /**
     * Replaced as a whole, either from the cache or from the task result. The two lists below are
     * filled from it.
     */
    List<WatchEntity> watchMeList = new ArrayList<WatchEntity>();
    List<WatchEntity> watchSoonEntries = new ArrayList<WatchEntity>();
    List<WatchEntity> watchEverEntries = new ArrayList<WatchEntity>();

    private WatchListAdapter watchSoonAdapter;
    private WatchListAdapter watchEverAdapter;
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_details_angel_bj).showImageOnFail(R.drawable.ms_details_angel_bj).cacheInMemory(true).cacheOnDisc(true).displayer(new ImageDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_list);

        ((TextView) findViewById(R.id.titleTextView)).setText(R.string.dynampic_watchme);

        contentScroll = (ScrollView) findViewById(R.id.sl_content);
        titleLayout = (RelativeLayout) findViewById(R.id.watch_title);
        angleBgLayout = (RelativeLayout) findViewById(R.id.layout_watch_angle_bg);
        angelLayout = (FrameLayout) findViewById(R.id.layout_watch_angel);
        angelHeadImage = (ImageView) findViewById(R.id.watch_angel_head_img);
        descText = (TextView) findViewById(R.id.tv_watch_desc);
        watchLevelText = (StrokeTextView) findViewById(R.id.tv_watch_leve);
        // Sets a fully transparent stroke, so the level text is drawn without a visible outline.
        watchLevelText.setStrokeColor(Color.parseColor("#00000000"));
        watchLevelText.setTextColor(Color.parseColor("#E01941"));
        experienceNumText = (TextView) findViewById(R.id.experience_num);
        neverWatchText = (TextView) findViewById(R.id.tv_never_watch);
        watchNameText = (TextView) findViewById(R.id.tv_watch_name);
        watchSoonTitle = (TextView) findViewById(R.id.tv_watch_soon_title);
        watchEverTitle = (TextView) findViewById(R.id.tv_watch_ever_title);
        experienceProgress = (SpringProgressView) findViewById(R.id.experience_progressBar);

        watchSoonLayout = (RelativeLayout) findViewById(R.id.layout_watch_soon);
        watchEverLayout = (RelativeLayout) findViewById(R.id.layout_watch_ever);
        watchSoonList = (ListView) findViewById(R.id.lv_watch_soon);
        watchEverList = (ListView) findViewById(R.id.lv_watch_ever);
        // Each adapter holds the same list instance that refreshWatchViews clears and refills.
        // Those lists must be changed in place and never reassigned, or the adapters would keep
        // showing stale data.
        watchSoonAdapter = new WatchListAdapter(this, watchSoonEntries, false);
        watchSoonList.setAdapter(watchSoonAdapter);
        watchEverAdapter = new WatchListAdapter(this, watchEverEntries, false);
        watchEverList.setAdapter(watchEverAdapter);

        // The cache key includes the user id, so each account on the device reads its own cached
        // list.
        String jsonStr = prefHelper.getStringValue("WatchMeList" + ApplicationBase.currentUser.getUserid());
        String watchNameStr = prefHelper.getStringValue("watchTitle");
        Gson gson = new Gson();
        if (!StringUtil.isEmpty(watchNameStr)) {
            // The title map is keyed by is_angel code. refreshWatchViews uses it to label the
            // about-to-watch section ("0") and the watcher section ("2").
            UserConstants.userWatchName = (Map) gson.fromJson(watchNameStr, GsonObject.class).getObject();
        }
        if (!StringUtil.isEmpty(jsonStr)) {
            watchMeList = gson.fromJson(jsonStr, new TypeToken<List<WatchEntity>>() {
            }.getType());
            refreshWatchViews();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the list even though the cached
        // copy was already shown in onCreate.
        new WatchListLoadTask(this).execute(new Integer[] { 0 });
    }

    private void refreshWatchViews() {
        // A null or empty list skips the rebuild entirely, so the previous entries and angel stay
        // in place. The visibility checks further down still run.
        if (watchMeList != null && watchMeList.size() > 0) {
            watchEverEntries.clear();
            watchSoonEntries.clear();
            angelWatch = null;
            for (int i = 0; i < watchMeList.size(); i++) {//0:即将成为守护者；1:守护天使; 2：守护者
                if (watchMeList.get(i).getIs_angel().equals("0")) {//即将成为守护者
                    // The section title is set again for each matching entry. Every entry with the
                    // same code looks up the same title, so the result is identical each time.
                    watchSoonTitle.setText(UserConstants.userWatchName.get(watchMeList.get(i).getIs_angel()));
                    watchSoonEntries.add(watchMeList.get(i));
                } else if (watchMeList.get(i).getIs_angel().equals("1")) {//守护天使
                    // If more than one entry has code "1", the last one becomes the angel.
                    angelWatch = watchMeList.get(i);
                } else if (watchMeList.get(i).getIs_angel().equals("2")) {//守护者
                    watchEverTitle.setText(UserConstants.userWatchName.get(watchMeList.get(i).getIs_angel()));
                    watchEverEntries.add(watchMeList.get(i));
                }

            }
            // Saves 1 when an angel exists and 0 otherwise, under a key that includes the user id.
            if (angelWatch != null) {
                prefHelper.setIntValue("watchmeNum" + ApplicationBase.currentUser.getUserid(), 1);
            } else {
                prefHelper.setIntValue("watchmeNum" + ApplicationBase.currentUser.getUserid(), 0);
            }


            if (angelWatch != null) {
                descText.setText(angelWatch.getDescription());
                watchLevelText.setText(angelWatch.getWatch_honor());
                experienceNumText.setText(angelWatch.getFriendly());
                watchNameText.setText(angelWatch.getWatch_name());
                experienceProgress.setColors(new int[] { Color.parseColor("#ff6e3b"), Color.parseColor("#ff3b63"), Color.parseColor("#ff3b63") },Color.parseColor("#cccbcb"));
                // The percent string is converted to a float and drives the closeness progress
                // bar.
                experienceProgress.setProgress(StringUtil.toFloat(angelWatch.getPercent()));
                ImageLoader.getInstance().displayImage(angelWatch.getAvatar(), angelHeadImage, avatarOptions);

                // Only watch types "2" and "3" change the header background. Any other type keeps
                // the background the layout already has.
                if (angelWatch.getWatch_type().equals("2")) {//紫色守护
                    angleBgLayout.setBackgroundResource(R.drawable.ms_guard_my_heads_purple);
                } else if (angelWatch.getWatch_type().equals("3")) {//橙色守护
                    angleBgLayout.setBackgroundResource(R.drawable.ms_guard_my_heads_orange);
                }
            }
            watchSoonAdapter.notifyDataSetChanged();
            watchEverAdapter.notifyDataSetChanged();
            // ListViews inside a ScrollView would not grow to show all their rows, so each one
            // gets an explicit height. This has to happen after notifyDataSetChanged so that the
            // new rows are measured.
            setListHeightToContent(watchSoonList);
            setListHeightToContent(watchEverList);

            // Resizing the lists can shift the scroll position, so the view returns to the top.
            contentScroll.smoothScrollTo(0, 0);
        }

        // The angel header and the "never watched" text are mutually exclusive. Each list section
        // is shown only when it has at least one entry.
        if (angelWatch != null) {
            titleLayout.setVisibility(View.VISIBLE);
            neverWatchText.setVisibility(View.GONE);

        } else {
            neverWatchText.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }
        if (watchSoonEntries != null && watchSoonEntries.size() > 0) {
            watchSoonLayout.setVisibility(View.VISIBLE);
        } else {
            watchSoonLayout.setVisibility(View.GONE);
        }
        if (watchEverEntries != null && watchEverEntries.size() > 0) {
            watchEverLayout.setVisibility(View.VISIBLE);
        } else {
            watchEverLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTaskResult(int taskID, Map<String, Object> result) {
        if (taskID == 0) {
            if (result != null && result.size() > 0) {
                // The list is read from the "list" entry of the result. A missing or empty list
                // leaves the current display, including any cached data, unchanged.
                watchMeList = (List<WatchEntity>) result.get("list");
                if (watchMeList != null && watchMeList.size() > 0) {
                    refreshWatchViews();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.leftButton:
            case R.id.rl_leftButton:
                finish();
                break;
            case R.id.watch_angel_head_layout:
                // The angel's profile opens only after an angel has been loaded, using that
                // entry's user id.
                if (angelWatch != null) {
                    intent = new Intent(WatchActivity.this, UserInfoDetailActivity.class);
                    intent.putExtra("userid", angelWatch.getUserid());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them. For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    private static void setListHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        if (adapter == null) {
            return;
        }
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // Measuring with 0 for both specs means unspecified, so each row reports the height it
            // needs. Each row view is built freshly from the adapter only for measuring.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(params);
    }
}
