/*
 * Runs the chat with one partner on top of ChatBaseActivity's broadcast hooks. The conversation
 * sits in messages, which ChatAdapter shows, and reloadData refills it from the signed-in user's
 * ChatMessageDao after each send, state change or incoming message. A send goes through newMessage
 * first, which stores the message, writes the conversation row in RecentMessageDao and broadcasts
 * a list refresh, and then hands it to ChatMessageUtil. Picture uploads, unlocking and the truth
 * game run as tasks that report back through onTaskComplete and onTaskResult. current marks the
 * resumed screen, so what the partner sends while it is shown is read at once.
 */
package com.elvoria.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoria.R;
import com.elvoria.chat.adapter.ChatAdapter;
import com.elvoria.chat.asynctask.AnswerFetchTask;
import com.elvoria.chat.asynctask.MessageSendTask;
import com.elvoria.chat.asynctask.QuestionFetchTask;
import com.elvoria.chat.asynctask.UnlockTask;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.chat.util.ChatMessageUtil;
import com.elvoria.common.DisplayUtil;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.link.LinkHandler;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.DialogButton;
import com.elvoria.user.dao.UserInfoDao;
import com.elvoria.user.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weihua.tools.SharePreferenceHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat screen with one partner (extras userid, friendShowName, distance): the conversation
 * from tab_message, sending text and pictures, the avatar menu (gift, picture, photo), unlocking
 * the partner's messages and the truth game (a question whose answers come as dialog buttons).
 */
public class NewChatActivity extends ChatBaseActivity implements TaskCallback, DisplayUtil.EventListener {

	/** The chat screen in front, if any. */
	public static NewChatActivity current = null;

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_TAKE_PHOTO = 2;

