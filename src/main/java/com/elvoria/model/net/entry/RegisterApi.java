package com.elvoria.model.net.entry;

import com.elvoria.common.AppGlobals;
import com.elvoria.control.event.Event;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.user.model.UserInfo;

import org.json.JSONObject;

/** The account's profile requests: read a user's info, submit the sign-up profile, upload the avatar. */
public final class RegisterApi {
	private RegisterApi() {
	}

	/**
	 * A user's info, asked from the caller's location when given (lng, lat): value true and data the UserInfo on
	 * success; value false and data the message otherwise.
	 */
	public static Event fetchUserInfo(String userid, String... location) {
		Event event = new Event(false);
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("userid", userid);
		if (location.length == 2) {
			params.put("lng", location[0]);
			params.put("lat", location[1]);
		}
		HttpClient.HttpResponse response = new HttpClient().get("http://user.app.example/userinfo.php", params);
		if (response.success && response.statusCode == 200) {
			JSONObject object = JsonUtils.parseObject(response.body, false);
			JSONObject data = JsonUtils.optObjectField(object, "data");
			if (JsonUtils.optIntField(object, "errno", -1) == 0 && data != null) {
				UserInfo info = AppGlobals.GsonHelper.fromJson(data.toString(), UserInfo.class);
				if (info != null) {
					event.setValue(true);
					event.setData(info);
					return event;
				}
			}
			event.setData(JsonUtils.optStringField(object, "content"));
		} else {
			event.setData(response.body);
		}
		return event;
	}

	/** Submits the profile (sign-up, my profile's fields): first is whether the server answered, second its answer text. */
	public static Event submitUserInfo(UserInfo info) {
		Event event = new Event(false);
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("nickname", info.getNickname());
		params.put("birthday", info.getBirthday());
		params.put("gender", info.getGender());
		if (StringUtil.isNotEmpty(info.getInvite_code()))
			params.put("invite_code", info.getInvite_code());
		params.put("job", info.getJob());
		params.put("hobby", info.getHobby());
		HttpClient.HttpResponse response = new HttpClient().post("http://user.app.example/setinfo.php", params);
		if (response.success && response.statusCode == 200) {
			event.setFirst(true);
			event.setSecond(response.body);
		} else {
			event.setSecond(response.body);
		}
		return event;
	}

	/** Uploads the avatar: {errno, large url, small url}; errno "-1" and no urls when the upload fails. */
	public static String[] uploadHead(String filePath) {
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.putFile("avatar", filePath, true);
		params.multipart = true;
		HttpClient.HttpResponse response = new HttpClient().post("http://user.app.example/upload_avatar.php", params);
		if (response.success && response.statusCode == 200) {
			JSONObject object = JsonUtils.parseObject(response.body, false);
			if (object != null) {
				int errno = JsonUtils.optIntField(object, "errno", -1);
				if (errno == 0)
					return new String[] { "0", object.optString("large", null), object.optString("small", "") };
				return new String[] { String.valueOf(errno), null, "" };
			}
		}
		return new String[] { "-1", null, "" };
	}
}
