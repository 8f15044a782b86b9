/*
 * Handles a ranking page result for LoveRankingListFragment and writes into its package-visible
 * adapter, offset and refreshMode fields.
 */
package com.elvoria.ranking.views.list;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.ranking.entity.LoveRankingUser;

import java.util.List;

import org.json.JSONObject;

final class LoveRankingCallback extends
        BaseAsyncTask.AsyncCallback {
    final LoveRankingListFragment listFragment;

    LoveRankingCallback(LoveRankingListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    protected final void onPostExecute(Object object) {
        JSONObject json = (JSONObject) object;
        try {
            // A null result or a non-zero errno shows the failure toast; the finally block still
            // resets the list's refresh state.
            if (json == null || json.optInt("errno", -1) != 0) {// respond error
                listFragment.showToast(ResourceUtil.getFormattedString(R.string.loading_failed, 2));
                return;
            }

            // The "data" value is a JSON array of users; Gson returns null for an empty string,
            // which ends processing without changing the list.
            String rawJsonString = json.optString("data");
            List<LoveRankingUser> loveRankingUserList = AppGlobals.GsonHelper.fromJson(rawJsonString,
                    new TypeToken<List<LoveRankingUser>>() {
                    }.getType());
            if (loveRankingUserList == null)
                return;

            // Offset 0 means the first page, so the rows replace the list and the raw JSON is
            // cached under "ranklist_" plus the type name for onVisibilityChanged to reuse; later
            // pages are appended.
            if (listFragment.offset == 0) {
                listFragment.adapter.setData(loveRankingUserList);
                AppPrefs.putString("ranklist_" + listFragment.rankingTypeName, rawJsonString);
            } else {
                listFragment.adapter.appendData(loveRankingUserList);
            }
            listFragment.adapter.notifyDataSetChanged();
            // Advances the offset by the rows received; for example, 20 rows from offset 0 make
            // the next request start at 20.
            listFragment.offset += loveRankingUserList.size();
        } finally {
            PullToRefreshListView listView = listFragment.getListView();
            if (listView != null) {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listFragment.refreshMode = PullToRefreshBase.Mode.BOTH;
        }
    }
}
