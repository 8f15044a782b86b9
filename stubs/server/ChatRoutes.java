package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.ProfileRoutes.contains;
import static server.ServiceRoutes.ok;
import static server.ServiceRoutes.toInt;

/**
 * The stand-in server's endpoints for messages, chat, gifts: the gift shop (gift_list.php), sending gifts
 * (gift_send, paid from the sender's goldcoin in "users", the balance credit.php answers), a user's gift wall
 * (my_gift), chat messages (send.php, paid per message as chat_check.php announces; receive.php hands each to its
 * receiver once; upload.php on the message host), message unlocking (msg_unlock) and
 * the truth game (question.php, answer.php). Data: stubs/data/chat.json.
 * The caller is the user of the request's token (ServiceRoutes.caller).
 */
final class ChatRoutes {
	private ChatRoutes() {
	}

	static void register(StubServer server) {
		// gift types and gifts; type "2" lists the types offered for posts and invitations
		server.route("/gift_list.php", (request, store) -> {
			String type = request.param("type", "");
			JsonArray types = new JsonArray();
			JsonObject data = new JsonObject();
			JsonObject items = ServiceRoutes.object(store, "gift_items");
			for (JsonElement e : ServiceRoutes.array(store, "gift_types")) {
				JsonObject t = e.getAsJsonObject();
				if (!contains(t.getAsJsonArray("for"), type))
					continue;
				String key = ServiceRoutes.str(t, "key");
				JsonObject entry = new JsonObject();
				entry.addProperty("key", key);
				entry.addProperty("name", ServiceRoutes.str(t, "name"));
				types.add(entry);
				data.add(key, items.has(key) ? items.get(key) : new JsonArray());
			}
			JsonObject answer = ok();
			answer.add("type", types);
			answer.add("data", data);
			return answer.toString();
		});

		// send num of a gift to userid (optionally for a post: type, type_id)
		server.route("/gift_send", (request, store) -> {
			JsonObject sender = ServiceRoutes.caller(request, store);
			if (sender == null)
				return fail(1, "请先登录").toString();
			JsonObject receiver = ServiceRoutes.findUser(store, request.param("userid", ""));
			if (receiver == null)
				return fail(503, "用户不存在").toString();
			JsonObject gift = findGift(store, request.param("id", ""));
			if (gift == null)
				return fail(503, "礼物不存在").toString();
			int num = toInt(request.param("num", ""));
			if (num <= 0)
				return fail(503, "礼物数量不正确").toString();
			int cost = toInt(ServiceRoutes.str(gift, "price")) * num;
			int coins = toInt(ServiceRoutes.str(sender, "goldcoin"));
			if (cost > coins) {
				JsonObject answer = fail(502, "您的金币不足，请先充值");
				answer.addProperty("title", "余额不足");
				return answer.toString();
			}
			sender.addProperty("goldcoin", String.valueOf(coins - cost));
			JsonObject record = new JsonObject();
			record.addProperty("from", ServiceRoutes.str(sender, "userid"));
			record.addProperty("to", ServiceRoutes.str(receiver, "userid"));
			record.addProperty("id", ServiceRoutes.str(gift, "id"));
			record.addProperty("num", num);
			record.addProperty("type", request.param("type", ""));
			record.addProperty("type_id", request.param("type_id", ""));
			record.addProperty("time", System.currentTimeMillis());
			ServiceRoutes.array(store, "gifts_sent").add(record);
			JsonObject answer = ok();
			answer.addProperty("content", "赠送成功");
			answer.addProperty("goldcoin", String.valueOf(coins - cost));
			return answer.toString();
		});

		// the gifts a user received, one entry per gift with the count
		server.route("/my_gift", (request, store) -> {
			String userid = request.param("userid", "");
			JsonArray wall = new JsonArray();
			for (JsonElement e : ServiceRoutes.array(store, "gifts_sent")) {
				JsonObject sent = e.getAsJsonObject();
				if (!ServiceRoutes.str(sent, "to").equals(userid))
					continue;
				JsonObject entry = null;
				for (JsonElement w : wall)
					if (ServiceRoutes.str(w.getAsJsonObject(), "id").equals(ServiceRoutes.str(sent, "id")))
						entry = w.getAsJsonObject();
				if (entry == null) {
					JsonObject gift = findGift(store, ServiceRoutes.str(sent, "id"));
					if (gift == null)
						continue;
					entry = new JsonObject();
					entry.addProperty("id", ServiceRoutes.str(gift, "id"));
					entry.addProperty("name", ServiceRoutes.str(gift, "name"));
					entry.addProperty("image", ServiceRoutes.str(gift, "image"));
					entry.addProperty("num", "0");
					wall.add(entry);
				}
				entry.addProperty("num", String.valueOf(toInt(ServiceRoutes.str(entry, "num")) + sent.get("num").getAsInt()));
			}
			JsonObject answer = ok();
			answer.add("data", page(wall, toInt(request.param("offset", "0")), toInt(request.param("limit", "20"))));
			return answer.toString();
		});

		// a chat message (type, body, touid) from the caller
		server.route("message.service.example/send.php", (request, store) -> {
			JsonObject user = ServiceRoutes.caller(request, store);
			if (user == null)
				return fail(1, "请先登录").toString();
			String to = request.param("touid", "");
			String body = request.param("body", "");
			if (ServiceRoutes.findUser(store, to) == null)
				return fail(2, "用户不存在").toString();
			if (body.isEmpty())
				return fail(3, "消息不能为空").toString();
			// a paid chat costs the price chat_check.php announces, per message (receipts and gifts are not messages)
			String type = request.param("type", "");
			int cost = type.equals("ReadMsg") || type.equals("gift") ? 0 : ProfileRoutes.chatCost(store, ServiceRoutes.str(user, "userid"), to);
			int coins = toInt(ServiceRoutes.str(user, "goldcoin"));
			if (cost > coins)
				return fail(405, "金币不足，和TA聊天每条消息需要" + cost + "金币").toString();
			user.addProperty("goldcoin", String.valueOf(coins - cost));
			JsonArray messages = ServiceRoutes.array(store, "chat_messages");
			JsonObject message = new JsonObject();
			message.addProperty("mid", String.valueOf(messages.size() + 1));
			message.addProperty("from", ServiceRoutes.str(user, "userid"));
			message.addProperty("to", to);
			message.addProperty("type", type);
			message.addProperty("body", body);
			message.addProperty("time", System.currentTimeMillis());
			messages.add(message);
			JsonObject answer = ok();
			answer.addProperty("mid", ServiceRoutes.str(message, "mid"));
			return answer.toString();
		});

		// what was sent to the caller and not yet fetched, oldest first: each message is handed out once
		server.route("message.service.example/receive.php", (request, store) -> {
			JsonObject user = ServiceRoutes.caller(request, store);
			if (user == null)
				return fail(1, "请先登录").toString();
			JsonArray data = new JsonArray();
			for (JsonElement e : ServiceRoutes.array(store, "chat_messages")) {
				JsonObject message = e.getAsJsonObject();
				if (!ServiceRoutes.str(message, "to").equals(ServiceRoutes.str(user, "userid")) || message.has("fetched"))
					continue;
				message.addProperty("fetched", System.currentTimeMillis());
				data.add(message);
			}
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// a chat attachment (multipart: attachment file, mediatype)
		server.route("message.service.example/upload.php", (request, store) -> {
			String file = request.param("attachment", "");
			if (file.isEmpty())
				return fail(1, "没有文件").toString();
			JsonArray uploads = ServiceRoutes.array(store, "chat_attachments");
			JsonObject data = new JsonObject();
			data.addProperty("mid", String.valueOf(uploads.size() + 1));
			data.addProperty("mediatype", request.param("mediatype", ""));
			data.addProperty("url", "http://message.service.example/files/" + (uploads.size() + 1) + "_" + file);
			uploads.add(data);
			JsonObject answer = ok();
			answer.add("data", data);
			return answer.toString();
		});

		// unlocking the messages of userid: the first unlock of a user costs msg_unlock_price coins
		server.route("/msg_unlock", (request, store) -> {
			JsonObject user = ServiceRoutes.caller(request, store);
			if (user == null)
				return fail(1, "请先登录").toString();
			String target = request.param("userid", "");
			if (ServiceRoutes.findUser(store, target) == null)
				return fail(503, "用户不存在").toString();
			String me = ServiceRoutes.str(user, "userid");
			JsonArray unlocks = ServiceRoutes.array(store, "msg_unlocks");
			for (JsonElement e : unlocks)
				if (ServiceRoutes.str(e.getAsJsonObject(), "userid").equals(me) && ServiceRoutes.str(e.getAsJsonObject(), "target").equals(target))
					return ok().toString();
			int price = store.has("msg_unlock_price") ? store.get("msg_unlock_price").getAsInt() : 0;
			int coins = toInt(ServiceRoutes.str(user, "goldcoin"));
			if (price > coins)
				return fail(502, "金币不足").toString();
			user.addProperty("goldcoin", String.valueOf(coins - price));
			JsonObject unlock = new JsonObject();
			unlock.addProperty("userid", me);
			unlock.addProperty("target", target);
			unlocks.add(unlock);
			return ok().toString();
		});

		// truth game: a question of the type not yet asked of touid by the caller
		server.route("/question.php", (request, store) -> {
			JsonObject user = ServiceRoutes.caller(request, store);
			String type = request.param("type", "");
			String to = request.param("touid", "");
			if (user == null)
				return fail(1, "请先登录").toString();
			if (ServiceRoutes.findUser(store, to) == null)
				return fail(2, "用户不存在").toString();
			JsonArray asked = ServiceRoutes.array(store, "truth_asked");
			String pair = ServiceRoutes.str(user, "userid") + ">" + to;
			for (JsonElement e : ServiceRoutes.array(store, "truth_questions")) {
				JsonObject q = e.getAsJsonObject();
				if (!ServiceRoutes.str(q, "type").equals(type) || contains(asked, pair + ":" + ServiceRoutes.str(q, "qid")))
					continue;
				asked.add(pair + ":" + ServiceRoutes.str(q, "qid"));
				JsonObject data = new JsonObject();
				data.addProperty("qid", ServiceRoutes.str(q, "qid"));
				data.addProperty("question", ServiceRoutes.str(q, "question"));
				JsonArray answers = new JsonArray();
				for (JsonElement a : q.getAsJsonArray("answers")) {
					JsonObject entry = new JsonObject();
					entry.addProperty("aid", ServiceRoutes.str(a.getAsJsonObject(), "aid"));
					entry.addProperty("text", ServiceRoutes.str(a.getAsJsonObject(), "text"));
					answers.add(entry);
				}
				data.add("answers", answers);
				JsonObject answer = ok();
				answer.add("data", data);
				return answer.toString();
			}
			return fail(3, "没有更多问题了").toString();
		});

		// truth game: the answer behind answer aid of question qaid
		server.route("/answer.php", (request, store) -> {
			for (JsonElement e : ServiceRoutes.array(store, "truth_questions")) {
				JsonObject q = e.getAsJsonObject();
				if (!ServiceRoutes.str(q, "qid").equals(request.param("qaid", "")))
					continue;
				for (JsonElement a : q.getAsJsonArray("answers")) {
					if (!ServiceRoutes.str(a.getAsJsonObject(), "aid").equals(request.param("aid", "")))
						continue;
					JsonObject data = new JsonObject();
					data.addProperty("answer", ServiceRoutes.str(a.getAsJsonObject(), "answer"));
					JsonObject answer = ok();
					answer.add("data", data);
					return answer.toString();
				}
			}
			return fail(1, "答案不存在").toString();
		});
	}


	private static JsonObject findGift(JsonObject store, String id) {
		for (java.util.Map.Entry<String, JsonElement> type : ServiceRoutes.object(store, "gift_items").entrySet())
			for (JsonElement e : type.getValue().getAsJsonArray())
				if (ServiceRoutes.str(e.getAsJsonObject(), "id").equals(id))
					return e.getAsJsonObject();
		return null;
	}

	private static JsonArray page(JsonArray all, int offset, int limit) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, offset); i < all.size() && page.size() < limit; i++)
			page.add(all.get(i));
		return page;
	}

	private static JsonObject fail(int errno, String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errno", errno);
		answer.addProperty("content", content);
		return answer;
	}
}
