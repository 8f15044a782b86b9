/*
 * Shows one account's stored conversation, read only. onCreate sets the title, binds a ChatAdapter
 * to the messages list, and loadMessages fills that list from the signed-in user's ChatMessageDao
 * while marking the account's messages read. Chat broadcasts reach onReceiveChatMessage through
 * ChatBaseActivity and reload the list when they come from this account.
 */
package com.elvoria.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.adapter.ChatAdapter;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.user.dao.UserInfoDao;
import com.elvoria.user.model.UserInfo;
import com.weihua.tools.SharePreferenceHelp;

import java.util.LinkedList;

/** The system account's page (userid "8000"): its messages, read only. Extras userid, friendShowName, distance. */
public class ChatActivity extends ChatBaseActivity {

	private String userId = "";
	private ChatMessageDao chatMessageDao;
	private final LinkedList<ChatMessage> messages = new LinkedList<ChatMessage>();
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_system_layout);
		userId = getIntent().getStringExtra("userid");
		String showName = getIntent().getStringExtra("friendShowName");
		UserInfo account = new UserInfoDao().getUserInfo(userId);
		// The title falls back from the extra to the stored nickname and then to the raw userid.
		if (StringUtil.isEmpty(showName))
			showName = account != null && StringUtil.isNotEmpty(account.getNickname()) ? account.getNickname() : userId;
		((TextView) findViewById(R.id.titleTextView)).setText(showName);
		// The dao belongs to the signed-in user's database, whose id comes from preferences, not
		// to the shown account.
		chatMessageDao = ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid"));
		adapter = new ChatAdapter(this, messages);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		loadMessages();
	}

	private void loadMessages() {
		// The same list object is refilled so the adapter bound in onCreate keeps seeing it, and
		// markAllRead sets ack on each of the account's messages.
		messages.clear();
		messages.addAll(chatMessageDao.getMessages(userId));
		chatMessageDao.markAllRead(userId);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReceiveChatMessage(ChatMessage chatMessage) {
		super.onReceiveChatMessage(chatMessage);
		if (userId.equals(chatMessage.getFromUserid()))
			loadMessages();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.leftButton)
			finish();
	}
}
