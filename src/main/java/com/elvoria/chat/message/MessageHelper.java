package com.elvoria.chat.message;

import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.util.ChatMessageUtil;

/** The read-receipt side of ChatMessageUtil (one class under two names). */
public final class MessageHelper {

	private MessageHelper() {
	}

	public static String buildReadMessage(ChatMessage message, String selfUserid) {
		return ChatMessageUtil.buildReadMessage(message, selfUserid);
	}

	public static void sendMessage(String type, String json, String toUserid) {
		ChatMessageUtil.sendMessage(type, json, toUserid);
	}
}
