/*
 * Serves one page of a ranking from the loaded store. A type found under ranklists gives user
 * rows, ordered from the highest score down and described as the list's label, a space and the
 * score. A type under love_ranklists gives couple rows ordered by friendly. Either way, a user
 * missing from users or whose settings have hidden_ranklist "1" is dropped before paging by offset
 * and limit. An unknown type gives errno 1.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.ServiceRoutes.toInt;

/** The stand-in server's endpoints for rankings. */
final class RankingRoutes {
	private RankingRoutes() {
	}

	static void register(StubServer server) {
		// one page of a ranking (RankingUserListTask): type, offset, limit. A "love" type lists couples, the
		// others users by score; a user who hid himself from rankings (setconfig.php hidden_ranklist=1) is left out.
		server.route("/ranklist", (request, store) -> {
			String type = request.param("type", "");
			int offset = Math.max(0, toInt(request.param("offset", "0"), 0));
			int limit = toInt(request.param("limit", "20"), 20);
			if (limit <= 0)
				limit = 20;
			JsonObject lists = ServiceRoutes.object(store, "ranklists");
			JsonObject loveLists = ServiceRoutes.object(store, "love_ranklists");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (lists.has(type)) {
				JsonObject list = lists.getAsJsonObject(type);
				String label = ServiceRoutes.str(list, "label");
				List<Map.Entry<String, JsonElement>> scores = new ArrayList<Map.Entry<String, JsonElement>>(
						ServiceRoutes.object(list, "scores").entrySet());
				scores.sort((a, b) -> Long.compare(b.getValue().getAsLong(), a.getValue().getAsLong()));
				for (Map.Entry<String, JsonElement> score : scores) {
					JsonObject user = ServiceRoutes.findUser(store, score.getKey());
					if (user != null && !hidden(store, score.getKey()))
						rows.add(rankingUser(user, label + " " + score.getValue().getAsString()));
				}
			} else if (loveLists.has(type)) {
				List<JsonObject> pairs = new ArrayList<JsonObject>();
				for (JsonElement e : loveLists.getAsJsonArray(type))
					pairs.add(e.getAsJsonObject());
				pairs.sort((a, b) -> Long.compare(toInt(ServiceRoutes.str(b, "friendly"), 0),
						toInt(ServiceRoutes.str(a, "friendly"), 0)));
				for (JsonObject pair : pairs) {
					String fromUid = ServiceRoutes.str(pair, "from_uid"), uid = ServiceRoutes.str(pair, "uid");
					JsonObject from = ServiceRoutes.findUser(store, fromUid), to = ServiceRoutes.findUser(store, uid);
					if (from == null || to == null || hidden(store, fromUid) || hidden(store, uid))
						continue;
					JsonObject row = new JsonObject();
					row.addProperty("from_uid", fromUid);
					row.addProperty("from_avatar", ServiceRoutes.str(from, "avatar"));
					row.addProperty("from_nickname", ServiceRoutes.str(from, "nickname"));
					row.addProperty("from_vip_level", orZero(ServiceRoutes.str(from, "vip_level")));
					row.addProperty("uid", uid);
					row.addProperty("avatar", ServiceRoutes.str(to, "avatar"));
					row.addProperty("nickname", ServiceRoutes.str(to, "nickname"));
					row.addProperty("vip_level", orZero(ServiceRoutes.str(to, "vip_level")));
					row.addProperty("friendly", ServiceRoutes.str(pair, "friendly"));
					row.addProperty("trend", ServiceRoutes.str(pair, "trend"));
					rows.add(row);
				}
			} else {
				JsonObject answer = new JsonObject();
				answer.addProperty("errno", 1);
				answer.addProperty("content", "排行榜不存在");
				return answer.toString();
			}
			JsonArray data = new JsonArray();
			for (int i = offset; i < rows.size() && i < offset + limit; i++)
				data.add(rows.get(i));
			JsonObject answer = new JsonObject();
			answer.addProperty("errno", 0);
			answer.add("data", data);
			return answer.toString();
		});
	}

	/** A ranking row from the user's profile. */
	private static JsonObject rankingUser(JsonObject user, String description) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "userid", "nickname", "avatar", "age", "gender", "signsound", "signtext",
				"vip_type", "car_img" })
			row.addProperty(key, ServiceRoutes.str(user, key));
		row.addProperty("duration", orZero(ServiceRoutes.str(user, "signsoundtime")));
		row.addProperty("description", description);
		row.addProperty("vip_level", orZero(ServiceRoutes.str(user, "vip_level")));
		row.addProperty("car_verify", orZero(ServiceRoutes.str(user, "car_verify")));
		row.addProperty("avatar_verify", orZero(ServiceRoutes.str(user, "avatar_verify")));
		row.add("medal_id", user.has("medal_id") && user.get("medal_id").isJsonArray()
				? user.get("medal_id").deepCopy() : new JsonArray());
		return row;
	}

	private static boolean hidden(JsonObject store, String userid) {
		JsonObject settings = ServiceRoutes.object(store, "settings");
		return settings.has(userid) && "1".equals(ServiceRoutes.str(settings.getAsJsonObject(userid), "hidden_ranklist"));
	}

	private static String orZero(String value) {
		return value.isEmpty() ? "0" : value;
	}
}
