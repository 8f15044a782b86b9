package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static server.ServiceRoutes.fail;
import static server.ServiceRoutes.str;
import static server.ServiceRoutes.toInt;

/**
 * The stand-in server's endpoints for invitations (activities): the list (pages of 20), one invitation, its joins,
 * comments and contribution tabs, commenting, enrolling (plain or with a gift paid from the user's goldcoin),
 * accepting a join, completing, cancelling, deleting, reporting, following the owner, the type list and the unread
 * counters. Invitations live in "activities" (also where ServiceRoutes' activity_publish.php records a published
 * one), joins in "activity_joins", comments in "activity_comments", types in "activity_types" (invite.json); follows
 * share DynamicRoutes' "follows". The user asking is the caller of the request (ServiceRoutes.caller).
 */
final class InviteRoutes {
	private static final String ACTIVITY_HOST = "activity.dating.example";
	private static final String FRIEND_HOST = "friend.dating.example";

	private InviteRoutes() {
	}

	static void register(StubServer server) {
		// one page of invitations: userid = only that user's (empty / "null" = everyone's), newest first
		server.route("/activity_list.php", (request, store) -> {
			String owner = request.param("userid", "");
			if ("null".equals(owner))
				owner = "";
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : ServiceRoutes.array(store, "activities")) {
				JsonObject a = e.getAsJsonObject();
				if (owner.isEmpty() || owner.equals(str(a, "userid")))
					found.add(a);
			}
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return toInt(id(b), 0) - toInt(id(a), 0);
				}
			});
			int offset = Math.max(0, toInt(request.param("offset", "0"), 0));
			int limit = Math.max(1, toInt(request.param("limit", "20"), 20));
			JsonArray page = new JsonArray();
			for (int i = offset; i < found.size() && i < offset + limit; i++)
				page.add(view(store, found.get(i), ServiceRoutes.callerId(request, store)));
			JsonObject answer = ok("");
			answer.add("data", page);
			return answer.toString();
		});

		server.route("/activity_detail.php", (request, store) -> {
			JsonObject a = find(store, request.param("activity_id", ""));
			if (a == null)
				return fail(1, "邀约不存在");
			JsonObject data = view(store, a, ServiceRoutes.callerId(request, store));
			JsonObject answer = ok("");
			answer.add("data", data);
			answer.add("gifts", data.get("gifts"));
			return answer.toString();
		});

		// the joins tab and the comments tab: offset / limit pages, "count" = all rows
		server.route(ACTIVITY_HOST + "/join_list.php", (request, store) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject join : rowsOf(store, "activity_joins", request.param("activity_id", ""))) {
				JsonObject row = person(store, str(join, "userid"));
				row.addProperty("id", str(join, "id"));
				row.addProperty("blog_id", str(join, "activity_id"));
				row.addProperty("content", giftText(store, join));
				row.addProperty("gold_num", String.valueOf(giftValue(store, join)));
				row.addProperty("status", str(join, "status"));
				row.addProperty("dateline", str(join, "dateline"));
				rows.add(row);
			}
			return page(request, rows);
		});
		server.route(ACTIVITY_HOST + "/comment_list.php", (request, store) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : rowsOf(store, "activity_comments", request.param("activity_id", ""))) {
				JsonObject row = person(store, str(c, "userid"));
				row.addProperty("id", str(c, "id"));
				row.addProperty("blog_id", str(c, "activity_id"));
				row.addProperty("content", str(c, "content"));
				String replyTo = str(c, "replyto_userid");
				JsonObject replyUser = ServiceRoutes.findUser(store, replyTo);
				row.addProperty("replyto_userid", replyTo);
				row.addProperty("replyto_nickname", replyUser == null ? "" : str(replyUser, "nickname"));
				row.addProperty("status", "0");
				row.addProperty("dateline", str(c, "dateline"));
				rows.add(0, row);
			}
			return page(request, rows);
		});

		// a comment on an invitation; the comments list of my invitations (Dynamic_CommentsList type 5) sends it to the
		// activity host of the blog lists
		StubServer.Handler publishComment = (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			if (ServiceRoutes.findUser(store, me) == null)
				return fail(1, "请先登录");
			JsonObject a = find(store, request.param("activity_id", ""));
			if (a == null)
				return fail(2, "邀约不存在");
			String content = request.param("content", "").trim();
			if (content.isEmpty())
				return fail(3, "评论内容不能为空");
			if (content.length() > 140)
				return fail(4, "评论内容不能超过140字");
			JsonArray comments = ServiceRoutes.array(store, "activity_comments");
			String id = String.valueOf(nextId(comments, 6000));
			String now = now();
			JsonObject c = new JsonObject();
			c.addProperty("id", id);
			c.addProperty("activity_id", id(a));
			c.addProperty("userid", me);
			c.addProperty("content", content);
			c.addProperty("replyto_userid", request.param("replyto_userid", ""));
			c.addProperty("dateline", now);
			comments.add(c);
			JsonObject answer = ok("评论成功");
			answer.addProperty("id", id);
			answer.addProperty("datetime", now);
			return answer.toString();
		};
		server.route(ACTIVITY_HOST + "/comment_publish.php", publishComment);
		server.route("activity.host.example/comment_publish.php", publishComment);

		// a comment goes away when its writer or the invitation's owner deletes it
		server.route(ACTIVITY_HOST + "/comment_delete.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			JsonArray comments = ServiceRoutes.array(store, "activity_comments");
			for (int i = 0; i < comments.size(); i++) {
				JsonObject c = comments.get(i).getAsJsonObject();
				if (!str(c, "id").equals(request.param("comment_id", "")))
					continue;
				JsonObject a = find(store, str(c, "activity_id"));
				if (!me.equals(str(c, "userid")) && (a == null || !me.equals(str(a, "userid"))))
					return fail(2, "无权删除该评论");
				comments.remove(i);
				return ok("删除成功").toString();
			}
			return fail(1, "评论不存在");
		});

		// enrolling: gift_id empty / "-1" = plain, else the gift's price x gift_num comes off the user's goldcoin
		server.route("/activity_join.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			JsonObject user = ServiceRoutes.findUser(store, me);
			if (user == null)
				return fail(1, "请先登录");
			JsonObject a = find(store, request.param("activity_id", ""));
			if (a == null)
				return fail(2, "邀约不存在");
			if (me.equals(str(a, "userid")))
				return fail(3, "不能报名自己的邀约");
			if (!"0".equals(str(a, "status")) && !str(a, "status").isEmpty())
				return fail(4, "该邀约已不能报名");
			String giftId = request.param("gift_id", "");
			int num = toInt(request.param("gift_num", "0"), 0);
			boolean withGift = !giftId.isEmpty() && !"-1".equals(giftId);
			JsonObject join = null;
			for (JsonObject j : rowsOf(store, "activity_joins", id(a)))
				if (me.equals(str(j, "userid")))
					join = j;
			if (join != null && !withGift)
				return fail(5, "你已经报名了");
			if (withGift) {
				JsonObject gift = gift(store, giftId);
				if (gift == null || num <= 0)
					return fail(6, "礼物不存在");
				int cost = toInt(str(gift, "price"), 0) * num;
				int coins = toInt(str(user, "goldcoin"), 0);
				if (coins < cost)
					return fail(502, "你的余额不足，请先充值");
				user.addProperty("goldcoin", String.valueOf(coins - cost));
			}
			if (join == null) {
				JsonArray joins = ServiceRoutes.array(store, "activity_joins");
				join = new JsonObject();
				join.addProperty("id", String.valueOf(nextId(joins, 5000)));
				join.addProperty("activity_id", id(a));
				join.addProperty("userid", me);
				join.addProperty("gift_id", withGift ? giftId : "");
				join.addProperty("gift_num", String.valueOf(withGift ? num : 0));
				join.addProperty("status", "0");
				join.addProperty("dateline", now());
				joins.add(join);
			} else {
				// a gift added to an existing join
				join.addProperty("gift_id", giftId);
				join.addProperty("gift_num", String.valueOf(toInt(str(join, "gift_num"), 0) + num));
			}
			return ok("报名提交成功").toString();
		});

		// the owner accepts one join: the invitation is then under way (status 1)
		server.route("/agree_join.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			for (JsonElement e : ServiceRoutes.array(store, "activity_joins")) {
				JsonObject join = e.getAsJsonObject();
				if (!str(join, "id").equals(request.param("join_id", "")))
					continue;
				JsonObject a = find(store, str(join, "activity_id"));
				if (a == null || !me.equals(str(a, "userid")))
					return fail(2, "只有发起人可以接受报名");
				if (!"0".equals(str(a, "status")))
					return fail(3, "该邀约已有接受的报名");
				join.addProperty("status", "1");
				a.addProperty("status", "1");
				return ok("已接受报名").toString();
			}
			return fail(1, "报名不存在");
		});

		// the owner or the accepted joiner marks it done (status 4)
		server.route("/activity_ok.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			JsonObject a = find(store, request.param("activity_id", ""));
			if (a == null)
				return fail(1, "邀约不存在");
			boolean party = me.equals(str(a, "userid"));
			for (JsonObject j : rowsOf(store, "activity_joins", id(a)))
				if (me.equals(str(j, "userid")) && "1".equals(str(j, "status")))
					party = true;
			if (!party)
				return fail(2, "无权操作");
			if (!"1".equals(str(a, "status")))
				return fail(3, "邀约还未开始，不能完成");
			a.addProperty("status", "4");
			return ok("邀约已完成").toString();
		});

		server.route("/activity_cancel.php", (request, store) -> {
			JsonObject a = find(store, request.param("activity_id", ""));
			if (a == null)
				return fail(1, "邀约不存在");
			if (!ServiceRoutes.callerId(request, store).equals(str(a, "userid")))
				return fail(2, "只有发起人可以取消邀约");
			if ("4".equals(str(a, "status")))
				return fail(3, "邀约已完成");
			a.addProperty("status", "2");
			return ok("邀约已取消").toString();
		});

		server.route("/activity_delete.php", (request, store) -> {
			JsonArray all = ServiceRoutes.array(store, "activities");
			for (int i = 0; i < all.size(); i++) {
				JsonObject a = all.get(i).getAsJsonObject();
				if (!id(a).equals(request.param("activity_id", "")))
					continue;
				if (!ServiceRoutes.callerId(request, store).equals(str(a, "userid")))
					return fail(2, "只有发起人可以删除邀约");
				all.remove(i);
				return ok("删除成功").toString();
			}
			return fail(1, "邀约不存在");
		});

		server.route("/type_list.php", (request, store) -> {
			JsonObject answer = ok("");
			answer.add("data", ServiceRoutes.array(store, "activity_types").deepCopy());
			return answer.toString();
		});

		// reporting an invitation (ReportTask: userid = the owner reported, type, content, activity_id)
		server.route("/activity_report.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			if (ServiceRoutes.findUser(store, me) == null)
				return fail(1, "请先登录");
			String activityId = request.param("activity_id", "");
			if (find(store, activityId) == null)
				return fail(2, "邀约不存在");
			String content = request.param("content", "").trim();
			if (content.isEmpty())
				return fail(3, "请填写举报原因");
			JsonObject report = new JsonObject();
			report.addProperty("userid", me);
			report.addProperty("reported_userid", request.param("userid", ""));
			report.addProperty("type", request.param("type", ""));
			report.addProperty("content", content);
			report.addProperty("activity_id", activityId);
			ServiceRoutes.array(store, "activity_reports").add(report);
			return ok("举报成功，我们会尽快处理").toString();
		});

		// following the owner (shared with DynamicRoutes' "follows": userid -> the ids followed)
		server.route(FRIEND_HOST + "/addfollow.php", (request, store) -> follow(request, store, true));
		server.route(FRIEND_HOST + "/delfollow.php", (request, store) -> follow(request, store, false));

		// the contribution tab: who gave the owner the most through gift joins on the owner's invitations
		server.route(FRIEND_HOST + "/watchlist", (request, store) -> {
			List<JsonObject> rows = contributors(store, request.param("userid", ""));
			int offset = Math.max(0, toInt(request.param("offset", "0"), 0));
			int limit = Math.max(1, toInt(request.param("limit", "20"), 20));
			JsonArray data = new JsonArray();
			for (int i = offset; i < rows.size() && i < offset + limit; i++)
				data.add(rows.get(i));
			JsonObject answer = ok("");
			answer.addProperty("count", rows.size());
			answer.add("data", data);
			return answer.toString();
		});

		// unread counters of "my invitations" (VisitorCountTask): count = all, new = those not reported before
		server.route("/unread_count.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			if (ServiceRoutes.findUser(store, me) == null)
				return fail(1, "请先登录");
			int[] counts = ownCounts(store, me);
			int praises = counts[0], comments = counts[1], joins = counts[2], activityComments = counts[3];
			int atMe = 0;
			// @me: the comments that answer me (what the @ list, blog comment_list.php replyto=1, shows)
			for (JsonElement e : ServiceRoutes.array(store, "blog_comments"))
				if (me.equals(str(e.getAsJsonObject(), "replyto_userid")))
					atMe++;
			JsonObject seen = ServiceRoutes.object(store, "unread_seen");
			if (!seen.has(me))
				seen.add(me, new JsonObject());
			JsonObject mine = seen.getAsJsonObject(me);
			JsonObject data = new JsonObject();
			data.add("priases", counter(mine, "priases", praises));
			data.add("comment", counter(mine, "comment", comments));
			data.add("my", counter(mine, "my", atMe));
			data.add("activity_comment", counter(mine, "activity_comment", activityComments));
			data.add("activity_join", counter(mine, "activity_join", joins));
			JsonObject answer = ok("");
			answer.add("data", data);
			return answer.toString();
		});
	}

	// ------------------------------------------------------------------ helpers

	/** What others did to the user's posts and invitations: praises, comments, joins, invitation comments. */
	static int[] ownCounts(JsonObject store, String me) {
		int praises = 0, comments = 0, joins = 0, activityComments = 0;
		for (JsonElement e : ServiceRoutes.array(store, "blog_praises"))
			if (ownsBlog(store, me, str(e.getAsJsonObject(), "blog_id")))
				praises++;
		for (JsonElement e : ServiceRoutes.array(store, "blog_comments"))
			if (ownsBlog(store, me, str(e.getAsJsonObject(), "blog_id")) && !me.equals(str(e.getAsJsonObject(), "userid")))
				comments++;
		for (JsonElement e : ServiceRoutes.array(store, "activity_joins")) {
			JsonObject a = find(store, str(e.getAsJsonObject(), "activity_id"));
			if (a != null && me.equals(str(a, "userid")))
				joins++;
		}
		for (JsonElement e : ServiceRoutes.array(store, "activity_comments")) {
			JsonObject a = find(store, str(e.getAsJsonObject(), "activity_id"));
			if (a != null && me.equals(str(a, "userid")) && !me.equals(str(e.getAsJsonObject(), "userid")))
				activityComments++;
		}
		return new int[] { praises, comments, joins, activityComments };
	}

	/** An invitation as the app's BlogEntity reads it; viewer = the user asking ("" = unknown). */
	private static JsonObject view(JsonObject store, JsonObject a, String viewer) {
		JsonObject v = new JsonObject();
		for (String key : a.keySet())
			if (!key.equals("pictures") && !key.equals("giftlist"))
				v.add(key, a.get(key));
		String id = id(a);
		v.addProperty("id", id);
		JsonObject owner = ServiceRoutes.findUser(store, str(a, "userid"));
		if (owner != null)
			for (String key : new String[] { "nickname", "avatar", "avatar_verify", "gender", "age", "vip_type", "vip_level",
					"car_verify", "car_img", "signsound" })
				if (owner.has(key))
					v.add(key, owner.get(key));
		if (owner != null && owner.has("signsoundtime"))
			v.addProperty("duration", str(owner, "signsoundtime"));
		for (JsonElement t : ServiceRoutes.array(store, "activity_types"))
			if (str(t.getAsJsonObject(), "tid").equals(str(a, "typeid"))) {
				v.addProperty("typename", str(t.getAsJsonObject(), "name"));
				v.addProperty("typeimg_url", str(t.getAsJsonObject(), "img_url"));
			}
		JsonArray pictures = new JsonArray();
		if (a.has("pictures") && a.get("pictures").isJsonArray())
			for (JsonElement p : a.getAsJsonArray("pictures")) {
				JsonObject pic = new JsonObject();
				String url = p.isJsonObject() ? str(p.getAsJsonObject(), "large") : p.getAsString();
				pic.addProperty("thumb", p.isJsonObject() ? str(p.getAsJsonObject(), "thumb") : url);
				pic.addProperty("large", url);
				pictures.add(pic);
			}
		v.add("pictures", pictures);
		JsonArray gifts = new JsonArray();
		if (a.has("giftlist") && a.get("giftlist").isJsonArray())
			for (JsonElement g : a.getAsJsonArray("giftlist")) {
				JsonObject item = new JsonObject();
				String giftId = str(g.getAsJsonObject(), "id");
				JsonObject gift = gift(store, giftId);
				item.addProperty("id", giftId);
				item.addProperty("name", gift == null ? "" : str(gift, "name"));
				item.addProperty("image", gift == null ? "" : str(gift, "image"));
				item.addProperty("price", gift == null ? "0" : str(gift, "price"));
				item.addProperty("num", toInt(str(g.getAsJsonObject(), "num"), 1));
				gifts.add(item);
			}
		v.add("giftlist", gifts);
		List<JsonObject> joins = rowsOf(store, "activity_joins", id);
		int giftTotal = 0;
		boolean joined = false;
		for (JsonObject j : joins) {
			giftTotal += toInt(str(j, "gift_num"), 0);
			joined |= !viewer.isEmpty() && viewer.equals(str(j, "userid"));
		}
		v.addProperty("joins", String.valueOf(joins.size()));
		v.addProperty("is_join", joined ? "1" : "0");
		for (JsonElement e : ServiceRoutes.array(store, "gifts_sent"))
			if ("2".equals(str(e.getAsJsonObject(), "type")) && id.equals(str(e.getAsJsonObject(), "type_id")))
				giftTotal += toInt(str(e.getAsJsonObject(), "num"), 0);
		v.addProperty("gifts", String.valueOf(giftTotal));
		v.addProperty("watchmans", String.valueOf(contributors(store, str(a, "userid")).size()));
		v.addProperty("comments", String.valueOf(rowsOf(store, "activity_comments", id).size()));
		v.addProperty("status", str(a, "status").isEmpty() ? "0" : str(a, "status"));
		v.addProperty("isfollowed", follows(store, viewer, str(a, "userid")) ? "1" : "0");
		JsonObject share = new JsonObject();
		share.addProperty("title", "来自" + str(v, "nickname") + "的邀约");
		share.addProperty("body", str(a, "description"));
		share.addProperty("url", "http://share.example/activity.php?id=" + id);
		share.addProperty("imgurl", pictures.size() > 0 ? str(pictures.get(0).getAsJsonObject(), "thumb") : str(v, "avatar"));
		share.addProperty("appid", "");
		v.add("share", share);
		return v;
	}

	/** The public part of a user, as rows of the tabs show it. */
	private static JsonObject person(JsonObject store, String userid) {
		JsonObject row = new JsonObject();
		JsonObject user = ServiceRoutes.findUser(store, userid);
		row.addProperty("userid", userid);
		for (String key : new String[] { "nickname", "avatar", "avatar_verify", "vip_level" })
			row.addProperty(key, user == null ? "" : str(user, key));
		return row;
	}

	private static String page(StubServer.Request request, List<JsonObject> rows) {
		int offset = Math.max(0, toInt(request.param("offset", "0"), 0));
		int limit = Math.max(1, toInt(request.param("limit", "20"), 20));
		JsonArray data = new JsonArray();
		for (int i = offset; i < rows.size() && i < offset + limit; i++)
			data.add(rows.get(i));
		JsonObject answer = ok("");
		answer.addProperty("count", String.valueOf(rows.size()));
		answer.add("data", data);
		return answer.toString();
	}

		/** The contribution tab's rows: who gave the owner the most through gift joins on the owner's invitations. */
	private static List<JsonObject> contributors(JsonObject store, String owner) {
		JsonObject totals = new JsonObject();
		for (JsonElement e : ServiceRoutes.array(store, "activity_joins")) {
			JsonObject join = e.getAsJsonObject();
			JsonObject a = find(store, str(join, "activity_id"));
			int value = giftValue(store, join);
			if (a == null || !owner.equals(str(a, "userid")) || value <= 0)
				continue;
			String giver = str(join, "userid");
			totals.addProperty(giver, (totals.has(giver) ? totals.get(giver).getAsInt() : 0) + value);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String giver : totals.keySet()) {
			JsonObject row = person(store, giver);
			row.addProperty("friendly", String.valueOf(totals.get(giver).getAsInt()));
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return toInt(str(b, "friendly"), 0) - toInt(str(a, "friendly"), 0);
			}
		});
		return rows;
	}

	private static String follow(StubServer.Request request, JsonObject store, boolean add) {
		String me = ServiceRoutes.callerId(request, store);
		String other = request.param("userid", "");
		if (ServiceRoutes.findUser(store, me) == null || ServiceRoutes.findUser(store, other) == null)
			return fail(1, "用户不存在");
		JsonObject all = ServiceRoutes.object(store, "follows");
		if (!all.has(me) || !all.get(me).isJsonArray())
			all.add(me, new JsonArray());
		JsonArray list = all.getAsJsonArray(me);
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i).getAsString().equals(other))
				list.remove(i);
		if (add)
			list.add(other);
		return ok(add ? "关注成功" : "已取消关注").toString();
	}

	private static boolean follows(JsonObject store, String me, String other) {
		JsonObject all = ServiceRoutes.object(store, "follows");
		if (me.isEmpty() || !all.has(me) || !all.get(me).isJsonArray())
			return false;
		for (JsonElement e : all.getAsJsonArray(me))
			if (e.getAsString().equals(other))
				return true;
		return false;
	}

	private static JsonObject counter(JsonObject seen, String key, int count) {
		int before = seen.has(key) ? seen.get(key).getAsInt() : 0;
		seen.addProperty(key, count);
		JsonObject c = new JsonObject();
		c.addProperty("count", String.valueOf(count));
		c.addProperty("new", String.valueOf(Math.max(0, count - before)));
		return c;
	}

	private static boolean ownsBlog(JsonObject store, String me, String blogId) {
		for (JsonElement e : ServiceRoutes.array(store, "blogs")) {
			JsonObject b = e.getAsJsonObject();
			if (blogId.equals(str(b, "blog_id").isEmpty() ? str(b, "id") : str(b, "blog_id")))
				return me.equals(str(b, "userid"));
		}
		return false;
	}

	private static List<JsonObject> rowsOf(JsonObject store, String kind, String activityId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : ServiceRoutes.array(store, kind))
			if (activityId.equals(str(e.getAsJsonObject(), "activity_id")))
				rows.add(e.getAsJsonObject());
		return rows;
	}

	private static JsonObject find(JsonObject store, String activityId) {
		for (JsonElement e : ServiceRoutes.array(store, "activities"))
			if (id(e.getAsJsonObject()).equals(activityId) && !activityId.isEmpty())
				return e.getAsJsonObject();
		return null;
	}

	/** A gift of the gift shop's catalogue (chat.json "gift_items", by tab). */
	private static JsonObject gift(JsonObject store, String giftId) {
		JsonElement items = store.get("gift_items");
		if (items == null || !items.isJsonObject())
			return null;
		for (String tab : items.getAsJsonObject().keySet())
			for (JsonElement g : items.getAsJsonObject().getAsJsonArray(tab))
				if (giftId.equals(str(g.getAsJsonObject(), "id")))
					return g.getAsJsonObject();
		return null;
	}

	private static int giftValue(JsonObject store, JsonObject join) {
		JsonObject gift = gift(store, str(join, "gift_id"));
		int num = toInt(str(join, "gift_num"), 0);
		return gift == null ? 0 : num * Math.max(1, toInt(str(gift, "friendly"), 1));
	}

	private static String giftText(JsonObject store, JsonObject join) {
		JsonObject gift = gift(store, str(join, "gift_id"));
		int num = toInt(str(join, "gift_num"), 0);
		return gift == null || num <= 0 ? "普通报名" : "带诚意报名：" + str(gift, "name") + " x" + num;
	}

	private static int nextId(JsonArray rows, int floor) {
		int max = floor;
		for (JsonElement e : rows)
			max = Math.max(max, toInt(str(e.getAsJsonObject(), "id"), 0));
		return max + 1;
	}

	private static String id(JsonObject a) {
		String id = str(a, "activity_id");
		return id.isEmpty() ? str(a, "id") : id;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonObject ok(String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", 0);
		answer.addProperty("content", content);
		return answer;
	}
}
