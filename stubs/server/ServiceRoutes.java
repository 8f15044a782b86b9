/*
 * Registers the shared endpoints on the stub server. Handlers read the request's parameters and
 * read or change one store in place through array and object, which put an empty value in place of
 * a missing key. Changes made this way, such as those from setinfo or setconfig, show in later
 * answers such as userinfo or getconfig. Most handlers answer JSON, with errno 0 built by ok or
 * another errno built by fail.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

/** The stand-in server's endpoints for the background service, login, settings and requests shared by all areas. */
final class ServiceRoutes {
	private ServiceRoutes() {
	}

	static void register(StubServer server) {
		// location of the signed-in user (IICallService)
		server.route("/set_location.php", (request, store) -> {
			String userid = request.param("userid", "");
			String lat = request.param("latitude", ""), lng = request.param("longitude", "");
			if (userid.isEmpty())
				return fail(1, "请先登录");
			if (!isNumber(lat) || !isNumber(lng))
				return fail(1, "坐标错误");
			JsonObject fix = new JsonObject();
			fix.addProperty("latitude", lat);
			fix.addProperty("longitude", lng);
			object(store, "locations").add(userid, fix);
			JsonObject user = findUser(store, userid);
			if (user != null) {
				user.addProperty("latitude", lat);
				user.addProperty("longitude", lng);
			}
			return ok("位置已更新");
		});

		// the user's message / do-not-disturb / privacy settings
		server.route("/getconfig.php", (request, store) -> {
			String userid = request.param("userid", "");
			if (userid.isEmpty())
				return fail(1, "请先登录");
			JsonObject answer = ok();
			answer.add("data", settingsOf(store, userid).deepCopy());
			return answer.toString();
		});
		server.route("/setconfig.php", (request, store) -> {
			String userid = request.param("userid", "");
			if (userid.isEmpty())
				return fail(1, "请先登录");
			JsonObject settings = settingsOf(store, userid);
			for (String key : new String[] { "msgaccept", "msgdetail", "dndenable", "dndtype", "dndstarttime", "dndendtime",
					"hidden_position", "invisible", "msg_style", "anonymous", "hidden_ranklist" }) {
				String value = request.params.get(key);
				if (value != null)
					settings.addProperty(key, value);
			}
			return ok("设置成功");
		});

		// new-user recommendations: the other users (not the assistant 8000), at most "size" of them
		server.route("/recommend.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject config = object(store, "recommend");
			int size = config.has("size") ? config.get("size").getAsInt() : 4;
			JsonArray list = new JsonArray();
			for (JsonElement e : array(store, "users")) {
				JsonObject u = e.getAsJsonObject();
				if (list.size() >= size || str(u, "userid").equals(userid) || str(u, "userid").equals("8000"))
					continue;
				JsonObject item = new JsonObject();
				for (String key : new String[] { "userid", "nickname", "avatar", "gender", "age", "distance", "signtext" })
					if (u.has(key))
						item.add(key, u.get(key));
				list.add(item);
			}
			JsonObject data = new JsonObject();
			data.addProperty("description", str(config, "description"));
			data.addProperty("custom_contact", str(config, "custom_contact"));
			data.addProperty("customconnID", str(config, "customconnID"));
			data.add("list", list);
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// a user's info (RegisterApi.fetchUserInfo): whether the caller follows the user and is a friend, and the
		// distance from the caller's location (lat / lng, else the caller's last one) as the nearby list gives it
		server.route("/userinfo.php", (request, store) -> {
			JsonObject user = findUser(store, request.param("userid", ""));
			if (user == null)
				return fail(404, "用户不存在");
			JsonObject data = user.deepCopy();
			data.remove("password");
			data.remove("token");
			JsonObject caller = caller(request, store);
			if (caller != null) {
				JsonObject profile = ProfileRoutes.profile(store);
				String me = str(caller, "userid"), id = str(user, "userid");
				data.addProperty("isfavorited", ProfileRoutes.contains(array(object(profile, "favorites"), me), id) ? "1" : "0");
				data.addProperty("isfollowed", ProfileRoutes.contains(array(object(store, "follows"), me), id) ? "1" : "0");
			}
			data.addProperty("distance", String.format(Locale.US, "%.2fkm", NearbyRoutes.km(store, NearbyRoutes.origin(request, store, caller), user)));
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// the profile of sign-up and of my profile's screen (RegisterApi.submitUserInfo)
		server.route("/setinfo.php", (request, store) -> {
			String userid = request.param("userid", "");
			if (userid.isEmpty())
				return fail(1, "请先登录");
			String nickname = request.param("nickname", "").trim();
			if (nickname.isEmpty())
				return fail(303, "昵称不能为空");
			JsonObject user = findUser(store, userid);
			if (user == null) {
				user = new JsonObject();
				user.addProperty("userid", userid);
				array(store, "users").add(user);
			}
			user.addProperty("nickname", nickname);
			for (String key : new String[] { "birthday", "gender", "invite_code", "job", "hobby" }) {
				String value = request.params.get(key);
				if (value != null)
					user.addProperty(key, value);
			}
			return ok("资料提交成功");
		});

		// the avatar (RegisterApi.uploadHead)
		server.route("/upload_avatar.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject user = findUser(store, userid);
			if (user == null)
				return fail(1, "请先登录");
			if (request.param("avatar", "").isEmpty())
				return fail(2, "请选择头像");
			// Only the presence of the avatar field is checked and its image is not kept, unlike a
			// real upload. Both URLs are made from the userid and the count of uploads so far.
			int n = array(store, "uploads").size() + 1;
			String large = "http://img.service.example/avatar/" + userid + "_" + n + ".jpg";
			String small = "http://img.service.example/avatar/" + userid + "_" + n + "_s.jpg";
			array(store, "uploads").add(large);
			user.addProperty("avatar_large", large);
			user.addProperty("avatar", small);
			user.addProperty("avatar_verify", "0");
			JsonObject answer = ok();
			answer.addProperty("large", large);
			answer.addProperty("small", small);
			return answer.toString();
		});

		// the server distributor: rankings, blog tabs and the module switches (FetchRankingConfigTask)
		server.route("/abc.php", (request, store) -> {
			if (!"noserver".equals(request.param("mode", "")))
				return fail(1, "参数错误");
			JsonObject answer = ok();
			for (Map.Entry<String, JsonElement> entry : object(store, "distributor").entrySet())
				answer.add(entry.getKey(), entry.getValue().deepCopy());
			answer.addProperty("index", request.param("index", "0"));
			return answer.toString();
		});

		server.route("/feedback.php", (request, store) -> {
			String content = request.param("content", "").trim();
			if (content.isEmpty())
				return fail(1, "请输入反馈内容");
			JsonObject item = new JsonObject();
			item.addProperty("userid", request.param("userid", ""));
			item.addProperty("contact", request.param("contact", ""));
			item.addProperty("content", content);
			array(store, "feedback").add(item);
			return ok("感谢您的反馈");
		});

		// a friend's remark name (RemarkEntry): the form's userid is the friend, so the remarks are kept per device (udid)
		server.route("/remark.php", (request, store) -> {
			String friend = request.param("userid", "");
			String remark = request.param("remark", "").trim();
			if (friend.isEmpty() || remark.isEmpty())
				return fail(1, "备注不能为空");
			JsonObject remarks = object(store, "remarks");
			String owner = request.param("udid", "");
			if (!remarks.has(owner))
				remarks.add(owner, new JsonObject());
			remarks.getAsJsonObject(owner).addProperty(friend, remark);
			return ok("修改成功");
		});

		// the SMS verify code (VerifyCodeEntry): the digest must match the request
		server.route("/verifycode.php", (request, store) -> {
			String mobile = request.param("mobile", "");
			if (mobile.isEmpty())
				return fail(1, "请输入手机号码");
			String raw = request.param("areacode", "") + mobile + request.param("udid", "") + request.param("smstype", "")
					+ request.param("codetype", "");
			if (!md5(md5(raw) + "VERIFY_CODE_SALT").equals(request.param("pwd", "")))
				return fail(2, "校验失败");
			JsonArray codes = array(store, "verify_codes");
			JsonObject item = new JsonObject();
			item.addProperty("mobile", mobile);
			// The code is only added to verify_codes and no SMS goes out, unlike the real service,
			// which sends it to the mobile number.
			item.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
			codes.add(item);
			return ok("验证码已发送");
		});

		// files of queued posts (IICallService) and message attachments: the URL the file is kept under
		server.route("/upload.php", (request, store) -> {
			String file = request.param("attachment", "");
			if (file.isEmpty())
				return fail(1, "没有文件");
			JsonArray uploads = array(store, "uploads");
			String url = "http://" + (request.host == null ? "upload.example" : request.host.replaceAll(":.*", "")) + "/files/"
					+ (uploads.size() + 1) + "_" + file;
			uploads.add(url);
			object(store, "files").addProperty(url, request.files.get("attachment"));
			JsonObject answer = ok();
			answer.addProperty("url", url);
			return answer.toString();
		});

		// a file no route names: one sent to upload.php as it was sent, else the voice clip the store gives that url
		server.files((request, store) -> {
			String url = "http://" + (request.host == null ? "" : request.host.replaceFirst(":\\d+$", "")) + request.path;
			JsonObject files = object(store, "files");
			return files.has(url) && files.get(url).isJsonPrimitive() ? files.get(url).getAsString() : DynamicRoutes.clip(store, url);
		});

		// publishing a queued post: blogs into "blogs", activities into "activities"
		server.route("/blog_publish.php", (request, store) -> publish(request, store, "blogs", "blog_id"));
		server.route("/activity_publish.php", (request, store) -> publish(request, store, "activities", "activity_id"));
	}

	private static String publish(StubServer.Request request, JsonObject store, String kind, String idKey) {
		String userid = request.param("userid", "");
		JsonObject user = findUser(store, userid);
		if (user == null)
			return fail(1, "请先登录");
		String description = request.param("description", "");
		String pics = request.param("pic[]", "");
		if (description.trim().isEmpty() && pics.isEmpty() && request.param("sound", "").isEmpty())
			return fail(2, "内容不能为空");
		JsonArray posts = array(store, kind);
		int max = 0;
		for (JsonElement e : posts)
			max = Math.max(max, toInt(str(e.getAsJsonObject(), idKey)));
		String id = String.valueOf(Math.max(max, 1000) + 1);
		JsonObject post = new JsonObject();
		post.addProperty(idKey, id);
		post.addProperty("id", id);
		for (String key : new String[] { "userid", "nickname", "avatar", "gender", "age", "vip_level", "avatar_verify" })
			if (user.has(key))
				post.add(key, user.get(key));
		for (Map.Entry<String, String> p : request.params.entrySet()) {
			String key = p.getKey();
			if (key.equals("pic[]") || key.startsWith("giftlist[") || key.equals("udid") || key.equals("token") || key.equals("userid"))
				continue;
			post.addProperty(key, p.getValue());
		}
		JsonArray pictures = new JsonArray();
		if (!pics.isEmpty())
			for (String pic : pics.split(","))
				pictures.add(pic);
		post.add("pictures", pictures);
		JsonArray gifts = new JsonArray();
		for (int i = 0; request.params.containsKey("giftlist[" + i + "][id]"); i++) {
			JsonObject gift = new JsonObject();
			gift.addProperty("id", request.params.get("giftlist[" + i + "][id]"));
			gift.addProperty("num", request.param("giftlist[" + i + "][num]", "1"));
			gifts.add(gift);
		}
		if (gifts.size() > 0)
			post.add("giftlist", gifts);
		post.addProperty("comments", "0");
		post.addProperty("gifts", "0");
		post.addProperty("dateline", "刚刚");
		posts.add(post);
		JsonObject answer = ok();
		answer.addProperty(idKey, id);
		if (kind.equals("blogs")) {
			JsonObject share = new JsonObject();
			share.addProperty("title", str(user, "nickname") + "的动态");
			share.addProperty("body", description);
			share.addProperty("url", "http://share.example/blog.php?id=" + id);
			share.addProperty("imgurl", pictures.size() > 0 ? pictures.get(0).getAsString() : str(user, "avatar"));
			share.addProperty("appid", "");
			answer.add("share", share);
		}
		return answer.toString();
	}

	/** The user making the request: the one whose token, as login issues it, the common parameters carry; null when none. */
	static JsonObject caller(StubServer.Request request, JsonObject store) {
		String token = request.param("token", "");
		for (JsonElement e : array(store, "users"))
			if (!token.isEmpty() && token.equals(str(e.getAsJsonObject(), "token")))
				return e.getAsJsonObject();
		return null;
	}

	/** The caller's userid; "" when none. */
	static String callerId(StubServer.Request request, JsonObject store) {
		JsonObject user = caller(request, store);
		return user == null ? "" : str(user, "userid");
	}

	/** The token that login issues to this user: issued at the first sign-in and kept with the user. */
	static String token(JsonObject user) {
		if (str(user, "token").isEmpty())
			user.addProperty("token", md5(str(user, "userid") + ":" + System.nanoTime()));
		return str(user, "token");
	}

	static JsonObject findUser(JsonObject store, String userid) {
		for (JsonElement e : array(store, "users"))
			if (str(e.getAsJsonObject(), "userid").equals(userid))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject settingsOf(JsonObject store, String userid) {
		JsonObject all = object(store, "settings");
		if (!all.has(userid))
			all.add(userid, object(store, "settings_default").deepCopy());
		return all.getAsJsonObject(userid);
	}

	static JsonArray array(JsonObject store, String key) {
		if (!store.has(key) || !store.get(key).isJsonArray())
			store.add(key, new JsonArray());
		return store.getAsJsonArray(key);
	}

	static JsonObject object(JsonObject store, String key) {
		if (!store.has(key) || !store.get(key).isJsonObject())
			store.add(key, new JsonObject());
		return store.getAsJsonObject(key);
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
	}

	static int toInt(String s) {
		return toInt(s, 0);
	}

	static int toInt(String s, int def) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", 0);
		return answer;
	}

	static String ok(String content) {
		JsonObject answer = ok();
		answer.addProperty("content", content);
		return answer.toString();
	}

	static String fail(int errno, String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", errno);
		answer.addProperty("content", content);
		return answer.toString();
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
