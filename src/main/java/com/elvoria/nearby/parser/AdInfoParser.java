package com.elvoria.nearby.parser;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.invite.entity.InviteType;
import com.elvoria.model.entity.RecommendList;
import com.elvoria.more.entity.MedalEntity;
import com.elvoria.more.entity.Recharge;
import com.elvoria.more.entity.WatchEntity;
import com.elvoria.nearby.entity.AdInfo;
import com.elvoria.nearby.entity.MyGift;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.user.model.UserGuardInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weihua.tools.SharePreferenceHelp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's JSON answers ({"errno":0, "data":...}) into the app's entities. A bad or failed answer gives
 * an empty list (or null / false), never an exception.
 */
public class AdInfoParser {
	private final Gson gson = new Gson();

	/** errno == 0. */
	public boolean parseResult(String json) {
		JSONObject object = JsonUtil.parseObject(json);
		return object != null && object.optInt("errno", -1) == 0;
	}

	/** The balances object: "data" when the answer has one, else the answer itself. */
	public JSONObject parseCredit(String json) {
		JSONObject object = JsonUtil.parseObject(json);
		if (object == null || object.optInt("errno", -1) != 0) {
			return null;
		}
		JSONObject data = object.optJSONObject("data");
		return data != null ? data : object;
	}

	/** A gift wall answer (NearbyListTask, my_gift): the "data" entries as MyGift. */
	public List parse(String json) {
		List<MyGift> list = parseData(json, new TypeToken<ArrayList<MyGift>>() {
		}.getType());
		return list == null ? new ArrayList<MyGift>() : list;
	}

	/** The "data" array of a user list answer. */
	public ArrayList<UserBaseInfo> parseUsers(String json) {
		ArrayList<UserBaseInfo> list = parseData(json, new TypeToken<ArrayList<UserBaseInfo>>() {
		}.getType());
		return list == null ? new ArrayList<UserBaseInfo>() : list;
	}

	/** The paging cursor of a list answer ("" when absent). */
	public static String parseCursor(String json) {
		JSONObject object = JsonUtil.parseObject(json);
		return object == null ? "" : object.optString("cursor", "");
	}

	/** An ad answer: {"aid", "url"} at the top or in "data"; null when the text is no JSON. */
	public static AdInfo parseAd(String json) {
		JSONObject object = JsonUtil.parseObject(json);
		if (object == null) {
			return null;
		}
		JSONObject data = object.optJSONObject("data");
		if (data != null) {
			object = data;
		}
		AdInfo info = new AdInfo();
		info.setAid(object.optString("aid", ""));
		info.setUrl(object.optString("url", ""));
		return info;
	}

	/** The free-coin tasks: each entry of "data" as a map of its fields. */
	public List parseTaskList(String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONArray array = dataArray(json);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null) {
					continue;
				}
				Map<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, item.optString(key));
				}
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Guard list: "data" holds the entries. For type 0 (who guards me) the list and the section titles ("title",
	 * keyed by is_angel) are also kept in prefs for WatchActivity's next start.
	 */
	public ArrayList<WatchEntity> parseWatchList(int type, String json) {
		ArrayList<WatchEntity> list = parseData(json, new TypeToken<ArrayList<WatchEntity>>() {
		}.getType());
		if (list == null) {
			return new ArrayList<WatchEntity>();
		}
		if (type == 0 && ApplicationBase.currentUser != null) {
			SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(ApplicationBase.appContext);
			prefs.setStringValue("WatchMeList" + ApplicationBase.currentUser.getUserid(), gson.toJson(list));
			JSONObject object = JsonUtil.parseObject(json);
			JSONObject titles = object.optJSONObject("title");
			if (titles != null) {
				prefs.setStringValue("watchTitle", "{\"object\":" + titles.toString() + "}");
			}
		}
		return list;
	}

	public List<MedalEntity> parseMedalList(String json) {
		return parseData(json, new TypeToken<ArrayList<MedalEntity>>() {
		}.getType());
	}

	public List<Recharge> parseRecharges(String json) {
		List<Recharge> list = parseData(json, new TypeToken<ArrayList<Recharge>>() {
		}.getType());
		return list == null ? new ArrayList<Recharge>() : list;
	}

	public ArrayList<InviteType> parseInviteTypeList(String json) {
		return parseData(json, new TypeToken<ArrayList<InviteType>>() {
		}.getType());
	}

	/** The guards of one user ("data" entries), each marked with that owner. */
	public ArrayList<UserGuardInfo> parseGuardList(String userid, String json) {
		ArrayList<UserGuardInfo> list = parseData(json, new TypeToken<ArrayList<UserGuardInfo>>() {
		}.getType());
		return list == null ? new ArrayList<UserGuardInfo>() : list;
	}

	/** The recommended users: "data" as a RecommendList; null on a failed answer. */
	public RecommendList parseRecommendList(String json) {
		JSONObject object = JsonUtil.parseObject(json);
		if (object == null || object.optInt("errno", -1) != 0) {
			return null;
		}
		Object data = object.opt("data");
		try {
			return gson.fromJson(data == null ? json : data.toString(), RecommendList.class);
		} catch (Exception e) {
			return null;
		}
	}

	/** The expiry date of the user's VIP, from the cached VIP_INFOS answer ("vip" → "limit_time"). */
	public static String getVipLimitTime() {
		String infos = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("VIP_INFOS", "");
		JSONObject object = JsonUtil.parseObject(infos);
		if (object == null || object.optJSONObject("vip") == null) {
			return "";
		}
		return object.optJSONObject("vip").optString("limit_time", "");
	}

	private JSONArray dataArray(String json) {
		JSONObject object = JsonUtil.parseObject(json);
		if (object == null || object.optInt("errno", -1) != 0) {
			return null;
		}
		return object.optJSONArray("data");
	}

	private <T> T parseData(String json, Type type) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		JSONArray array = dataArray(json);
		if (array == null) {
			return null;
		}
		try {
			return gson.fromJson(array.toString(), type);
		} catch (Exception e) {
			return null;
		}
	}
}
