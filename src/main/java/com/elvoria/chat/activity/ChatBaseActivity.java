package com.elvoria.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.util.ChatMessageUtil;
import com.elvoria.view.BaseActivity;

/**
 * Base of the chat screens: hands chat events to the hooks below. A message added to the store
 * (com.elvoria.intent.action.ADD_MESSAGE, extra chat_message) arrives in onReceiveChatMessage; a
 * message's new state (ChatMessageUtil.ACTION_MESSAGE_STATE, e.g. read by the partner) in
 * onMessageStateChanged and onMessageChanged.
 */
public class ChatBaseActivity extends BaseActivity {

	private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ChatMessageUtil.ACTION_MESSAGE_STATE.equals(intent.getAction())) {
				String msgID = intent.getStringExtra("msgID");
				onMessageStateChanged(intent.getStringExtra("fromUserid"), intent.getStringExtra("toUserid"), msgID,
						intent.getIntExtra("status", 0), intent.getIntExtra("msgState", 0));
				onMessageChanged(msgID);
				return;
			}
			ChatMessage message = (ChatMessage) intent.getSerializableExtra("chat_message");
			if (message != null)
				onReceiveChatMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("com.elvoria.intent.action.ADD_MESSAGE");
		filter.addAction(ChatMessageUtil.ACTION_MESSAGE_STATE);
		registerReceiver(chatReceiver, filter);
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
