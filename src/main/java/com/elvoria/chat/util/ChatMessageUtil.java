package com.elvoria.chat.util;

import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat message helpers: builds messages and their wire bodies (JSON) and sends a message to a
 * partner through the message server (message.service.example/send.php), off the UI thread.
 */
public final class ChatMessageUtil {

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
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
				params.put("type", type);
				params.put("body", body);
				params.put("touid", toUserid);
				HttpClient client = new HttpClient();
				client.connectTimeout = 5000;
				HttpClient.HttpResponse response = client.post("http://message.service.example/send.php", params);
				if (!response.success)
					AppLogs.log("ChatMessageUtil", "send " + type + " to " + toUserid + " failed");
			}
		}).start();
	}

	public static void sendCustomMessage(String type, String body, String toUserid) {
		sendMessage(type, body, toUserid);
	}
}
