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

import static server.ServiceRoutes.ok;
import static server.ServiceRoutes.str;
import static server.ServiceRoutes.toInt;

/**
 * The stand-in server's endpoints for the dynamic (posts) tab: the post lists of the tabs, one post, praise, and
 * the comments / praises / @-mentions lists of the blog host. Posts live in "blogs" (also where
 * ServiceRoutes' blog_publish.php records a published post), comments in "blog_comments", praises in
 * "blog_praises"; the signed-in user is the request's common "userid".
 */
final class DynamicRoutes {
	private DynamicRoutes() {
	}

	static void register(StubServer server) {
		// one page of a tab's posts: type = tab name, gender 0 any / 1 / 2, avatarstatus 1 = authors with a photo only,
		// extra = a user's id for that user's posts; a locked user (as for the nearby list) gets is_lock 1 and no posts
		server.route("/blog_list.php", (request, store) -> {
			String me = request.param("userid", "");
			String tab = request.param("type", "");
			String gender = request.param("gender", "0");
			boolean withPhoto = "1".equals(request.param("avatarstatus", "0"));
			String owner = request.param("extra", "");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : ServiceRoutes.array(store, "blogs")) {
				JsonObject post = e.getAsJsonObject();
				JsonObject author = ServiceRoutes.findUser(store, str(post, "userid"));
				String authorGender = author != null ? str(author, "gender") : str(post, "gender");
				if (!owner.isEmpty() ? !owner.equals(str(post, "userid"))
						: ("1".equals(gender) || "2".equals(gender)) && !gender.equals(authorGender)
								|| withPhoto && (author == null || str(author, "avatar").isEmpty()))
					continue;
				if ("follow".equals(tab) && !follows(store, me, str(post, "userid")))
					continue;
				found.add(post);
			}
			final JsonObject data = store;
			// hot (and its sub-ranks hot_*): most praised first; near: the closest authors first; else newest first
			Collections.sort(found, tab.startsWith("hot") ? new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return praisesOf(data, id(b)).size() - praisesOf(data, id(a)).size();
				}
			} : "near".equals(tab) ? new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(distance(data, a), distance(data, b));
				}
			} : new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return toInt(id(b), 0) - toInt(id(a), 0);
				}
			});
			JsonArray page = new JsonArray();
			int offset = Math.max(0, toInt(request.param("offset", "0"), 0));
			int limit = Math.max(1, toInt(request.param("limit", "20"), 20));
			String lock = NearbyRoutes.lockMessage(store, me);
			for (int i = offset; lock == null && i < found.size() && i < offset + limit; i++)
				page.add(view(store, found.get(i), me));
			JsonObject answer = ok();
			answer.addProperty("is_lock", lock == null ? "0" : "1");
			answer.addProperty("lock_msg", lock == null ? "" : lock);
			answer.add("data", page);
			return answer.toString();
		});

		server.route("/blog_detail.php", (request, store) -> {
			JsonObject post = findPost(store, request.param("blog_id", ""));
			if (post == null)
				return fail(1, "动态不存在");
			JsonObject answer = ok();
			answer.add("data", view(store, post, request.param("userid", "")));
			return answer.toString();
		});

		// praise a post once
		server.route("/blog_praises.php", (request, store) -> {
			String me = request.param("userid", "");
			String blogId = request.param("blog_id", "");
			if (me.isEmpty())
				return fail(1, "请先登录");
			if (findPost(store, blogId) == null)
				return fail(2, "动态不存在");
			for (JsonObject praise : praisesOf(store, blogId))
				if (me.equals(str(praise, "userid")))
					return fail(3, "你已经赞过了");
			JsonObject praise = new JsonObject();
			praise.addProperty("id", String.valueOf(ServiceRoutes.array(store, "blog_praises").size() + 1));
			praise.addProperty("blog_id", blogId);
			praise.addProperty("userid", me);
			praise.addProperty("dateline", now());
			ServiceRoutes.array(store, "blog_praises").add(praise);
			return ok().toString();
		});

		// comments of one post (blog_id), or with no post: replyto=1 the ones addressed to me, else all on my posts
		server.route("blog.host.example/comment_list.php", (request, store) -> {
			String me = request.param("userid", "");
			String blogId = request.param("blog_id", "");
			boolean toMe = "1".equals(request.param("replyto", ""));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : ServiceRoutes.array(store, "blog_comments")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject post = findPost(store, str(c, "blog_id"));
				boolean take = !blogId.isEmpty() ? blogId.equals(str(c, "blog_id"))
						: toMe ? me.equals(str(c, "replyto_userid"))
								: post != null && me.equals(str(post, "userid")) && !me.equals(str(c, "userid"));
				if (take)
					rows.add(row(store, c, post));
			}
			return page(request, rows);
		});

		// praises of one post, or with no post: the praises of my posts
		server.route("blog.host.example/praises_list.php", (request, store) -> {
			String me = request.param("userid", "");
			String blogId = request.param("blog_id", "");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : ServiceRoutes.array(store, "blog_praises")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject post = findPost(store, str(p, "blog_id"));
				if (!blogId.isEmpty() ? blogId.equals(str(p, "blog_id")) : post != null && me.equals(str(post, "userid")))
					rows.add(row(store, p, post));
			}
			return page(request, rows);
		});

		server.route("blog.host.example/comment_publish.php", (request, store) -> {
			String me = request.param("userid", "");
			String content = request.param("content", "").trim();
			if (me.isEmpty())
				return fail(1, "请先登录");
			if (content.isEmpty())
				return fail(2, "评论内容不能为空");
			JsonObject post = findPost(store, request.param("blog_id", ""));
			if (post == null)
				return fail(3, "动态不存在");
			JsonArray comments = ServiceRoutes.array(store, "blog_comments");
			int max = 0;
			for (JsonElement e : comments)
				max = Math.max(max, toInt(str(e.getAsJsonObject(), "id"), 0));
			JsonObject c = new JsonObject();
			String id = String.valueOf(max + 1);
			c.addProperty("id", id);
			c.addProperty("blog_id", id(post));
			c.addProperty("userid", me);
			c.addProperty("content", content);
			c.addProperty("replyto_userid", request.param("replyto_userid", ""));
			c.addProperty("dateline", now());
			comments.add(c);
			JsonObject answer = ok();
			answer.addProperty("comment_id", id);
			answer.addProperty("id", id);
			answer.addProperty("dateline", str(c, "dateline"));
			answer.addProperty("datetime", str(c, "dateline"));
			return answer.toString();
		});

		// the joins / comments of one invitation (activity_id), or with none: those on my invitations (types 4 / 5)
		server.route("activity.host.example/join_list.php", (request, store) -> activityRows(request, store, "activity_joins"));
		server.route("activity.host.example/comment_list.php", (request, store) -> activityRows(request, store, "activity_comments"));

		// the writer or the post's owner may delete a comment
		server.route("blog.host.example/comment_delete.php", (request, store) -> {
			String me = request.param("userid", "");
			JsonArray comments = ServiceRoutes.array(store, "blog_comments");
			for (int i = 0; i < comments.size(); i++) {
				JsonObject c = comments.get(i).getAsJsonObject();
				if (!str(c, "id").equals(request.param("comment_id", "")))
					continue;
				JsonObject post = findPost(store, str(c, "blog_id"));
				if (!me.equals(str(c, "userid")) && (post == null || !me.equals(str(post, "userid"))))
					return fail(2, "没有权限");
				comments.remove(i);
				return ok().toString();
			}
			return fail(1, "评论不存在");
		});
	}

	/** A post as the app reads it: author, counts and my praise filled in, pictures as {thumb, large}. */
	private static JsonObject view(JsonObject store, JsonObject post, String me) {
		JsonObject v = post.deepCopy();
		String id = id(post);
		v.addProperty("id", id);
		JsonObject author = ServiceRoutes.findUser(store, str(post, "userid"));
		if (author != null)
			for (String key : new String[] { "nickname", "avatar", "gender", "age", "vip_level", "vip_type", "avatar_verify" })
				if (author.has(key))
					v.add(key, author.get(key));
		JsonArray pictures = new JsonArray();
		if (post.has("pictures") && post.get("pictures").isJsonArray())
			for (JsonElement p : post.getAsJsonArray("pictures")) {
				if (p.isJsonObject()) {
					pictures.add(p);
				} else {
					JsonObject pic = new JsonObject();
					pic.addProperty("thumb", p.getAsString());
					pic.addProperty("large", p.getAsString());
					pictures.add(pic);
				}
			}
		v.add("pictures", pictures);
		v.addProperty("pic_nums", pictures.size());
		if (!post.has("picture_size") && post.has("width")) {
			JsonObject size = new JsonObject();
			size.addProperty("width", str(post, "width"));
			size.addProperty("height", str(post, "height"));
			v.add("picture_size", size);
		}
		List<JsonObject> praises = praisesOf(store, id);
		boolean praised = false;
		for (JsonObject p : praises)
			praised |= me.equals(str(p, "userid"));
		v.addProperty("praises", String.valueOf(praises.size()));
		v.addProperty("is_praise", praised ? "1" : "0");
		int comments = 0;
		for (JsonElement e : ServiceRoutes.array(store, "blog_comments"))
			if (id.equals(str(e.getAsJsonObject(), "blog_id")))
				comments++;
		v.addProperty("comments", String.valueOf(comments));
		if (!v.has("shares"))
			v.addProperty("shares", "0");
		if (!v.has("share") || !v.get("share").isJsonObject()) {
			JsonObject share = new JsonObject();
			share.addProperty("title", str(v, "nickname") + "的动态");
			share.addProperty("body", str(post, "description"));
			share.addProperty("url", "http://share.example/blog.php?id=" + id);
			share.addProperty("imgurl", pictures.size() > 0 ? str(pictures.get(0).getAsJsonObject(), "thumb") : str(v, "avatar"));
			v.add("share", share);
		}
		return v;
	}

	/**
	 * The voice clip with this url of a post (sound, soundtime) or of a user's voice signature (signsound,
	 * signsoundtime, also a ranking row's clip): a silent 16-bit stereo WAV at 16384 Hz (65536 bytes a second),
	 * as many seconds long; null when no post or user has it.
	 */
	static String clip(JsonObject store, String url) {
		List<JsonObject> owners = new ArrayList<JsonObject>();
		for (JsonElement e : ServiceRoutes.array(store, "blogs"))
			owners.add(e.getAsJsonObject());
		for (JsonElement e : ServiceRoutes.array(store, "users"))
			owners.add(e.getAsJsonObject());
		for (JsonObject owner : owners) {
			String length = url.equals(str(owner, "sound")) ? str(owner, "soundtime")
					: url.equals(str(owner, "signsound")) ? str(owner, "signsoundtime") : null;
			if (length == null)
				continue;
			int seconds = Math.min(127, Math.max(1, toInt(length, 1)));
			StringBuilder wav = new StringBuilder("RIFF").append(le(36 + (seconds << 16))).append("WAVEfmt ").append(le(16))
					.append("\u0001\u0000\u0002\u0000").append(le(16384)).append(le(65536)).append("\u0004\u0000\u0010\u0000")
					.append("data").append(le(seconds << 16));
			char[] silence = new char[seconds << 16];
			return wav.append(silence).toString();
		}
		return null;
	}

	/** Four little-endian bytes as chars. */
	private static String le(int value) {
		return new String(new char[] { (char) (value & 0xff), (char) (value >> 8 & 0xff), (char) (value >> 16 & 0xff),
				(char) (value >>> 24) });
	}

	/** A comments-list row: the writer's name and avatar, whom it answers, and the post's first picture. */
	private static JsonObject row(JsonObject store, JsonObject item, JsonObject post) {
		JsonObject r = item.deepCopy();
		JsonObject writer = ServiceRoutes.findUser(store, str(item, "userid"));
		if (writer != null)
			for (String key : new String[] { "nickname", "avatar", "avatar_verify", "vip_level" })
				if (writer.has(key))
					r.add(key, writer.get(key));
		JsonObject replyTo = ServiceRoutes.findUser(store, str(item, "replyto_userid"));
		if (replyTo != null)
			r.addProperty("replyto_nickname", str(replyTo, "nickname"));
		if (post != null) {
			JsonArray pictures = view(store, post, "").getAsJsonArray("pictures");
			if (pictures.size() > 0)
				r.addProperty("picture", str(pictures.get(0).getAsJsonObject(), "thumb"));
		}
		return r;
	}

	private static String activityRows(StubServer.Request request, JsonObject store, String kind) {
		String me = ServiceRoutes.callerId(request, store);
		String activityId = request.param("activity_id", "");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : ServiceRoutes.array(store, kind)) {
			JsonObject item = e.getAsJsonObject();
			String of = str(item, "activity_id");
			boolean take = !activityId.isEmpty() ? activityId.equals(of) : me.equals(activityOwner(store, of));
			if (take) {
				JsonObject r = row(store, item, null);
				r.addProperty("blog_id", of);
				rows.add(r);
			}
		}
		return page(request, rows);
	}

	private static String activityOwner(JsonObject store, String activityId) {
		for (JsonElement e : ServiceRoutes.array(store, "activities")) {
			JsonObject a = e.getAsJsonObject();
			if (activityId.equals(str(a, "activity_id")) || activityId.equals(str(a, "id")))
				return str(a, "userid");
		}
		return null;
	}

	private static String page(StubServer.Request request, List<JsonObject> rows) {
		Collections.reverse(rows); // newest first
		int offset = Math.max(0, toInt(request.param("offset", "0"), 0));
		int limit = Math.max(1, toInt(request.param("limit", "20"), 20));
		JsonArray data = new JsonArray();
		for (int i = offset; i < rows.size() && i < offset + limit; i++)
			data.add(rows.get(i));
		JsonObject answer = ok();
		answer.addProperty("count", String.valueOf(rows.size()));
		answer.add("data", data);
		return answer.toString();
	}

	private static boolean follows(JsonObject store, String me, String other) {
		JsonObject all = ServiceRoutes.object(store, "follows");
		if (!all.has(me) || !all.get(me).isJsonArray())
			return false;
		for (JsonElement e : all.getAsJsonArray(me))
			if (e.getAsString().equals(other))
				return true;
		return false;
	}

	private static double distance(JsonObject store, JsonObject post) {
		JsonObject author = ServiceRoutes.findUser(store, str(post, "userid"));
		try {
			return Double.parseDouble(str(author, "distance"));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	private static List<JsonObject> praisesOf(JsonObject store, String blogId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : ServiceRoutes.array(store, "blog_praises"))
			if (blogId.equals(str(e.getAsJsonObject(), "blog_id")))
				list.add(e.getAsJsonObject());
		return list;
	}

	private static JsonObject findPost(JsonObject store, String blogId) {
		if (blogId.isEmpty())
			return null;
		for (JsonElement e : ServiceRoutes.array(store, "blogs"))
			if (blogId.equals(id(e.getAsJsonObject())))
				return e.getAsJsonObject();
		return null;
	}

	private static String id(JsonObject post) {
		String id = str(post, "id");
		return id.isEmpty() ? str(post, "blog_id") : id;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String fail(int errno, String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", errno);
		answer.addProperty("content", content);
		answer.addProperty("msg", content);
		return answer.toString();
	}
}
