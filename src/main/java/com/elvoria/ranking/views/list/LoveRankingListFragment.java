/*
 * Shows one love ranking list in a pull-to-refresh list. When the fragment becomes loaded, it
 * fills the adapter from the JSON cached under "ranklist_" plus the ranking type, then starts a
 * RankingUserListTask at the current offset. LoveRankingCallback handles the result: it replaces
 * or appends rows, advances offset and enables both pull directions. a() resets offset to 0 so
 * that the next page replaces the list and refreshes the cache, while b() requests from the
 * current offset so its rows are appended. LoveRankingAdapter binds each row and gives the first
 * three positions their own medals and colors.
 */
package com.elvoria.ranking.views.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.common.view.CommonListAdapter;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.UserPageLauncher;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.ranking.entity.LoveRankingUser;
import com.elvoria.ranking.task.RankingUserListTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pkmmte.view.CircularImageView;

import java.util.List;

import org.json.JSONObject;

public class LoveRankingListFragment extends
        RankingListBaseFragment {

    /**
     * Package-visible so that LoveRankingCallback can set or append rows.
     */
    LoveRankingAdapter adapter;
    /**
     * Stays DISABLED until the first response arrives; LoveRankingCallback then sets it to BOTH,
     * and onVisibilityChanged applies it whenever the fragment is shown.
     */
    PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.DISABLED;
    /**
     * Index of the next row to request: 0 means the first page, and it grows by each page's row
     * count.
     */
    int offset;

    private BaseAsyncTask.AsyncCallback<Void, JSONObject> loadCallback = new LoveRankingCallback(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view so that onCreateView can attach it and the cache load can fill
        // it.
        adapter = new LoveRankingAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.getListView().setAdapter(adapter);

        return view;
    }

    @Override
    public final void onVisibilityChanged(boolean loaded, boolean visible) {
        // When shown, applies the stored mode; a refresh still marked as running is completed only
        // once a response has set the mode to BOTH.
        if (visible) {
            PullToRefreshListView listView = getListView();
            if (listView != null) {
                if (refreshMode == PullToRefreshBase.Mode.BOTH)
                    listView.onRefreshComplete();

                listView.setMode(refreshMode);
            }
        }

        // When loaded, cached rows appear first so the list is not empty while the network request
        // runs.
        if (loaded) {
            // Try to load from cache
            List<LoveRankingUser> loveRankingUserList = null;
            String loveRankingUserListJsonString = AppPrefs.getString(
                    "ranklist_" + rankingTypeName, "");
            boolean validLoveRankingUserList;
            // An empty string means nothing is cached for this ranking type yet.
            if (!"".equals(loveRankingUserListJsonString)) {
                loveRankingUserList = AppGlobals.GsonHelper.fromJson(loveRankingUserListJsonString,
                        new TypeToken<List<LoveRankingUser>>() {
                        }.getType());
                // A cache that parses to null or to an empty list is ignored, leaving the
                // adapter's current rows in place.
                validLoveRankingUserList = loveRankingUserList != null && !loveRankingUserList.isEmpty();
            } else {
                validLoveRankingUserList = false;
            }

            if (validLoveRankingUserList) {
                adapter.setData(loveRankingUserList);
                adapter.notifyDataSetChanged();
            }

            PullToRefreshListView listView = getListView();
            if (listView != null) {
                listView.b(false);

                // The request is only sent while the list view still exists; its result replaces
                // the rows when offset is 0 and appends them otherwise.
                requestPage();
            }
        }
    }

    /**
     * Sends the type name, the current offset as a string and a fixed page size of 20; the
     * callback advances offset when the result arrives.
     */
    private void requestPage() {
        RankingUserListTask loadTask = new RankingUserListTask();
        loadTask.setCallback(loadCallback);
        loadTask.execute(new String[]{rankingTypeName, "" + offset, "20"});
    }

    @Override
    public final void a() {
        AppLogs.logTagged("LoveRankingListFragment", rankingTypeName + ": onPullDownToRefresh");

        // Resetting to 0 makes LoveRankingCallback replace the rows and rewrite the cached JSON.
        offset = 0;
        requestPage();
    }

    @Override
    public final void b() {
        AppLogs.logTagged("LoveRankingListFragment", rankingTypeName + ": onPullUpToRefresh");

        // Keeps the current offset, so the next page is appended after the rows already shown.
        requestPage();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Wraps the id, avatar and nickname in a UserBaseInfo and opens that user's page.
     */
    private void openUserPage(String userId, String avatar, String nickname) {
        UserBaseInfo info = new UserBaseInfo();
        info.setUserid(userId);
        info.setAvatar(avatar);
        info.setNickname(nickname);
        UserPageLauncher.open(getActivity(), userId, info);
    }

    /**
     * Row adapter built on CommonListAdapter; bindView is called with each child view whose id is
     * listed in the constructor, together with that row's LoveRankingUser.
     */
    final class LoveRankingAdapter extends
            CommonListAdapter {

        /**
         * Lookup tables keyed by row position, filled only for positions 0 to 2; every other
         * position falls back to the defaults given at each get call.
         */
        private final SparseIntArray bgResByRank = new SparseIntArray();
        private final SparseIntArray borderColorByRank = new SparseIntArray();
        private final SparseIntArray closeBgColorByRank = new SparseIntArray();
        private final SparseIntArray closeTextColorByRank = new SparseIntArray();
        private DisplayImageOptions imageOptions;

        @Override
        protected final void bindView(int position, View view, Object item) {
            final LoveRankingUser user = (LoveRankingUser) item;
            switch (view.getId()) {
                case R.id.imageView1:
                    CircularImageView cimvAvatar1 = (CircularImageView) view;
                    // Rows beyond the third use head_border_color_extra; for example, position 5
                    // finds no entry and takes that default.
                    cimvAvatar1.setBorderColor(getResources().getColor(borderColorByRank.get(position, R.color.head_border_color_extra)));
                    AppGlobals.imageLoader.displayImage(user.getFrom_avatar(), cimvAvatar1, imageOptions);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left avatar and name come from the user's from_* fields, and the
                            // right ones from the plain fields.
                            openUserPage(user.getFrom_uid(), user.getFrom_avatar(), user.getFrom_nickname());
                        }
                    });
                    break;
                case R.id.orderImageView:
                    TextView orderImageView = (TextView) view;
                    // A missing entry reads as 0, which clears the background and text; position 1
                    // gets love_parade_two and the text "2".
                    int bgRes = bgResByRank.get(position);
                    if (bgRes == 0) {
                        orderImageView.setBackgroundResource(0);
                        orderImageView.setText("");
                    } else {
                        orderImageView.setBackgroundResource(bgRes);
                        orderImageView.setText("" + (position + 1));
                    }
                    break;
                case R.id.nameTextView1:
                    TextView nameTextView1 = (TextView) view;
                    bindText(nameTextView1, user.getFrom_nickname());
                    // set nickname color
                    String from_vip = user.getFrom_vip_level();
                    int nicknameColor1 = Color.BLACK;
                    // Any vip level that is non-empty and not "0" colors the name red; null, empty
                    // or "0" keeps it black.
                    if (!TextUtils.isEmpty(from_vip)) {
                        if (!"0".equals(from_vip)) {
                            nicknameColor1 = Color.RED;
                        }
                    }
                    nameTextView1.setTextColor(nicknameColor1);

                    break;
                case R.id.imageView2:
                    CircularImageView cimvAvatar2 = (CircularImageView) view;
                    cimvAvatar2.setBorderColor(getResources().getColor(borderColorByRank.get(position, R.color.head_border_color_extra)));
                    AppGlobals.imageLoader.displayImage(user.getAvatar(), cimvAvatar2, imageOptions);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserPage(user.getUid(), user.getAvatar(), user.getNickname());
                        }
                    });
                    break;
                case R.id.nameTextView2:
                    TextView nameTextView2 = (TextView) view;
                    bindText(nameTextView2, user.getNickname());
                    // set nickname color
                    String vip_level = user.getVip_level();
                    int nicknameColor2 = Color.BLACK;
                    if (!TextUtils.isEmpty(vip_level)) {
                        if (!"0".equals(vip_level)) {
                            nicknameColor2 = Color.RED;
                        }
                    }
                    nameTextView2.setTextColor(nicknameColor2);
                    break;
                case R.id.closeNumTextView:
                    // mutate gives this row its own drawable state, so setting the color does not
                    // change the background of other views sharing the drawable.
                    GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
                    gradientDrawable.setColor(getResources().getColor(closeBgColorByRank.get(position, R.color.close_num_bg_color_extra)));
                    TextView closeNumTextView = (TextView) view;
                    closeNumTextView.setTextColor(
                            getResources().getColor(closeTextColorByRank.get(position, R.color.close_num_text_color_extra)));
                    bindText(closeNumTextView, getString(R.string.format_close_number, user.getFriendly()));
                    break;
                case R.id.rankStateImageView:
                    ImageView rankStateImageView = (ImageView) view;
                    // Trend "1" shows the rise icon, "2" the drop icon, and any other value clears
                    // the image.
                    if ("1".equals(user.getTrend())) {
                        rankStateImageView.setImageResource(R.drawable.love_parade_rise_icon);
                    } else if ("2".equals(user.getTrend())) {
                        rankStateImageView.setImageResource(R.drawable.love_parade_drop_icon);
                    } else {
                        rankStateImageView.setImageResource(0);
                    }
                    break;
            }
        }

        public LoveRankingAdapter(Context context) {
            super(context, R.layout.love_ranking_list_item,
                    new int[]{R.id.imageView1, R.id.orderImageView, R.id.nameTextView1,
                            R.id.imageView2, R.id.nameTextView2,
                            R.id.closeNumTextView, R.id.rankStateImageView});

            // Positions 0 to 2 get the medal backgrounds, head border colors and closeness colors;
            // all other ranks use the defaults.
            bgResByRank.append(0, R.drawable.love_parade_one);
            bgResByRank.append(1, R.drawable.love_parade_two);
            bgResByRank.append(2, R.drawable.love_parade_three);

            borderColorByRank.append(0, R.color.head_border_color_1);
            borderColorByRank.append(1, R.color.head_border_color_2);
            borderColorByRank.append(2, R.color.head_border_color_3);

            closeBgColorByRank.append(0, R.color.close_num_bg_color_1);
            closeBgColorByRank.append(1, R.color.close_num_bg_color_2);
            closeBgColorByRank.append(2, R.color.close_num_bg_color_3);

            closeTextColorByRank.append(0, R.color.close_num_text_color_1);
            closeTextColorByRank.append(1, R.color.close_num_text_color_2);
            closeTextColorByRank.append(2, R.color.close_num_text_color_3);

            // Avatars are cached in memory and on disk, decoded as RGB_565, and show the default
            // square head while loading, for an empty URL and on failure.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.ms_common_def_header_square)
                    .showImageForEmptyUri(R.drawable.ms_common_def_header_square)
                    .showImageOnFail(R.drawable.ms_common_def_header_square)
                    .build();
        }

    }

}
