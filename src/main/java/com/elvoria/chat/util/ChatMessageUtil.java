package com.elvoria.chat.util;

import android.content.Context;
import android.content.Intent;

import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chat message helpers: builds messages and their wire bodies (JSON), sends a message to a partner
 * through the message server (message.service.example/send.php), off the UI thread and in order, and takes in
 * what the server holds for me (receiveMessages).
 */
public final class ChatMessageUtil {

	/** Broadcast when a message's state changed (extras fromUserid, toUserid, msgID, status, msgState). */
	public static final String ACTION_MESSAGE_STATE = "com.elvoria.intent.action.MESSAGE_STATE";

	/** Sends the messages one after another, in the order they were sent. */
	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

	private ChatMessageUtil() {
	}

	public static ChatMessage createChatMessage(String fromUserid, String toUserid, String showName, String msgId,
			String body, int commType, String localFileName, long fileLength, int state, String msgSendType) {
		ChatMessage message = new ChatMessage();
		message.setFromUserid(fromUserid);
		message.setToUserid(toUserid);
		message.setShowName(showName);
		message.setMsgID(msgId);
		message.setBody(body);
		message.setCommType(commType);
		message.setLocalFileName(localFileName);
		message.setFileLength((int) fileLength);
		message.setState(state);
		message.setMsgSendType(msgSendType);
		message.setCreateTime(System.currentTimeMillis());
		return message;
	}

	/** The message as sent: msgID, body, commType, createTime, from/to, showName, fileLength. */
	public static String buildMessageBody(ChatMessage message) {
		JSONObject json = new JSONObject();
		try {
			json.put("msgID", message.getMsgID());
			json.put("body", message.getBody());
			json.put("commType", message.getCommType());
			json.put("createTime", message.getCreateTime());
			json.put("fromUserid", message.getFromUserid());
			json.put("toUserid", message.getToUserid());
			json.put("showName", message.getShowName());
			json.put("fileLength", message.getFileLength());
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public static String toMessageBody(ChatMessage message, String type) {
		try {
			return new JSONObject(buildMessageBody(message)).put("type", type).toString();
		} catch (JSONException e) {
			return buildMessageBody(message);
		}
	}

	/** A read receipt for a received message, sent by selfUserid to its sender. */
	public static String buildReadMessage(ChatMessage message, String selfUserid) {
		JSONObject json = new JSONObject();
		try {
			json.put("msgID", message.getMsgID());
			json.put("fromUserid", selfUserid);
			json.put("toUserid", message.getFromUserid());
			json.put("ackTime", System.currentTimeMillis());
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/** Sends a message of the given type ("LongText", "gift", "ReadMsg" ...) to the partner. */
	public static void sendMessage(final String type, final String body, final String toUserid) {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
				params.put("type", type);
				params.put("body", body);
				params.put("touid", toUserid);
				HttpClient client = new HttpClient();
				client.connectTimeout = 5000;
				HttpClient.HttpResponse response = client.post("http://message.service.example/send.php", params);
				JSONObject answer = JsonUtil.parseObject(response.body);
				if (answer == null || answer.optInt("errno", -1) != 0) {
					AppLogs.log("ChatMessageUtil", "send " + type + " to " + toUserid + " failed");
					// a refused or failed message of mine (not a receipt) is marked failed (state 5) and announced
					JSONObject message = JsonUtil.parseObject(body);
					if (!"ReadMsg".equals(type)) {
						ChatMessageDao.getInstance(message.optString("fromUserid")).updateState(message.optString("msgID"), 5);
						ApplicationBase.appContext.sendBroadcast(new Intent(ACTION_MESSAGE_STATE)
								.putExtra("fromUserid", message.optString("fromUserid")).putExtra("toUserid", toUserid)
								.putExtra("msgID", message.optString("msgID")).putExtra("status", 1).putExtra("msgState", 5));
					}
				}
			}
		});
	}

	public static void sendCustomMessage(String type, String body, String toUserid) {
		sendMessage(type, body, toUserid);
	}

	/**
	 * Takes what the message service holds for me and has not handed out yet (receive.php: data = [{type, body}]),
	 * off the UI thread. A message is stored as unread and announced (ADD_MESSAGE, then the unread count); a
	 * ReadMsg receipt marks my message read (state 3) and is announced as ACTION_MESSAGE_STATE.
	 */
	public static void receiveMessages() {
		HttpClient.HttpResponse response = new HttpClient().get("http://message.service.example/receive.php");
		JSONObject answer = JsonUtil.parseObject(response.body);
		JSONArray items = answer == null ? null : answer.optJSONArray("data");
		Context context = ApplicationBase.appContext;
		boolean received = false;
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			JSONObject body = item == null ? null : JsonUtil.parseObject(item.optString("body"));
			if (body == null)
				continue;
			String self = body.optString("toUserid");
			if ("ReadMsg".equals(item.optString("type"))) {
				ChatMessageDao.getInstance(self).updateState(body.optString("msgID"), 3);
				context.sendBroadcast(new Intent(ACTION_MESSAGE_STATE).putExtra("fromUserid", self)
						.putExtra("toUserid", body.optString("fromUserid")).putExtra("msgID", body.optString("msgID"))
						.putExtra("status", 0).putExtra("msgState", 3));
				continue;
			}
			ChatMessage message = createChatMessage(body.optString("fromUserid"), self, body.optString("showName"),
					body.optString("msgID"), body.optString("body"), body.optInt("commType"), "", body.optLong("fileLength"), 0,
					"receive");
			message.setCreateTime(body.optLong("createTime", message.getCreateTime()));
			ChatMessageDao.getInstance(self).insert(message);
			RecentMessage recent = new RecentMessage();
			recent.setUserId(message.getFromUserid());
			recent.setShowName(message.getShowName());
			recent.setMsgId(message.getMsgID());
			recent.setBody(message.getBody());
			recent.setCommType(message.getCommType());
			recent.setUnreadCount(1);
			recent.setCreateTime(message.getCreateTime());
			RecentMessageDao.getInstance(self).insert(recent);
			context.sendBroadcast(new Intent("com.elvoria.intent.action.ADD_MESSAGE").putExtra("chat_message", message));
			received = true;
		}
		if (received)
			context.sendBroadcast(new Intent("com.elvoria.msg.refresh.chatmessage.count"));
	}
}
