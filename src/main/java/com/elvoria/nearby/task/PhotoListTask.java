/*
 * Reads one page of a user's album with a GET on a worker thread, maps the answer's "photos" array
 * to UserPhoto objects with Gson, and passes the list to the callback on the main thread under
 * task id 1.
 */
package com.elvoria.nearby.task;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.UserPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a user's photos. Params: userid, private flag, page size, page start. Answers onTaskResult(1,
 * {"resultPhotos": List<UserPhoto>}), an empty list when the request failed.
 */
public final class PhotoListTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, List<UserPhoto>> {
	private final TaskCallback callback;

	public PhotoListTask(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected List<UserPhoto> doInBackground(String... params) {
		HttpClient.RequestParams2 request = new HttpClient.RequestParams2();
		request.put("userid", params[0]);
		request.put("private", params[1]);
		request.put("limit", params[2]);
		request.put("offset", params[3]);
		HttpClient.HttpResponse response = new HttpClient().get("http://album.app.example/photo_list.php", request);
		List<UserPhoto> photos = null;
		if (response.success && response.statusCode == 200) {
			JSONObject object = JsonUtil.parseObject(response.body);
			// The array is taken only when the body parses and errno is 0; a missing errno counts
			// as -1 and so as a failure.
			JSONArray array = object == null || object.optInt("errno", -1) != 0 ? null : object.optJSONArray("photos");
			if (array != null) {
				// The anonymous TypeToken keeps the generic element type, so Gson builds UserPhoto
				// elements rather than maps.
				photos = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<UserPhoto>>() {
				}.getType());
			}
		}
		// Every failure path returns an empty list instead of null, so callers can iterate without
		// a null check but cannot tell a failure from an empty album.
		return photos == null ? new ArrayList<UserPhoto>() : photos;
	}

	@Override
	protected void onPostExecute(List<UserPhoto> photos) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resultPhotos", photos);
			callback.onTaskResult(1, map);
		}
	}
}
