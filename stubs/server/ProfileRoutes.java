package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.ServiceRoutes.str;
import static server.ServiceRoutes.toInt;

/**
 * The stand-in server's endpoints for user profiles, albums, photos, medals, friends, reports and sign-in. Their data
 * is the "profile" object of stubs/data/profile.json (photos, medals, user_medals, favorites, chat ...); the
 * users are the store's "users", friends its "follows" (userid -> the ids followed), the one follow relation. The
 * signed-in caller is the common parameter "userid", or for the photo jobs the user of the request's token
 * (ServiceRoutes.caller), their "userid" naming the photo's owner; the user acted on is "touid" (or "userid" where
 * the app's request names it so).
 */
final class ProfileRoutes {
	private ProfileRoutes() {
	}

	static void register(StubServer server) {
		// sign-in (UserSessionHelper.login): user name or mobile, and password
		server.route("user.app.example/login.php", (request, store) -> {
			String name = request.param("username", "").trim();
			String password = request.param("password", "");
			if (name.isEmpty() || password.isEmpty())
				return fail(1, "请输入账号和密码").toString();
			for (JsonElement e : ServiceRoutes.array(store, "users")) {
				JsonObject u = e.getAsJsonObject();
				if ((name.equals(str(u, "username")) || name.equals(str(u, "mobile"))) && password.equals(str(u, "password")))
					return session(u, "登录成功");
			}
			return fail(2, "账号或密码错误").toString();
		});

		// sign-up (UserSessionHelper.register): the mobile number and the SMS code that verifycode.php issued for it;
		// the new account has no password until setpwd.php sets one
		server.route("user.app.example/register.php", (request, store) -> {
			String mobile = request.param("mobile", "").trim();
			JsonObject issued = null;
			for (JsonElement e : ServiceRoutes.array(store, "verify_codes"))
				if (mobile.equals(str(e.getAsJsonObject(), "mobile")) && request.param("code", "").trim().equals(str(e.getAsJsonObject(), "code")))
					issued = e.getAsJsonObject();
			if (mobile.isEmpty() || issued == null)
				return fail(1, "验证码错误").toString();
			int last = 10000;
			for (JsonElement e : ServiceRoutes.array(store, "users")) {
				if (mobile.equals(str(e.getAsJsonObject(), "mobile")))
					return fail(2, "该手机号已注册").toString();
				last = Math.max(last, toInt(str(e.getAsJsonObject(), "userid")));
			}
			ServiceRoutes.array(store, "verify_codes").remove(issued);
			JsonObject user = new JsonObject();
			user.addProperty("userid", String.valueOf(last + 1));
			user.addProperty("username", mobile);
			user.addProperty("mobile", mobile);
			user.addProperty("country", request.param("country", "86"));
			user.addProperty("password", "");
			ServiceRoutes.array(store, "users").add(user);
			return session(user, "注册成功");
		});

		// the signed-in caller's new password (SetChangePWDActivity)
		server.route("user.app.example/setpwd.php", (request, store) -> {
			JsonObject me = ServiceRoutes.caller(request, store);
			if (me == null)
				return fail(1, "请先登录").toString();
			String password = request.param("password", "");
			if (password.isEmpty())
				return fail(2, "请输入密码").toString();
			me.addProperty("password", password);
			return ok("密码设置成功").toString();
		});

		// one user's photos, in album order; private ones only with private=1 for the owner
		server.route("/photo_list.php", (request, store) -> {
			String owner = request.param("userid", "");
			String me = ServiceRoutes.callerId(request, store);
			if (owner.isEmpty())
				return fail(1, "参数错误").toString();
			boolean withPrivate = "1".equals(request.param("private", "0"));
			JsonArray photos = new JsonArray();
			for (JsonElement e : photos(store)) {
				JsonObject p = e.getAsJsonObject();
				if (owner.equals(str(p, "userid")) && (withPrivate || !"1".equals(str(p, "private"))))
					photos.add(photoView(p, me));
			}
			int offset = Math.max(0, toInt(request.param("offset", "0")));
			int limit = Math.max(1, toInt(request.param("limit", "18")));
			JsonArray page = new JsonArray();
			for (int i = offset; i < photos.size() && i < offset + limit; i++)
				page.add(photos.get(i));
			JsonObject answer = ok("");
			answer.addProperty("total", photos.size());
			answer.add("photos", page);
			return answer.toString();
		});

		// a new album photo (multipart: description, private, pic) of the caller
		server.route("/photo_upload.php", (request, store) -> {
			String owner = request.param("userid", "");
			if (owner.isEmpty() || ServiceRoutes.findUser(store, owner) == null)
				return fail(1, "请先登录").toString();
			String file = request.param("pic", "");
			if (file.isEmpty())
				return fail(2, "请选择照片").toString();
			int id = nextPhotoId(store);
			JsonObject photo = new JsonObject();
			photo.addProperty("id", id);
			photo.addProperty("userid", owner);
			photo.addProperty("description", request.param("description", ""));
			photo.addProperty("private", "1".equals(request.param("private", "0")) ? "1" : "0");
			photo.addProperty("thumb", "http://img.service.example/album/" + owner + "_" + id + "_s.jpg");
			photo.addProperty("large", "http://img.service.example/album/" + owner + "_" + id + ".jpg");
			photo.addProperty("file", file);
			photo.addProperty("price", "0");
			photo.addProperty("status", "1");
			photo.addProperty("praise", "0");
			photo.addProperty("egg", "0");
			photo.addProperty("unlock_times", "0");
			photos(store).add(photo);
			// the picture, served at its thumb's and its large url
			ServiceRoutes.object(store, "files").addProperty(str(photo, "thumb"), request.files.get("pic"));
			ServiceRoutes.object(store, "files").addProperty(str(photo, "large"), request.files.get("pic"));
			JsonObject answer = ok("上传成功");
			answer.add("data", photoView(photo, owner));
			return answer.toString();
		});

		// a photo's description and privacy (the owner's); a private photo is locked (status 0) for others
		server.route("/photo_edit.php", (request, store) -> {
			JsonObject photo = findPhoto(store, request.param("id", ""));
			if (photo == null)
				return fail(1, "照片不存在").toString();
			if (!str(photo, "userid").equals(ServiceRoutes.callerId(request, store)))
				return fail(3, "只能修改自己的照片").toString();
			String description = request.params.get("data[description]");
			if (description != null)
				photo.addProperty("description", description);
			String priv = request.params.get("data[private]");
			if (priv != null) {
				photo.addProperty("private", "1".equals(priv) ? "1" : "0");
				photo.addProperty("status", "1".equals(priv) ? "0" : "1");
			}
			JsonObject answer = ok("修改成功");
			answer.addProperty("status", str(photo, "status"));
			answer.addProperty("price", str(photo, "price"));
			return answer.toString();
		});

		// unlock a locked photo for the caller, who pays its price in coins
		server.route("/photo_unlock.php", (request, store) -> {
			JsonObject user = ServiceRoutes.caller(request, store);
			if (user == null)
				return fail(1, "请先登录").toString();
			JsonObject photo = findPhoto(store, request.param("photo_id", ""));
			if (photo == null)
				return fail(1, "照片不存在").toString();
			String me = str(user, "userid");
			JsonArray unlocked = ServiceRoutes.array(photo, "unlocked_by");
			if (!"0".equals(str(photo, "status")) || me.equals(str(photo, "userid")) || contains(unlocked, me))
				return ok("已解锁").toString();
			int price = toInt(str(photo, "price")), coins = toInt(str(user, "goldcoin"));
			if (price > coins)
				return fail(2, "金币不足，解锁需要" + price + "金币").toString();
			user.addProperty("goldcoin", String.valueOf(coins - price));
			unlocked.add(me);
			photo.addProperty("unlock_times", String.valueOf(toInt(str(photo, "unlock_times")) + 1));
			return ok("解锁成功").toString();
		});

		// flowers to a photo, or with id -1 to the user
		server.route("/photo_praise.php", (request, store) -> {
			String id = request.param("id", "");
			if ("-1".equals(id)) {
				JsonObject user = ServiceRoutes.findUser(store, request.param("userid", ""));
				if (user == null)
					return fail(1, "用户不存在").toString();
				user.addProperty("flower", String.valueOf(toInt(str(user, "flower")) + 1));
				return ok("送花成功").toString();
			}
			JsonObject photo = findPhoto(store, id);
			if (photo == null)
				return fail(1, "照片不存在").toString();
			JsonArray praisedBy = ServiceRoutes.array(photo, "praised_by");
			String me = ServiceRoutes.callerId(request, store);
			if (me.isEmpty())
				return fail(1, "请先登录").toString();
			if (contains(praisedBy, me))
				return fail(2, "你已经送过花了").toString();
			praisedBy.add(me);
			photo.addProperty("praise", String.valueOf(toInt(str(photo, "praise")) + 1));
			return ok("送花成功").toString();
		});

		// a complaint about a photo
		server.route("/photo_complain.php", (request, store) -> {
			if (findPhoto(store, request.param("id", "")) == null)
				return fail(1, "照片不存在").toString();
			JsonObject report = new JsonObject();
			report.addProperty("photo_id", request.param("id", ""));
			report.addProperty("type", request.param("type", ""));
			report.addProperty("content", request.param("content", ""));
			ServiceRoutes.array(profile(store), "reports").add(report);
			return ok("举报成功").toString();
		});

		// delete the caller's photos (id[] repeated)
		server.route("/photo_delete.php", (request, store) -> {
			String me = ServiceRoutes.callerId(request, store);
			String ids = request.param("id[]", request.param("id", ""));
			int removed = 0;
			for (String id : ids.split(",")) {
				JsonObject photo = findPhoto(store, id.trim());
				if (photo != null && str(photo, "userid").equals(me)) {
					photos(store).remove(photo);
					removed++;
				}
			}
			return removed == 0 ? fail(1, "删除失败").toString() : ok("删除成功").toString();
		});

		// a user's medals (MedalListTask)
		server.route("/medal_list.php", (request, store) -> {
			JsonArray owned = ServiceRoutes.array(ServiceRoutes.object(profile(store), "user_medals"), request.param("userid", ""));
			JsonArray data = new JsonArray();
			for (JsonElement e : ServiceRoutes.array(profile(store), "medals")) {
				JsonObject medal = e.getAsJsonObject();
				for (JsonElement id : owned)
					if (id.getAsString().equals(str(medal, "id")))
						data.add(medal.deepCopy());
			}
			JsonObject answer = ok("");
			answer.add("data", data);
			return answer.toString();
		});

		// friends: add and remove touid for the caller (in "follows", as addfollow.php / delfollow.php do)
		server.route("friend.app.example/friend_add.php", (request, store) -> {
			String me = request.param("userid", ""), other = request.param("touid", "");
			if (me.isEmpty())
				return fail(1, "请先登录").toString();
			if (ServiceRoutes.findUser(store, other) == null || other.equals(me))
				return fail(2, "用户不存在").toString();
			JsonArray friends = ServiceRoutes.array(ServiceRoutes.object(store, "follows"), me);
			if (contains(friends, other))
				return fail(3, "你们已经是好友了").toString();
			friends.add(other);
			return ok("添加好友成功").toString();
		});
		server.route("friend.app.example/friend_delete.php", (request, store) -> {
			String me = request.param("userid", ""), other = request.param("touid", "");
			JsonArray friends = ServiceRoutes.array(ServiceRoutes.object(store, "follows"), me);
			for (int i = 0; i < friends.size(); i++)
				if (friends.get(i).getAsString().equals(other)) {
					friends.remove(i);
					return ok("已删除好友").toString();
				}
			return fail(3, "TA不是你的好友").toString();
		});

		// follow / unfollow touid (toggles); isfavorited is the new state
		server.route("friend.app.example/favorite.php", (request, store) -> {
			String me = request.param("userid", ""), other = request.param("touid", "");
			if (me.isEmpty() || ServiceRoutes.findUser(store, other) == null)
				return fail(1, "操作失败").toString();
			JsonArray favorites = ServiceRoutes.array(ServiceRoutes.object(profile(store), "favorites"), me);
			boolean now = !contains(favorites, other);
			if (now) {
				favorites.add(other);
			} else {
				for (int i = favorites.size() - 1; i >= 0; i--)
					if (favorites.get(i).getAsString().equals(other))
						favorites.remove(i);
			}
			JsonObject answer = ok(now ? "关注成功" : "已取消关注");
			answer.addProperty("isfavorited", now ? "1" : "0");
			return answer.toString();
		});

		// whether the caller may message touid: 402 refused, 405 too few coins, 0 (with the cost note when it costs)
		server.route("friend.app.example/chat_check.php", (request, store) -> {
			JsonObject user = ServiceRoutes.caller(request, store);
			String other = request.param("touid", "");
			if (user == null || ServiceRoutes.findUser(store, other) == null)
				return fail(1, "用户不存在").toString();
			String me = str(user, "userid");
			JsonObject chat = ServiceRoutes.object(profile(store), "chat");
			boolean friends = contains(ServiceRoutes.array(ServiceRoutes.object(store, "follows"), me), other);
			if (!friends && contains(ServiceRoutes.array(chat, "refuse_strangers"), other))
				return fail(402, "对方只接收好友的消息").toString();
			int cost = chatCost(store, me, other);
			if (cost > toInt(str(user, "goldcoin")))
				return fail(405, "金币不足，和TA聊天每条消息需要" + cost + "金币").toString();
			return ok(cost == 0 ? "" : "和TA聊天每条消息消耗" + cost + "金币，是否继续？").toString();
		});

		// ask touid to upload photos (once)
		server.route("album.app.example/photo_invite.php", (request, store) -> {
			String me = request.param("userid", ""), other = request.param("touid", "");
			if (me.isEmpty() || ServiceRoutes.findUser(store, other) == null)
				return fail(1, "邀请失败").toString();
			JsonArray invited = ServiceRoutes.array(ServiceRoutes.object(profile(store), "photo_invites"), other);
			if (contains(invited, me))
				return fail(2, "你已经邀请过TA了").toString();
			invited.add(me);
			return ok("邀请成功").toString();
		});

		// a report about a user (ReportPhotoTask): userid, type, content, optional attachment
		server.route("friend.app.example/report.php", (request, store) -> {
			String reported = request.param("userid", "");
			if (ServiceRoutes.findUser(store, reported) == null)
				return fail(1, "用户不存在").toString();
			if (request.param("content", "").trim().isEmpty())
				return fail(2, "请填写举报内容").toString();
			JsonObject report = new JsonObject();
			report.addProperty("userid", reported);
			report.addProperty("type", request.param("type", ""));
			report.addProperty("content", request.param("content", ""));
			report.addProperty("attachment", request.param("attachment", ""));
			ServiceRoutes.array(profile(store), "reports").add(report);
			return ok("举报成功").toString();
		});
	}

