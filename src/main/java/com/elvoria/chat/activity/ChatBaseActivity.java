package com.elvoria.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.view.BaseActivity;

/**
 * Base of the chat screens: hands chat events to the hooks below. A message added to the store
 * (com.elvoria.intent.action.ADD_MESSAGE, extra chat_message) arrives in onReceiveChatMessage.
 */
public class ChatBaseActivity extends BaseActivity {

	private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatMessage message = (ChatMessage) intent.getSerializableExtra("chat_message");
			if (message != null)
				onReceiveChatMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(chatReceiver, new IntentFilter("com.elvoria.intent.action.ADD_MESSAGE"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	/** A message was added (received or sent elsewhere). */
	public void onReceiveChatMessage(ChatMessage chatMessage) {
	}

	/** A message's delivery state changed. */
	public void onMessageStateChanged(String fromUserid, String toUserid, String msgID, int status, int msgState) {
	}

	/** A message's content changed. */
	public void onMessageChanged(String msgID) {
	}
}
