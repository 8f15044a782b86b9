/*
 * Background task that loads one page of a ranking list over HTTP and returns the parsed JSON
 * object for its callback. It returns null when the request fails or the body does not parse.
 */
package com.elvoria.ranking.task;

import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankingUserListTask extends
        BaseAsyncTask {

    @Override
    protected final Object doInBackground(Object... params) {
        // Expects a String array of type name, offset and limit, in that order;
        // LoveRankingListFragment passes the offset as a string and the limit as "20".
        String rankingUserListTypeName = ((String[]) params)[0];
        String rankingUserOffset = ((String[]) params)[1];
        String rankingUserLimit = ((String[]) params)[2];

        return doRankingUserList(rankingUserListTypeName, rankingUserOffset, rankingUserLimit);
    }

    private static JSONObject doRankingUserList(String rankingListTypeName, String offset, String limit) {
        AppLogs.logTagged("RequestRankingUserListTask", "type = " + rankingListTypeName + " offset = " + offset + " limit = " + limit);

        HttpClient httpClient = new HttpClient();
        HttpClient.RequestParams requestParams = new HttpClient.RequestParams();
        requestParams.put("type", rankingListTypeName);
        requestParams.put("offset", offset);
        requestParams.put("limit", limit);

        HttpClient.HttpResponse response = httpClient.request(
                "http://friend.lovelist.example/ranklist", requestParams);

        // A non-200 status, a failed request, a null body or invalid JSON all end in a null
        // result, which LoveRankingCallback reports as a load failure.
        if (response.success && response.statusCode == 200 && response.body != null)
            try {
                return new JSONObject(response.body);
            } catch (JSONException e) {
            }

        return null;
    }

}