	/**
	 * userId is the partner; selfUserid is the signed-in user, whose id also selects the per-user
	 * databases.
	 */
	String userId = "";
	String selfUserid = "";
	String friendShowName = "";
	ImageView animImage;
	ImageView avatarView;
	TextView hintText;
	boolean showHints = true;
	private ListView listView;
	private EditText inputText;
	private ChatAdapter adapter;
	private final LinkedList<ChatMessage> messages = new LinkedList<ChatMessage>();
	private ChatMessageDao chatMessageDao;
	private RecentMessageDao recentMessageDao;
	private final Handler handler = new Handler();
	/**
	 * Set by takePhoto and read back in onActivityResult, since the camera only writes to the URI
	 * it was given.
	 */
	private File photoFile;
	/** Message ids of the picture uploads, in the order they were started. */
	private final LinkedList<String> uploadingIds = new LinkedList<String>();
	/** The truth-game question being answered. */
	private String questionId = "";
	/**
	 * Kept so showAnswer can send the question together with the answer.
	 */
	private String questionText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new_layout);
		userId = getIntent().getStringExtra("userid");
		friendShowName = getIntent().getStringExtra("friendShowName");
		selfUserid = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
		chatMessageDao = ChatMessageDao.getInstance(selfUserid);
		recentMessageDao = RecentMessageDao.getInstance(selfUserid);

		UserInfo partner = new UserInfoDao().getUserInfo(userId);
		// The same fallback as the title: extra, then stored nickname, then the raw userid.
		if (StringUtil.isEmpty(friendShowName))
			friendShowName = partner != null && StringUtil.isNotEmpty(partner.getNickname()) ? partner.getNickname() : userId;
		((TextView) findViewById(R.id.titleTextView)).setText(friendShowName);

		listView = (ListView) findViewById(R.id.listView);
		inputText = (EditText) findViewById(R.id.editText);
		animImage = (ImageView) findViewById(R.id.iv_chat_anim);
		avatarView = (ImageView) findViewById(R.id.iv_chat_avatar);
		hintText = (TextView) findViewById(R.id.tv_chat_hint);
		adapter = new ChatAdapter(this, messages);
		// setPartner ignores null, so without a stored partner the adapter keeps its empty
		// profile.
		adapter.setPartner(partner);
		listView.setAdapter(adapter);
		// Runs only after listView, adapter and chatMessageDao are assigned, since reloadData uses
		// all three.
		reloadData(this);

		// The partner's avatar fades in, then settles as the avatar button (CallAnimationListener).
		if (partner != null && StringUtil.isNotEmpty(partner.getAvatar()))
			ImageLoader.getInstance().displayImage(partner.getAvatar(), animImage);
		// Fades from fully transparent to opaque over 500 ms.
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(500);
		animation.setAnimationListener(new CallAnimationListener(this));
		animImage.setVisibility(View.VISIBLE);
		animImage.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on each resume so broadcasts can tell whether this screen is in front.
		current = this;
		readMessages();
	}

	/** Marks the partner's messages read: read in the store, none unread on the conversation row. */
	private void readMessages() {
		chatMessageDao.markAllRead(userId);
		recentMessageDao.clearUnreadCount(userId);
	}

	@Override
	protected void onPause() {
		// Cleared only if it still points here, so a chat screen resumed in the meantime keeps its
		// mark.
		if (current == this)
			current = null;
		super.onPause();
	}

	/** Reads the conversation again and shows it. */
	static void reloadData(NewChatActivity activity) {
		// The list is refilled in place because the adapter holds this same LinkedList.
		activity.messages.clear();
		activity.messages.addAll(activity.chatMessageDao.getMessages(activity.userId));
		activity.adapter.notifyDataSetChanged();
		// getMessages returns oldest first, so with 12 messages this selects position 11, the
		// newest.
		activity.listView.setSelection(activity.messages.size() - 1);
	}

	@Override
	public void onReceiveChatMessage(ChatMessage chatMessage) {
		super.onReceiveChatMessage(chatMessage);
		// Messages in either direction of this conversation schedule a ReloadRunnable 200 ms
		// later; messages with other users are ignored.
		if (userId.equals(chatMessage.getFromUserid()) || userId.equals(chatMessage.getToUserid()))
			handler.postDelayed(new ReloadRunnable(this), 200L);
		// what the partner sends while the chat is shown is read at once, with a receipt as the row tap sends
		if (current == this && userId.equals(chatMessage.getFromUserid())) {
			// The unread list is read before readMessages, because marking read sets ack to 1 and
			// the query would then return nothing to send receipts for.
			LinkedList<ChatMessage> unread = chatMessageDao.getUnreadMessages(userId);
			readMessages();
			sendBroadcast(new Intent("com.elvoria.msg.refresh.chatmessage.count"));
			RecentChatActivity.sendReadReceipts(unread, chatMessage.getCommType(), selfUserid, userId);
		}
	}

	@Override
	public void onMessageStateChanged(String fromUserid, String toUserid, String msgID, int status, int msgState) {
		super.onMessageStateChanged(fromUserid, toUserid, msgID, status, msgState);
		// The new state is stored before the reload is posted, so the rebuilt list already shows
		// it.
		chatMessageDao.updateState(msgID, msgState);
		handler.post(new ReloadRunnable(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.btn_send:
			// Trimmed, so text of only spaces counts as empty and is refused.
			sendText(inputText.getText().toString().trim());
			break;
		case R.id.btn_chat_photo:
			ArrayList<DialogItem> photoItems = new ArrayList<DialogItem>();
			photoItems.add(new DialogItem(0, "本地图片"));
			photoItems.add(new DialogItem(1, "手机照片"));
			showMenu("发送图片", photoItems, new PhotoMenuListener(this));
			break;
		case R.id.rightButton:
			ArrayList<DialogItem> moreItems = new ArrayList<DialogItem>();
			moreItems.add(new DialogItem(0, "真心话"));
			moreItems.add(new DialogItem(1, "解锁消息"));
			// Item 0 starts the truth game, item 1 unlocks the partner's messages; both results
			// come back through onTaskResult.
			showMenu("请选择", moreItems, new ListMenuDialog.OnMenuClickListener() {
				@Override
				public void onMenuClick(int menuId, ListMenuDialog dialog) {
					if (menuId == 0) {
						new QuestionFetchTask(NewChatActivity.this).execute("1", userId);
					} else if (menuId == 1) {
						new UnlockTask(NewChatActivity.this).execute(userId);
					}
				}
			});
			break;
		}
	}

	private void showMenu(String title, ArrayList<DialogItem> items, ListMenuDialog.OnMenuClickListener listener) {
		ListMenuDialog dialog = new ListMenuDialog(this);
		dialog.setTitle(title);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMenuItems(items);
		dialog.setOnMenuClickListener(listener);
		dialog.show();
	}

	/** Sends a text message; an empty text sends nothing. */
	void sendText(String text) {
		if (StringUtil.isEmpty(text)) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// With no network nothing is stored or sent and the input keeps its text.
		if (!NetworkUtils.isNetworkReady(true)) {
			new Thread(new ToastRepeater(this, Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT))).start();
			return;
		}
		// The message is stored and listed before ChatMessageUtil.sendMessage is called.
		ChatMessage message = newMessage(text, 7, "", 0, 2);
		ChatMessageUtil.sendMessage("LongText", ChatMessageUtil.toMessageBody(message, "LongText"), userId);
		inputText.setText("");
		reloadData(this);
	}

	/** Stores a message of mine to the partner and updates the conversation row. */
	private ChatMessage newMessage(String body, int commType, String localFileName, long fileLength, int state) {
		// Without a loaded profile the message carries an empty nickname.
		String nickname = ApplicationBase.userInfo == null ? "" : ApplicationBase.userInfo.getNickname();
		// The msgID joins selfUserid and the current milliseconds, so user "42" at millis 1000
		// gets "421000".
		ChatMessage message = ChatMessageUtil.createChatMessage(selfUserid, userId, nickname,
				selfUserid + System.currentTimeMillis(), body, commType, localFileName, fileLength, state, "send");
		chatMessageDao.insert(message);
		RecentMessage recentMessage = new RecentMessage();
		recentMessage.setMsgId(message.getMsgID());
		recentMessage.setBody(message.getBody());
		recentMessage.setUserId(userId);
		recentMessage.setShowName(friendShowName);
		recentMessage.setCreateTime(message.getCreateTime());
		recentMessage.setCommType(commType);
		// The conversation row takes this message as its latest, with the display name used for
		// the title.
		recentMessageDao.insert(recentMessage);
		// Lets the recent-chats list pick up the new row.
		sendBroadcast(new Intent("com.elvoria.msg.refresh.chat.list"));
		return message;
	}

	void pickLocalImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	void takePhoto() {
		// The photo goes into a cache subfolder created on demand; each shot gets a new name from
		// the current milliseconds.
		File dir = new File(getCacheDir(), "photo");
		dir.mkdirs();
		photoFile = new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is passed as a FileProvider content URI, and the write-permission flag lets the
		// camera app write to it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.elvoria.fileprovider", photoFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or shot sends nothing.
		if (resultCode != RESULT_OK)
			return;
		String path = null;
		// A camera result uses photoFile; a gallery result is copied by MediaManager.copyPicture,
		// and nothing is sent if no file exists at the path.
		if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null) {
			path = photoFile.getAbsolutePath();
		} else if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
			path = MediaManager.copyPicture(this, data.getData());
		}
		if (path != null && new File(path).exists())
			sendPicture(path);
	}

	/** Stores the picture message as uploading (state 4) and uploads the file. */
	void sendPicture(String path) {
		// commType 2 is what ChatAdapter shows as a picture and state 4 as sending; the body stays
		// empty until the upload returns a URL.
		ChatMessage message = newMessage("", 2, path, new File(path).length(), 4);
		uploadingIds.add(message.getMsgID());
		new MessageSendTask(this).execute("image", path, message.getMsgID());
		reloadData(this);
	}

	/** The upload's answer: errno 0 with data.url sends the picture message, else it failed (state 5). */
	@Override
	public void onTaskComplete(int taskId, HttpClient.HttpResponse response) {
		ChatMessage uploading = null;
		// Each response is paired with the oldest started upload, so responses are taken in the
		// order the uploads began; an id not found in the shown list drops the response.
		String uploadingId = uploadingIds.poll();
		for (ChatMessage message : messages) {
			if (uploadingId != null && uploadingId.equals(message.getMsgID()))
				uploading = message;
		}
		if (uploading == null)
			return;
		String url = null;
		try {
			JSONObject json = new JSONObject(response.content);
			// A missing errno counts as -1 and fails, as does a response that does not parse.
			if (json.optInt("errno", -1) == 0)
				url = json.getJSONObject("data").optString("url", null);
		} catch (Exception e) {
			url = null;
		}
		if (url != null) {
			// The message sent to the partner carries the uploaded URL as its body.
			uploading.setBody(url);
			ChatMessageUtil.sendMessage("Image", ChatMessageUtil.toMessageBody(uploading, "Image"), userId);
			// Success stores state 2 and failure state 5, both through onMessageStateChanged,
			// which writes the state and reloads the list.
			onMessageStateChanged(selfUserid, userId, uploading.getMsgID(), 0, 2);
		} else {
			onMessageStateChanged(selfUserid, userId, uploading.getMsgID(), 1, 5);
		}
	}

	/** Runs a dialog button: an app link opens, a truth-game answer is fetched. */
	static void handleDialogButton(NewChatActivity activity, View view, DialogButton button) {
		String action = button.getAction();
		if (action != null && action.startsWith("elvoria://")) {
			LinkHandler.handleUrl(action, activity);
		} else {
			new AnswerFetchTask(activity).execute(activity.questionId, button.getId());
		}
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		switch (taskId) {
		case 9: {
			// For task 9 the result entry is an Integer; tasks 10 and 11 carry the response body
			// as a String.
			Integer errno = (Integer) result.get("result");
			if (errno != null && errno.intValue() == 0) {
				// A successful unlock marks every unread message from the partner read before the
				// list is rebuilt.
				chatMessageDao.markAllRead(userId);
				Toast.makeText(this, "消息已解锁", Toast.LENGTH_SHORT).show();
				reloadData(this);
			} else {
				Toast.makeText(this, "解锁失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 10:
			showQuestion((String) result.get("result"));
			break;
		case 11:
			showAnswer((String) result.get("result"));
			break;
		default:
			break;
		}
	}

	/** {errno, data:{qid, question, answers:[{aid, text}]}}: the answers become dialog buttons. */
	private void showQuestion(String body) {
		JSONObject data = dataOf(body);
		if (data == null) {
			Toast.makeText(this, "获取问题失败", Toast.LENGTH_SHORT).show();
			return;
		}
		questionId = data.optString("qid");
		questionText = data.optString("question");
		JSONArray answers = data.optJSONArray("answers");
		ArrayList<DialogItem> items = new ArrayList<DialogItem>();
		ArrayList<DialogButton> buttons = new ArrayList<DialogButton>();
		// A missing answers array gives an empty menu. Null entries are skipped, and item ids come
		// from items.size(), so they match the buttons' positions: answers [a, null, b] give items
		// 0 and 1 and buttons [a, b].
		for (int i = 0; answers != null && i < answers.length(); i++) {
			JSONObject answer = answers.optJSONObject(i);
			if (answer == null)
				continue;
			buttons.add(new DialogButton(answer.optString("aid"), answer.optString("text"), answer.optString("action")));
			items.add(new DialogItem(items.size(), answer.optString("text")));
		}
		showMenu(questionText, items, new DialogButtonListener(this, buttons));
	}

	/** {errno, data:{answer}}: the question and the answer go to the partner as a message. */
	private void showAnswer(String body) {
		JSONObject data = dataOf(body);
		if (data == null) {
			Toast.makeText(this, "获取答案失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Goes through sendText, so the empty-text and network checks still apply.
		sendText("真心话：" + questionText + " " + data.optString("answer"));
	}

	private static JSONObject dataOf(String body) {
		try {
			JSONObject json = new JSONObject(body);
			// A non-zero or missing errno, a missing data object or unparseable text all give
			// null, which callers report with a toast.
			return json.optInt("errno", -1) == 0 ? json.optJSONObject("data") : null;
		} catch (Exception e) {
			return null;
		}
	}
}
