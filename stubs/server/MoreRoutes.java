package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static server.ServiceRoutes.fail;
import static server.ServiceRoutes.ok;
import static server.ServiceRoutes.toInt;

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
			JsonArray list = blackList(store, ServiceRoutes.callerId(request, store));
			if (!list.remove(new JsonPrimitive(target)))
				return fail(1, "不在黑名单中");
			return ok("已移出黑名单");
		});

		// what others pay a minute to call the user
		server.route("/setcallcharge.php", (request, store) -> {
			String cid = request.param("cid", "");
			if (cid.isEmpty())
				return fail(1, "请选择收费标准");
			ServiceRoutes.object(more(store), "call_charges").addProperty(request.param("userid", ""), cid);
			return ok("设置成功");
		});

		// what others pay a minute to call the caller ("0", free, until set)
		server.route("/getcallcharge.php", (request, store) -> {
			JsonObject me = ServiceRoutes.caller(request, store);
			if (me == null)
				return fail(1, "请先登录");
			JsonObject charges = ServiceRoutes.object(more(store), "call_charges");
			String userid = ServiceRoutes.str(me, "userid");
			JsonObject answer = ok();
			answer.addProperty("cid", charges.has(userid) ? charges.get(userid).getAsString() : "0");
			return answer.toString();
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

		// the files the upgrade prompt downloads (FileDownloader), served from the store by their paths
		for (String path : ServiceRoutes.object(more(server.store), "downloads").keySet())
			server.route(path, (request, store) -> ServiceRoutes.str(ServiceRoutes.object(more(store), "downloads"), request.path));

		// the upgrade offered to the asking version: the data's "upgrade" when its version is newer
		server.route("/upgrade.php", (request, store) -> {
			JsonObject offer = ServiceRoutes.object(more(store), "upgrade");
			boolean newer = compareVersions(ServiceRoutes.str(offer, "version"), request.param("version", "")) > 0;
			JsonObject data = new JsonObject();
			data.addProperty("upgrade", newer ? 1 : 0);
			if (newer)
				for (String key : new String[] { "title", "description", "download" })
					data.addProperty(key, ServiceRoutes.str(offer, key));
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// my voice signature (ApiRequests.uploadMedia: the media file and its seconds), kept as the caller's signsound
		server.route("/upmedia.php", (request, store) -> {
			JsonObject me = ServiceRoutes.caller(request, store);
			if (me == null)
				return fail(1, "请先登录");
			String file = request.param("media", "");
			int seconds = toInt(request.param("duration", "0"));
			if (file.isEmpty() || seconds < 1)
				return fail(2, "录音时间太短");
			String url = "http://user.service.example/signsound/" + ServiceRoutes.str(me, "userid") + "_" + file;
			me.addProperty("signsound", url);
			me.addProperty("signsoundtime", String.valueOf(seconds));
			ServiceRoutes.object(store, "files").addProperty(url, request.files.get("media"));
			JsonObject answer = ok();
			answer.addProperty("content", "保存成功");
			answer.addProperty("url", url);
			return answer.toString();
		});

		// the caller's new tips since its last ask (before the first one, since the data was loaded): one entry a like,
		// praise, comment, join and paid order, one for new goods in the points mall
		JsonObject tipsSeen = ServiceRoutes.object(more(server.store), "tips_seen");
		for (JsonElement e : ServiceRoutes.array(server.store, "users")) {
			String userid = ServiceRoutes.str(e.getAsJsonObject(), "userid");
			tipsSeen.add(userid, tipCounts(server.store, userid));
		}
		server.route("/newtips.php", (request, store) -> {
			JsonObject me = ServiceRoutes.caller(request, store);
			if (me == null)
				return fail(1, "请先登录");
			String userid = ServiceRoutes.str(me, "userid");
			JsonObject seen = ServiceRoutes.object(ServiceRoutes.object(more(store), "tips_seen"), userid);
			JsonObject now = tipCounts(store, userid);
			JsonArray data = new JsonArray();
			for (String type : now.keySet()) {
				int fresh = now.get(type).getAsInt() - (seen.has(type) ? seen.get(type).getAsInt() : 0);
				for (int i = 0; i < (type.equals("mall") ? Math.min(fresh, 1) : fresh); i++) {
					JsonObject tip = new JsonObject();
					tip.addProperty("type", type);
					tip.addProperty("desc", type.equals("pay") ? "充值已到账" : "");
					data.add(tip);
				}
			}
			ServiceRoutes.object(more(store), "tips_seen").add(userid, now);
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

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
			return ok("ok");
		});

		// ---- the my tab's users lists and verification photos ----
		// whom the caller likes (type 0) or who likes the caller (type 1), as the profile page's like records it
		server.route("/favorite_list.php",
				(request, store) -> relationList(request, store, ServiceRoutes.object(ProfileRoutes.profile(store), "favorites")));
		// whom the caller follows (type 0) or who follows the caller (type 1)
		server.route("/follow_list.php", (request, store) -> relationList(request, store, ServiceRoutes.object(store, "follows")));

		// a verification photo of the caller (multipart: type avatar or car, pic, and a car's car_type): it waits for the
		// check (verify state 3); its bytes are served at its url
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
			ServiceRoutes.object(store, "files").addProperty(url, request.files.get("pic"));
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

	/** What the tips count for a user: who likes them, what others did to their posts and invitations, mall goods, paid orders. */
	private static JsonObject tipCounts(JsonObject store, String userid) {
		int likes = 0, paid = 0;
		for (java.util.Map.Entry<String, JsonElement> e : ServiceRoutes.object(ProfileRoutes.profile(store), "favorites").entrySet())
			if (!e.getKey().equals(userid) && e.getValue().getAsJsonArray().contains(new JsonPrimitive(userid)))
				likes++;
		for (JsonElement e : ServiceRoutes.array(more(store), "orders"))
			if (userid.equals(ServiceRoutes.str(e.getAsJsonObject(), "userid")) && "1".equals(ServiceRoutes.str(e.getAsJsonObject(), "paid")))
				paid++;
		int[] own = InviteRoutes.ownCounts(store, userid);
		JsonObject counts = new JsonObject();
		counts.addProperty("favorite", likes);
		counts.addProperty("blog_praise", own[0]);
		counts.addProperty("blog_comment", own[1]);
		counts.addProperty("activity_join", own[2]);
		counts.addProperty("activity_comment", own[3]);
		counts.addProperty("mall", ServiceRoutes.array(more(store), "mall_goods").size());
		counts.addProperty("pay", paid);
		return counts;
	}

	/** Compares dotted version numbers ("2.1" > "1.0"); a missing part counts as 0. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = toInt(i < x.length ? x[i] : "0") - toInt(i < y.length ? y[i] : "0");
			if (d != 0)
				return d;
		}
		return 0;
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
}
