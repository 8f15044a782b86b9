/*
 * Background task that fetches the ranking and tab configuration and caches it in AppPrefs. It
 * stores the ranking list types, the post tab list read later by DynamicTabView, and optional
 * module switches. It stores a timestamp only after a successful response.
 */
package com.elvoria.ranking.task;

import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class FetchRankingConfigTask extends BaseAsyncTask {

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return fetchConfig();
    }

    private static Void fetchConfig() {
        // Response fields are read only for a successful HTTP 200 reply.
        HttpClient.HttpResponse httpresponse = ApiRequests.requestDistributor(12);
        if (httpresponse.success && httpresponse.statusCode == 200)
            try {
                JSONObject jsonobject = new JSONObject(httpresponse.body);
                // Any errno other than 0, including a missing one (read as -1), leaves all stored
                // values untouched.
                if (jsonobject.optInt("errno", -1) == 0) {
                    // getString throws if a key is missing, which skips every later write, while
                    // the values already written stay saved.
                    AppPrefs.putString("ranklist_type", jsonobject.getString("ranklist"));
                    AppPrefs.putString("dynamiclist_type", jsonobject.getString("blog_tabs"));
                    JSONObject jsonobject1 = jsonobject.getJSONObject("modules");
                    if (jsonobject1 != null) {
                        // optString stores an empty string for absent module keys, not null.
                        AppPrefs.putString("activity_control", jsonobject1.optString("activity"));
                        AppPrefs.putString("nearlist_ad", jsonobject1.optString("nearlist_ad"));
                        AppPrefs.putString("ranklist_control", jsonobject1.optString("ranklist"));
                        AppPrefs.putString("nearlist_search", jsonobject1.optString("nearlist_search"));
                        AppPrefs.putString("watchman_control", jsonobject1.optString("watchman"));
                    }
                    AppPrefs.saveString("lasttime_Ranking", String.valueOf(System.currentTimeMillis()));
                }

            } catch (JSONException _ex) {
            }
        // The result is always null; callers rely on AppPrefs, not on the return value.
        return null;
    }
}