	/** The answer of a sign-in: the account and the token it is to send. */
	private static String session(JsonObject user, String text) {
		JsonObject data = new JsonObject();
		for (String key : new String[] { "userid", "gender", "avatar", "nickname" })
			data.addProperty(key, str(user, key));
		data.addProperty("token", ServiceRoutes.token(user));
		JsonObject answer = ok(text);
		answer.add("data", data);
		return answer.toString();
	}

	/** The coins a message from me to other costs: nothing between friends, else the chat cost. */
	static int chatCost(JsonObject store, String me, String other) {
		boolean friends = contains(ServiceRoutes.array(ServiceRoutes.object(store, "follows"), me), other);
		return friends ? 0 : toInt(str(ServiceRoutes.object(profile(store), "chat"), "cost"));
	}

	static JsonObject profile(JsonObject store) {
		return ServiceRoutes.object(store, "profile");
	}

	private static JsonArray photos(JsonObject store) {
		return ServiceRoutes.array(profile(store), "photos");
	}

	private static JsonObject findPhoto(JsonObject store, String id) {
		for (JsonElement e : photos(store))
			if (str(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static int nextPhotoId(JsonObject store) {
		int max = 0;
		for (JsonElement e : photos(store))
			max = Math.max(max, toInt(str(e.getAsJsonObject(), "id")));
		return max + 1;
	}

	/** What the app reads of a photo (AlbumParser, UserPhoto), as user me sees it: praised by me, unlocked for me. */
	private static JsonObject photoView(JsonObject p, String me) {
		JsonObject view = new JsonObject();
		view.addProperty("id", toInt(str(p, "id")));
		for (String key : new String[] { "description", "thumb", "large", "price", "status", "praise", "egg", "unlock_times" })
			view.addProperty(key, str(p, key));
		if (contains(ServiceRoutes.array(p, "unlocked_by"), me))
			view.addProperty("status", "1");
		view.addProperty("is_praise", contains(ServiceRoutes.array(p, "praised_by"), me) ? "1" : "0");
		return view;
	}

	static boolean contains(JsonArray array, String value) {
		if (array == null)
			return false;
		for (JsonElement e : array)
			if (e.isJsonPrimitive() && e.getAsString().equals(value))
				return true;
		return false;
	}

	private static JsonObject ok(String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", 0);
		answer.addProperty("content", content);
		return answer;
	}

	private static JsonObject fail(int errno, String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", errno);
		answer.addProperty("content", content);
		return answer;
	}
}
