package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The stand-in server's endpoints for the my tab, settings, wallet, VIP, watchers, upgrade. Users come from "users"
 * (users.json); "more" (more.json) holds the points balances, the recharge products, the VIP pages and expiry
 * dates, the guard relations (owner is guarded by userid), the black lists, the new visitor counts, the free-coin
 * tasks, the call charges and the share channels; orders, shares and verification photos are recorded there. Payment
 * answers unpaid. The users lists read the likes of "profile" and the follows of the store.
 */
final class MoreRoutes {
	private MoreRoutes() {
	}

	private static final String[] USER_FIELDS = { "userid", "nickname", "avatar", "gender", "age", "signtext", "vip_level",
			"vip_type", "avatar_verify" };

	static void register(StubServer server) {
		// the my tab's new visitors since the last ask; asking consumes them
		server.route("/visitor_new_count.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject visitors = ServiceRoutes.object(more(store), "visitors");
			String num = visitors.has(userid) ? visitors.get(userid).getAsString() : "0";
			visitors.addProperty(userid, 0);
			JsonObject answer = ok();
			answer.addProperty("num", num);
			return answer.toString();
		});

		// VIP centre: the user's VIP state and the VIP pages (products and rights per kind)
		server.route("/vip_info.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject user = ServiceRoutes.findUser(store, userid);
			if (user == null)
				return fail(1, "请先登录");
			JsonObject vip = new JsonObject();
			vip.addProperty("type", ServiceRoutes.str(user, "vip_type"));
			vip.addProperty("level", ServiceRoutes.str(user, "vip_level"));
			JsonObject expiry = ServiceRoutes.object(more(store), "vip_expiry");
			vip.addProperty("limit_time", expiry.has(userid) ? expiry.get(userid).getAsString() : "");
			JsonObject answer = ok();
			answer.add("vip", vip);
			answer.add("data", ServiceRoutes.array(more(store), "vip_pages").deepCopy());
			return answer.toString();
		});

		// wallet balances: type lists the wanted keys ("goldcoin,jifen")
		server.route("/credit.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject user = ServiceRoutes.findUser(store, userid);
			if (user == null)
				return fail(1, "请先登录");
			JsonObject data = new JsonObject();
			for (String type : request.param("type", "goldcoin").split(",")) {
				if (type.equals("goldcoin"))
					data.addProperty("goldcoin", ServiceRoutes.str(user, "goldcoin").isEmpty() ? "0" : ServiceRoutes.str(user, "goldcoin"));
				else if (type.equals("jifen")) {
					JsonObject points = ServiceRoutes.object(more(store), "points");
					data.addProperty("jifen", points.has(userid) ? points.get(userid).getAsString() : "0");
				}
			}
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// the recharge products
		server.route("/product_list.php", (request, store) -> {
			JsonObject answer = ok();
			answer.add("data", ServiceRoutes.array(more(store), "recharges").deepCopy());
			return answer.toString();
		});

		// an order: recorded, and left unpaid (billing stand-in)
		server.route("/pay.php", (request, store) -> {
			String id = request.param("id", "");
			if (id.isEmpty())
				return fail(1, "没有选择商品");
			JsonObject order = new JsonObject();
			order.addProperty("userid", request.param("userid", ""));
			order.addProperty("id", id);
			order.addProperty("pay_type", request.param("pay_type", ""));
			order.addProperty("paid", "0");
			ServiceRoutes.array(more(store), "orders").add(order);
			JsonObject answer = ok();
			answer.addProperty("paid", "0");
			answer.addProperty("content", "支付未完成");
			return answer.toString();
		});

		// who guards me: each guard with its profile, and the section titles by is_angel
		server.route("/watchme", (request, store) -> {
			JsonObject answer = ok();
			answer.add("data", guards(store, "owner", request.param("userid", ""), "userid"));
			answer.add("title", ServiceRoutes.object(more(store), "watch_titles").deepCopy());
			return answer.toString();
		});

		// whom I guard
		server.route("/mywatch.php", (request, store) -> {
			JsonObject answer = ok();
			answer.add("data", guards(store, "userid", request.param("userid", ""), "owner"));
			return answer.toString();
		});

		// the guards of any user, "limit" from "offset", with their count
		server.route("/watchlist", (request, store) -> {
			JsonArray all = guards(store, "owner", request.param("userid", ""), "userid");
			int offset = toInt(request.param("offset", "0"));
			int limit = toInt(request.param("limit", "20"));
			JsonArray data = new JsonArray();
			for (int i = Math.max(offset, 0); i < all.size() && data.size() < limit; i++)
				data.add(all.get(i));
			JsonObject answer = ok();
			answer.addProperty("count", String.valueOf(all.size()));
			answer.add("data", data);
			return answer.toString();
		});

		// the user's black list
		server.route("/blacklist.php", (request, store) -> {
			JsonObject answer = ok();
			answer.add("data", summaries(store, blackList(store, request.param("userid", ""))));
			return answer.toString();
		});

		// take a user off the black list
		server.route("/revertblack.php", (request, store) -> {
			String target = request.param("userid", "");
			JsonObject me = ServiceRoutes.caller(request, store);
			JsonArray list = blackList(store, me == null ? "" : ServiceRoutes.str(me, "userid"));
			if (!list.remove(new JsonPrimitive(target)))
				return fail(1, "不在黑名单中");
			return okText("已移出黑名单");
		});

		// what others pay a minute to call the user
		server.route("/setcallcharge.php", (request, store) -> {
			String cid = request.param("cid", "");
			if (cid.isEmpty())
				return fail(1, "请选择收费标准");
			ServiceRoutes.object(more(store), "call_charges").addProperty(request.param("userid", ""), cid);
			return okText("设置成功");
		});

		// the free-coin tasks of a type ("" or 0 = all)
		server.route("/task", (request, store) -> {
			String type = request.param("type", "0");
			JsonArray data = new JsonArray();
			for (JsonElement e : ServiceRoutes.array(more(store), "free_tasks"))
				if (type.isEmpty() || type.equals("0") || type.equals(ServiceRoutes.str(e.getAsJsonObject(), "type")))
					data.add(e.deepCopy());
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// the upgrade file the upgrade prompt downloads (FileDownloader), served from the store by its path
		server.route("/elvoria_2.1.apk", (request, store) -> ServiceRoutes.str(ServiceRoutes.object(more(store), "downloads"), request.path));

		// the share channels, and the record of a share
		server.route("/share_list.php", (request, store) -> {
			JsonObject answer = ok();
			answer.add("data", ServiceRoutes.array(more(store), "share_list").deepCopy());
			return answer.toString();
		});
		server.route("/share_report.php", (request, store) -> {
			String platform = request.param("platform", "");
			if (platform.isEmpty())
				return fail(1, "no platform");
			JsonObject share = new JsonObject();
			share.addProperty("userid", request.param("userid", ""));
			share.addProperty("platform", platform);
			ServiceRoutes.array(more(store), "shares").add(share);
			return okText("ok");
		});

		// ---- the my tab's users lists and verification photos ----
		// whom the caller likes (type 0) or who likes the caller (type 1), as the profile page's like records it
		server.route("/favorite_list.php",
				(request, store) -> relationList(request, store, ServiceRoutes.object(ProfileRoutes.profile(store), "favorites")));
		// whom the caller follows (type 0) or who follows the caller (type 1)
		server.route("/follow_list.php", (request, store) -> relationList(request, store, ServiceRoutes.object(store, "follows")));

		// a verification photo of the caller (multipart: type avatar or car, pic, and a car's car_type): it waits for the
		// check (verify state 3)
		server.route("/verify_upload.php", (request, store) -> {
			JsonObject me = ServiceRoutes.caller(request, store);
			if (me == null)
				return fail(1, "请先登录");
			String file = request.param("pic", "");
			if (file.isEmpty())
				return fail(2, "请选择照片");
			boolean car = "car".equals(request.param("type", ""));
			String brand = request.param("car_type", "").trim();
			if (car && brand.isEmpty())
				return fail(3, "请填写汽车品牌");
			JsonArray photos = ServiceRoutes.array(more(store), "verify_photos");
			String url = "http://img.service.example/verify/" + ServiceRoutes.str(me, "userid") + "_" + (photos.size() + 1) + ".jpg";
			JsonObject photo = new JsonObject();
			photo.addProperty("userid", ServiceRoutes.str(me, "userid"));
			photo.addProperty("type", car ? "car" : "avatar");
			photo.addProperty("file", file);
			photo.addProperty("url", url);
			photos.add(photo);
			JsonObject answer = ok();
			if (car) {
				me.addProperty("car_verify", "3");
				me.addProperty("car_type", brand);
				me.addProperty("car_img", url);
				answer.addProperty("car_img", url);
			} else {
				me.addProperty("avatar_verify", "3");
			}
			answer.addProperty("content", "你已经提交认证，请等待系统审核");
			return answer.toString();
		});
	}

	/**
	 * The guard entries whose matchKey is the user, each with the profile of the user named by showKey.
	 */
	private static JsonArray guards(JsonObject store, String matchKey, String userid, String showKey) {
		JsonArray data = new JsonArray();
		for (JsonElement e : ServiceRoutes.array(more(store), "guards")) {
			JsonObject guard = e.getAsJsonObject();
			if (!ServiceRoutes.str(guard, matchKey).equals(userid))
				continue;
			String shownId = ServiceRoutes.str(guard, showKey);
			JsonObject user = ServiceRoutes.findUser(store, shownId);
			JsonObject item = user != null ? summary(user) : summaryOf(shownId);
			for (String key : new String[] { "is_angel", "description", "watch_honor", "friendly", "watch_name", "percent", "watch_type" })
				item.addProperty(key, ServiceRoutes.str(guard, key));
			item.addProperty("angel_type", ServiceRoutes.str(guard, "watch_type"));
			data.add(item);
		}
		return data;
	}

	/** The users of a relation (a user's id -> the ids named): type 0 those the caller names, type 1 those naming the caller. */
	private static String relationList(StubServer.Request request, JsonObject store, JsonObject relation) {
		JsonObject me = ServiceRoutes.caller(request, store);
		if (me == null)
			return fail(1, "请先登录");
		String myId = ServiceRoutes.str(me, "userid");
		JsonArray ids = new JsonArray();
		if ("1".equals(request.param("type", "0"))) {
			for (Map.Entry<String, JsonElement> entry : relation.entrySet())
				if (entry.getValue().isJsonArray() && entry.getValue().getAsJsonArray().contains(new JsonPrimitive(myId)))
					ids.add(entry.getKey());
		} else if (relation.has(myId) && relation.get(myId).isJsonArray()) {
			ids = relation.getAsJsonArray(myId);
		}
		JsonObject answer = ok();
		answer.add("data", summaries(store, ids));
		return answer.toString();
	}

	/** What a list shows of each of these users. */
	private static JsonArray summaries(JsonObject store, JsonArray ids) {
		JsonArray data = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject user = ServiceRoutes.findUser(store, id.getAsString());
			data.add(user != null ? summary(user) : summaryOf(id.getAsString()));
		}
		return data;
	}

	private static JsonArray blackList(JsonObject store, String userid) {
		JsonObject lists = ServiceRoutes.object(more(store), "black_lists");
		if (!lists.has(userid))
			lists.add(userid, new JsonArray());
		return lists.getAsJsonArray(userid);
	}

	private static JsonObject summary(JsonObject user) {
		JsonObject item = new JsonObject();
		for (String key : USER_FIELDS)
			item.addProperty(key, ServiceRoutes.str(user, key));
		return item;
	}

	private static JsonObject summaryOf(String userid) {
		JsonObject item = new JsonObject();
		item.addProperty("userid", userid);
		return item;
	}

	private static JsonObject more(JsonObject store) {
		return ServiceRoutes.object(store, "more");
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", 0);
		return answer;
	}

	private static String okText(String content) {
		JsonObject answer = ok();
		answer.addProperty("content", content);
		return answer.toString();
	}

	private static String fail(int errno, String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", errno);
		answer.addProperty("content", content);
		return answer.toString();
	}
}
