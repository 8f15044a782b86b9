/*
 * End-to-end tests of messages, chat, gifts, video recording and recommendations, driven through
 * the app's real screens against the test server that the base class restarts for each test.
 * Incoming messages are seeded straight into the per-user chat and recent-conversation DAOs.
 * Outgoing ones go through the chat screen's send button. Checks then read the list views, those
 * DAOs and the server's JSON store (chat_messages, chat_attachments, users, activity_joins).
 * Several tests sign in as two accounts in turn in one process, and earlier activities stay alive,
 * so an open chat sees what the other account does. IntentServices the app starts are run by hand,
 * because Robolectric only records them. Waiting uses waitFor and settle, since answers come back
 * on worker threads.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.chat.activity.ChatActivity;
import com.elvoria.chat.activity.GiftDetailActivity;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.chat.activity.RecentChatActivity;
import com.elvoria.chat.activity.RecordVideoActivity;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.Gift;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.chat.util.ChatMessageUtil;
import com.elvoria.chat.view.MovieRecorderView;
import com.elvoria.common.activity.AlertDialogActivity;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.invite.activity.PublicActivity;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.net.HttpClient;
import com.elvoria.view.activity.NewRecommendations;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** Messages, chat and gifts: the recent-chats tab, the chat screen, the gift shop, recording, recommendations. */
public class ChatTest extends AppTest {
	/**
	 * The userid of account 13800000001, which most tests sign in as. The DAOs are opened per
	 * user, so getInstance(ME) reads that account's own databases.
	 */
	private static final String ME = "10001";

	// ---- helpers ----

	/** A message from a partner, stored as the chat service stores what arrives. */
	private static void receive(String from, String name, String body) {
		// Defaults the receiver to ME, so the message lands in the signed-in account's databases.
		receive(ME, from, name, body);
	}

	/** A message from a partner to this user. */
	private static void receive(String to, String from, String name, String body) {
		// The message id is the sender plus System.nanoTime(), so two messages seeded from one
		// sender get distinct ids. The direction is "receive" and the comm type 7, matching the
		// recent row written below.
		ChatMessage message = ChatMessageUtil.createChatMessage(from, to, name, from + System.nanoTime(), body, 7, "", 0, 0,
				"receive");
		// The row goes into the database of `to`, not of ME. The do-not-disturb test relies on
		// this to seed account 10002.
		ChatMessageDao.getInstance(to).insert(message);
		// The recent-chats tab lists RecentMessageDao rows, not chat messages, so a separate
		// recent row is written that points at the message by id and time. The tests seed one
		// message per sender.
		RecentMessage recent = new RecentMessage();
		recent.setUserId(from);
		recent.setShowName(name);
		recent.setMsgId(message.getMsgID());
		recent.setBody(body);
		recent.setCommType(7);
		// Each seeded conversation starts with one unread message. The recent-chats test checks
		// that opening a row drops its count to 0 while the other rows keep 1.
		recent.setUnreadCount(1);
		recent.setCreateTime(message.getCreateTime());
		RecentMessageDao.getInstance(to).insert(recent);
	}

	/**
	 * Positions are those of list.getAdapter(), which counts header views. A result therefore fits
	 * getItemAtPosition, getView and performItemClick directly. Returns -1 when the partner has no
	 * row.
	 */
	private static int rowOf(ListView list, String userid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof RecentMessage && userid.equals(((RecentMessage) item).getUserid()))
				return i;
		}
		return -1;
	}

	/**
	 * Only RecentMessage items are counted, so a header view above the list (see the
	 * do-not-disturb test) is not taken for a conversation.
	 */
	private static int rows(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof RecentMessage)
				n++;
		return n;
	}

	/** Taps the row of the latest menu dialog that shows this text. */
	private static void clickMenu(String text) {
		// Menus are dialogs, and only the latest one shown is searched. The menu must therefore be
		// clicked before anything else opens a dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no menu shown", dialog);
		View row = find(dialog.getWindow().getDecorView(), text);
		// The tap goes to the text's parent, the row that holds it, not to the text view itself.
		assertNotNull("no menu row " + text, row);
		((View) row.getParent()).performClick();
	}

	/**
	 * Depth-first search for a TextView with exactly this text. Unlike the base class's findText,
	 * it ignores visibility, so hidden views match as well.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the IntentService the app started last, as the system would. */
	private static void runStartedService(Class<? extends IntentService> cls) throws Exception {
		// Started services are queued in the application's shadow. Intents of other classes are
		// popped and dropped on the way, so a later call cannot find them.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()))
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("service not started: " + cls.getSimpleName(), intent);
		// create() runs only onCreate. onHandleIntent is protected, so it is invoked by reflection
		// on the test thread instead of on the service's worker thread.
		IntentService service = Robolectric.buildIntentService(cls, intent).create().get();
		java.lang.reflect.Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	/**
	 * Searches from the newest request back and matches by path suffix, so "send.php" matches
	 * whatever host the app posts to. Returns null when nothing matched.
	 */
	private StubServer.Request lastRequest(final String path) {
		for (int i = server.requests.size() - 1; i >= 0; i--)
			if (server.requests.get(i).path.endsWith(path))
				return server.requests.get(i);
		return null;
	}

	/**
	 * Holds as soon as any request to the path has been recorded, including ones made before the
	 * wait began. It cannot tell a second request to the same path from the first.
	 */
	private Callable<Boolean> requested(final String path) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lastRequest(path) != null;
			}
		};
	}

	/**
	 * The user record in the server's current store. Tests read its goldcoin balance and also
	 * write it to set a balance before acting.
	 */
	private JsonObject storedUser(String userid) {
		for (JsonElement e : server.store.getAsJsonArray("users"))
			if (userid.equals(e.getAsJsonObject().get("userid").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * The same extras (userid, friendShowName, distance) that the recent-chats test finds on the
	 * app's own intent for opening a chat.
	 */
	private static Intent chatWith(String userid, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class).putExtra("userid", userid)
				.putExtra("friendShowName", name).putExtra("distance", "1.0km");
	}

	/** The gift shop as the profile menu opens it, with the gift list fetched by its service. */
	private GiftShopActivity openShop(Intent intent) throws Exception {
		// The gift list arrives only once GetGiftListIntentService runs. settle then lets the
		// result reach the pages and grids.
		GiftShopActivity shop = (GiftShopActivity) open(intent);
		runStartedService(com.elvoria.chat.asynctask.GetGiftListIntentService.class);
		settle();
		return shop;
	}

	// ---- jobs ----

	@Test
	public void recentChatsTabListsConversationsAndOpensTheChatOrTheSystemPage() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// Both partners are seeded without a name, so the tab has to fetch their info itself.
		// Sender 8000 opens ChatActivity, as asserted below, not NewChatActivity.
		receive("10002", "", "你好");
		receive("8000", "", "欢迎来到Elvoria");
		final RecentChatActivity tab = (RecentChatActivity) openTab(main, "tab4");
		final ListView list = (ListView) tab.findViewById(R.id.plv_datalist);
		assertEquals(2, rows(list));
		// the partners without a name get it from the server (UserInfoTask)
		waitFor("partner info", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				RecentMessage row = (RecentMessage) list.getItemAtPosition(rowOf(list, "10002"));
				RecentMessage system = (RecentMessage) list.getItemAtPosition(rowOf(list, "8000"));
				return row.getUserInfo() != null && "小红".equals(row.getUserInfo().getNickname()) && system.getUserInfo() != null;
			}
		});

		int row = rowOf(list, "10002");
		// The click is given a row view built by the adapter, because the tab's item listener
		// receives that view.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent chat = nextStarted(tab);
		assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("userid"));
		assertTrue(chat.getStringExtra("distance").endsWith("km"));
		assertTrue(chat.hasExtra("friendShowName"));
		// Only the opened conversation is marked read. Every other recent row keeps its unread
		// count of 1, and no unread chat messages from 10002 remain.
		for (RecentMessage recent : RecentMessageDao.getInstance(ME).getRecentMessages())
			assertEquals(recent.getUserid().equals("10002") ? 0 : 1, recent.getUnreadCount());
		assertTrue(ChatMessageDao.getInstance(ME).getUnreadMessages("10002").isEmpty());

		row = rowOf(list, "8000");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent system = nextStarted(tab);
		assertEquals(ChatActivity.class.getName(), system.getComponent().getClassName());
		// The page for sender 8000 is built from the app's own intent and shows the one seeded
		// message.
		Activity page = open(system);
		assertEquals("Elvoria小秘书", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals(1, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void longPressDeletesOneConversationThenAll() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		receive("10002", "小红", "你好");
		receive("10003", "阿杰", "在吗");
		receive("10004", "丽丽", "嗨");
		RecentChatActivity tab = (RecentChatActivity) openTab(main, "tab4");
		ListView list = (ListView) tab.findViewById(R.id.plv_datalist);
		assertEquals(3, rows(list));

		int row = rowOf(list, "10003");
		// The long press is delivered by calling the list's listener with a row view; the listener
		// shows the menu dialog that clickMenu searches.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		clickMenu("删除该消息");
		assertEquals(2, rows(list));
		assertEquals(-1, rowOf(list, "10003"));
		// Deleting one conversation removes its recent row and all its messages, but leaves the
		// other partners' messages in place.
		assertEquals(2, RecentMessageDao.getInstance(ME).getRecentMessages().size());
		assertTrue(ChatMessageDao.getInstance(ME).getMessages("10003").isEmpty());
		assertEquals(1, ChatMessageDao.getInstance(ME).getMessages("10002").size());

		row = rowOf(list, "10002");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		// The second menu row clears every conversation, and the empty layout is shown.
		clickMenu("清空消息列表");
		assertEquals(0, rows(list));
		assertTrue(RecentMessageDao.getInstance(ME).getRecentMessages().isEmpty());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_empty_layout).getVisibility());
	}

	@Test
	public void withNoAdTheOnlyConversationIsDeletedAndDoNotDisturbIsSwitchedOn() throws Exception {
		// A handler that returns null makes the ad request fail, so the list starts without a
		// header.
		server.route("/adinfo.php", (request, store) -> null); // no ad: the ad request fails
		// Account 13800000002 is userid 10002. The four-argument receive below puts a message from
		// 10001 into this account's databases.
		TabActivity main = launchSignedIn("13800000002", "123456"); // do-not-disturb off
		// Waits until the settings of 10002 are saved locally, before the settings screen switches
		// one of them.
		waitFor("my settings", () -> UserSettingDao.queryUserSet("10002") != null);
		receive("10002", "10001", "小明", "你好");
		RecentChatActivity tab = (RecentChatActivity) openTab(main, "tab4");
		ListView list = (ListView) tab.findViewById(R.id.plv_datalist);
		settle();
		// No header while there is no ad. After do-not-disturb is switched on below, the count
		// becomes 1 even though the list is empty.
		assertEquals(0, list.getHeaderViewsCount());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		clickMenu("删除该消息");
		assertEquals(0, rows(list));

		Activity my = openTab(main, "tab5");
		my.findViewById(R.id.tableRow_set).performClick();
		Activity settings = open(nextStarted(my));
		settings.findViewById(R.id.receive_not_disturb_layout).performClick();
		// The settings row opens a page of do-not-disturb choices; rb_disturb_all is tapped there.
		open(nextStarted(settings)).findViewById(R.id.rb_disturb_all).performClick();
		settle();
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_empty_layout).getVisibility());
	}

	@Test
	public void sendingATextStoresItShowsItAndSendsIt() throws Exception {
		launchSignedIn("13800000001", "123456");
		Activity chat = open(chatWith("10002", "小红"));
		EditText input = (EditText) chat.findViewById(R.id.editText);
		ListView list = (ListView) chat.findViewById(R.id.listView);

		// an empty text is refused
		input.setText("   ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		input.setText("晚上一起吃饭吗");
		chat.findViewById(R.id.btn_send).performClick();
		// By the time the click returns, the input is cleared, the bubble is shown, the message is
		// stored and the partner's recent row is first. The network send follows later on another
		// thread.
		assertEquals("", input.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		LinkedList<ChatMessage> stored = ChatMessageDao.getInstance(ME).getMessages("10002");
		assertEquals(1, stored.size());
		assertEquals("晚上一起吃饭吗", stored.get(0).getBody());
		assertEquals("10002", RecentMessageDao.getInstance(ME).getRecentMessages().get(0).getUserid());
		// The server store is reloaded from stubs/data for each test, so the first chat_messages
		// entry is this message.
		waitFor("message sent", requested("send.php"));
		JsonObject sent = server.store.getAsJsonArray("chat_messages").get(0).getAsJsonObject();
		assertEquals(ME, sent.get("from").getAsString());
		assertEquals("10002", sent.get("to").getAsString());
		// The sent body wraps the text in a JSON object (the picture test reads its "body" field),
		// so only containment is checked.
		assertTrue(sent.get("body").getAsString().contains("晚上一起吃饭吗"));
	}

	/** Takes a photo from the chat's picture menu; the camera writes it where it was asked to. */
	private static File takePhoto(Activity chat) throws Exception {
		chat.findViewById(R.id.btn_chat_photo).performClick();
		clickMenu("手机照片");
		Intent camera = nextStarted(chat);
		// The camera intent must point EXTRA_OUTPUT at a content address and grant write
		// permission for it.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// a camera app is handed a content:// address that it may write to, not a file of the app's cache
		Uri output = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		// The test plays the camera app: it writes four bytes to the file under cache/photo named
		// by the address's last segment, then returns RESULT_OK with null data.
		File photo = new File(new File(chat.getCacheDir(), "photo"), output.getLastPathSegment());
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	/** Types each text into the chat's box and taps send. */
	private static void sendTexts(Activity chat, String... texts) {
		// Each text goes through the same box and button, so a blank one is refused just as in the
		// single-send test.
		for (String text : texts) {
			((EditText) chat.findViewById(R.id.editText)).setText(text);
			chat.findViewById(R.id.btn_send).performClick();
		}
	}

	/**
	 * Counts the chat_messages entries of one type while holding the server's lock, because server
	 * threads append to the store at the same time. Equality is exact, so the condition turns
	 * false again if more arrive.
	 */
	private Callable<Boolean> stored(final String what, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int count = 0;
				synchronized (server) {
					for (JsonElement e : server.store.getAsJsonArray("chat_messages"))
						if (what.equals(e.getAsJsonObject().get("type").getAsString()))
							count++;
				}
				return count == n;
			}
		};
	}

	/** Waits for the recent row of a partner to count this many unread messages. */
	private static void waitForUnread(final String self, final String partner, final int n) throws Exception {
		// Looks only at the partner's recent row in the given user's database, and stays false
		// until that row exists.
		waitFor(n + " unread", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (RecentMessage recent : RecentMessageDao.getInstance(self).getRecentMessages())
					if (partner.equals(recent.getUserid()))
						return recent.getUnreadCount() == n;
				return false;
			}
		});
	}

	/**
	 * Compares with the latest toast only. The unlock test resets ShadowToast between waits, so an
	 * earlier identical toast cannot satisfy the next wait.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The text of a bubble of a chat's list (its content or its state). */
	private static String bubble(ListView list, int position, int id) {
		// Builds a fresh row view for the position, so the text reflects the adapter's current
		// data rather than a view laid out earlier.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aPhotoOrAGalleryPictureIsUploadedAsAnImageThenSentWithItsUrl() throws Exception {
		launchSignedIn("13800000001", "123456");
		NewChatActivity chat = (NewChatActivity) open(chatWith("10003", "阿杰"));
		File photo = takePhoto(chat);

		waitFor("picture sent", requested("send.php"));
		StubServer.Request upload = lastRequest("upload.php");
		// The upload carries mediatype "image" and the photo's file name. The attachment URL the
		// server stores is then sent as the message's body.
		assertEquals("image", upload.param("mediatype", ""));
		assertEquals(photo.getName(), upload.param("attachment", ""));
		String url = server.store.getAsJsonArray("chat_attachments").get(0).getAsJsonObject().get("url").getAsString();
		assertEquals(url, new org.json.JSONObject(lastRequest("send.php").param("body", "")).getString("body"));
		waitFor("picture delivered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the stored picture message to reach state 2.
				return ChatMessageDao.getInstance(ME).getMessages("10003").get(0).getState() == 2;
			}
		});
		// 阿杰 is no friend of mine: the message costs the price chat_check.php announces
		assertEquals("90", storedUser(ME).get("goldcoin").getAsString());

		// a gallery picture comes back as a content:// address, not a file: it is sent all the same
		chat.findViewById(R.id.btn_chat_photo).performClick();
		clickMenu("本地图片");
		Intent pick = nextStarted(chat);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A content address registered with the shadow resolver, so the app can read its three
		// bytes as the picked picture.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Shadows.shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] { 5, 6, 7 }));
		Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The count of 2 includes the camera photo sent earlier in this test.
		waitFor("gallery picture sent", stored("Image", 2));
	}

	@Test
	public void truthGameQuestionAnswerIsSentAndNoMoreQuestionsIsReported() throws Exception {
		launchSignedIn("13800000001", "123456");
		final NewChatActivity chat = (NewChatActivity) open(chatWith("10004", "丽丽"));
		// The right button's menu row "真心话" fetches a question. It is shown as a dialog whose rows
		// are the answers, and the wait lasts until the row "夏天" is there.
		chat.findViewById(R.id.rightButton).performClick();
		clickMenu("真心话");
		waitFor("question", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "夏天") != null;
			}
		});
		clickMenu("夏天");
		waitFor("answer sent", requested("send.php"));
		// The stored message joins the question and the chosen answer's text, both taken from the
		// server's data.
		String body = ChatMessageDao.getInstance(ME).getMessages("10004").get(0).getBody();
		assertTrue(body, body.contains("你最喜欢的季节是？") && body.contains("喜欢夏天的人热情开朗"));

		// the type holds two questions: the third request is answered with a failure
		for (int i = 0; i < 2; i++) {
			// The request count taken before each tap makes the wait need a new request.
			// getLatestDialog alone is already non-null from the earlier question dialog.
			final int before = server.requests.size();
			chat.findViewById(R.id.rightButton).performClick();
			clickMenu("真心话");
			waitFor("question answer", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return server.requests.size() > before && ShadowDialog.getLatestDialog() != null;
				}
			});
			settle();
		}
		// The first question and the first loop pass use the type's two questions, so the second
		// pass gets the failure toast.
		assertEquals("获取问题失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagesSentToMeArriveUnreadOnTheMessagesTabAndInTheOpenChat() throws Exception {
		// A sends B a picture, a blank text (refused) and two texts
		launchSignedIn("13800000001", "123456");
		// A's token is kept so that, once B is signed in, a message can be posted as A without A's
		// screens.
		String tokenOfA = ApplicationBase.currentUser.getToken();
		Activity toB = open(chatWith("10002", "小红"));
		takePhoto(toB);
		waitFor("picture sent", stored("Image", 1));
		// the first text's answer is slow: the second, tapped meanwhile, still comes after it
		CountDownLatch slow = hold("message.service.example/send.php",
				request -> request.param("body", "").contains("在吗"));
		// The blank text is refused on the phone, so these three taps make two sends. The held
		// first answer checks that the second still comes after it.
		sendTexts(toB, "  ", "在吗", "周末有空吗");
		settle();
		slow.countDown();
		waitFor("texts sent", stored("LongText", 2));

		// B, signed in on a new start, finds them unread on the messages tab
		TabActivity main = launchSignedIn("13800000002", "123456");
		// Three unread for 10001 in B's database: the picture and the two texts.
		waitForUnread("10002", ME, 3);
		// The launcher's tab label carries the unread count; it goes back to the bare label once
		// the chat is read.
		waitFor("the launcher's count", () -> "消息 3".equals(tabLabel(main, "tab4")));
		RecentChatActivity tab = (RecentChatActivity) openTab(main, "tab4");
		ListView list = (ListView) tab.findViewById(R.id.plv_datalist);
		int row = rowOf(list, ME);
		View view = list.getAdapter().getView(row, null, list);
		assertEquals("3", ((TextView) view.findViewById(R.id.tv_recent_unread)).getText().toString());
		assertEquals("小明", ((TextView) view.findViewById(R.id.tv_recent_name)).getText().toString());
		assertEquals("周末有空吗", ((TextView) view.findViewById(R.id.tv_recent_content)).getText().toString());

		// opening the conversation reads them: nothing stays unread, A gets a receipt for each
		list.performItemClick(view, row, row);
		Activity chat = open(nextStarted(tab));
		final ListView bubbles = (ListView) chat.findViewById(R.id.listView);
		// The picture is shown as "[图片]" and the texts follow in the order they were sent.
		assertEquals(3, bubbles.getAdapter().getCount());
		assertEquals("[图片]", bubble(bubbles, 0, R.id.tv_chat_content));
		assertEquals("在吗", bubble(bubbles, 1, R.id.tv_chat_content));
		assertTrue(ChatMessageDao.getInstance("10002").getUnreadMessages(ME).isEmpty());
		settle();
		assertEquals("消息", tabLabel(main, "tab4"));
		// One ReadMsg receipt per message, so three.
		waitFor("receipts", stored("ReadMsg", 3));
		assertEquals("100", storedUser(ME).get("goldcoin").getAsString()); // friends chat for free

		// what A sends (from another phone) while B's chat is open arrives with the service's next ask
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("userid", ME);
		params.put("token", tokenOfA);
		params.put("type", "LongText");
		params.put("touid", "10002");
		// The body is built with the app's own toMessageBody, with msg id ME + "7" and direction
		// "send", just as the chat screen sends it.
		params.put("body", ChatMessageUtil.toMessageBody(
				ChatMessageUtil.createChatMessage(ME, "10002", "小明", ME + "7", "到了吗", 7, "", 0, 2, "send"), "LongText"));
		assertTrue(new HttpClient().post("http://message.service.example/send.php", params).success);
		// Advances the main looper's clock by 30 seconds, so work posted with a delay up to then,
		// such as the service's next ask, gets to run.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		waitFor("the new message shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each check advances the clock another 250 ms, so repeated asks keep running
				// while the wait polls.
				ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
				return bubbles.getAdapter().getCount() == 4;
			}
		});
		assertEquals("到了吗", bubble(bubbles, 3, R.id.tv_chat_content));
	}

	@Test
	public void myMessagesShowReadInTheOpenChatOnceThePartnerReadsThem() throws Exception {
		launchSignedIn("13800000001", "123456");
		Activity toB = open(chatWith("10002", "小红"));
		sendTexts(toB, "在吗", "周末有空吗");
		waitFor("texts sent", stored("LongText", 2));
		final ListView bubbles = (ListView) toB.findViewById(R.id.listView);
		// The state text is empty while the partner has not read the message.
		assertEquals("", bubble(bubbles, 0, R.id.tv_chat_state));

		// B reads them, tapping the conversation twice: the second tap has nothing left to acknowledge
		TabActivity main = launchSignedIn("13800000002", "123456");
		waitForUnread("10002", ME, 2);
		RecentChatActivity tab = (RecentChatActivity) openTab(main, "tab4");
		ListView list = (ListView) tab.findViewById(R.id.plv_datalist);
		// Two taps on the same row. The second has nothing left unread, so it must add no receipt.
		for (int i = 0; i < 2; i++) {
			int row = rowOf(list, ME);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		waitFor("receipts", stored("ReadMsg", 2));
		settle();
		// After settle, the exact-count condition still holding shows that no third receipt
		// arrived.
		assertTrue(stored("ReadMsg", 2).call());

		// A, back on a new start, sees both read in the chat that stayed open
		launchSignedIn("13800000001", "123456");
		waitFor("read marks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已读".equals(bubble(bubbles, 0, R.id.tv_chat_state)) && "已读".equals(bubble(bubbles, 1, R.id.tv_chat_state));
			}
		});
		// The second message's stored state is 3 once its read mark is shown.
		assertEquals(3, ChatMessageDao.getInstance(ME).getMessages("10002").get(1).getState());
	}

	@Test
	public void aMessageRefusedForTooFewCoinsShowsFailedAndTheSentOnesDoNot() throws Exception {
		launchSignedIn("13800000001", "123456");
		// In the picture test one paid message to 10003 takes the balance from 100 to 90, so 20
		// pays for two messages and the third is refused.
		storedUser(ME).addProperty("goldcoin", "20"); // coins for two messages to 阿杰, no friend of mine
		Activity chat = open(chatWith("10003", "阿杰"));
		sendTexts(chat, "你好", "在吗");
		waitFor("two sent", stored("LongText", 2));
		sendTexts(chat, "回我一下");
		final ListView bubbles = (ListView) chat.findViewById(R.id.listView);
		// Only the refused third bubble shows "发送失败"; the two paid ones keep an empty state.
		waitFor("the third failed", () -> "发送失败".equals(bubble(bubbles, 2, R.id.tv_chat_state)));
		assertEquals("", bubble(bubbles, 0, R.id.tv_chat_state));
		assertEquals("", bubble(bubbles, 1, R.id.tv_chat_state));
	}

	@Test
	public void aMessageArrivingInTheOpenChatIsReadAndItsSenderSeesItRead() throws Exception {
		// A opens the chat with B, then B the chat with A; both stay open
		launchSignedIn("13800000001", "123456");
		Activity toB = open(chatWith("10002", "小红"));
		launchSignedIn("13800000002", "123456");
		// Both chat screens stay alive in this process while the accounts sign in and out around
		// them.
		open(chatWith(ME, "小明"));

		// A sends; B's next start fetches it into the open chat, which reads it
		launchSignedIn("13800000001", "123456");
		// Sent from A's chat, which stayed open, after A has signed in again.
		sendTexts(toB, "到了吗");
		waitFor("sent", stored("LongText", 1));
		TabActivity main = launchSignedIn("13800000002", "123456");
		// B's open chat reads the fetched message, so it sends one receipt and the tab label shows
		// no count.
		waitFor("receipt", stored("ReadMsg", 1));
		settle();
		assertEquals("消息", tabLabel(main, "tab4"));

		// A, back on a new start, sees it read
		launchSignedIn("13800000001", "123456");
		final ListView bubbles = (ListView) toB.findViewById(R.id.listView);
		waitFor("read mark", () -> "已读".equals(bubble(bubbles, 0, R.id.tv_chat_state)));
	}

	@Test
	public void unlockingIsPaidOnceAndAnUnlockWithoutAnswerFails() throws Exception {
		launchSignedIn("13800000001", "123456");
		Activity chat = open(chatWith("10003", "阿杰"));
		for (int i = 0; i < 2; i++) {
			chat.findViewById(R.id.rightButton).performClick();
			clickMenu("解锁消息");
			// ShadowToast is reset, so the second pass needs a toast of its own.
			waitFor("unlocked", toast("消息已解锁"));
			ShadowToast.reset();
		}
		// After both unlocks the balance ends at 80, starting from 100.
		assertEquals("80", storedUser(ME).get("goldcoin").getAsString());

		// With the server stopped the unlock request gets no answer, and the app reports failure.
		server.stop();
		chat.findViewById(R.id.rightButton).performClick();
		clickMenu("解锁消息");
		waitFor("refused", toast("解锁失败"));
	}

	@Test
	public void giftShopShowsATabAndGridPerFetchedType() throws Exception {
		launchSignedIn("13800000001", "123456");
		GiftShopActivity shop = openShop(new Intent(RuntimeEnvironment.getApplication(), GiftShopActivity.class)
				.putExtra("userId", "10002"));
		// Without a type extra the list is requested with an empty type. The shop then shows three
		// pages, the first titled "热门" with three gifts.
		assertEquals("", lastRequest("gift_list.php").param("type", ""));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) shop.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("热门", pager.getAdapter().getPageTitle(0));
		GridView hot = grid(shop, 0);
		assertNotNull(hot);
		assertEquals(3, hot.getAdapter().getCount());
		assertEquals("玫瑰", ((Gift) hot.getAdapter().getItem(0)).getName());
		// account_tv shows the balance fetched for the signed-in account, 100.
		assertEquals("100", ((TextView) shop.findViewById(R.id.account_tv)).getText().toString());
	}

	@Test
	public void giftForAnInvitationListsOnlyTheTypesOfferedForPosts() throws Exception {
		launchSignedIn("13800000001", "123456");
		GiftShopActivity shop = openShop(new Intent(RuntimeEnvironment.getApplication(), GiftShopActivity.class)
				.putExtra("index", 7).putExtra("type", "2").putExtra("type_id", "55").putExtra("userId", "10002"));
		// A type extra of "2" is passed to gift_list.php, and only two pages come back.
		assertEquals("2", lastRequest("gift_list.php").param("type", ""));
		assertEquals(2, ((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).getAdapter().getCount());

		// the gift is sent for the post
		GridView hot = grid(shop, 0);
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		open(nextStarted(shop)).findViewById(R.id.gift_btn).performClick();
		runStartedService(com.elvoria.chat.asynctask.SendGiftIntentService.class);
		settle();
		StubServer.Request send = lastRequest("gift_send");
		// The send carries the post's type and type_id from the shop's intent, and one gift of 10
		// coins takes 100 to 90.
		assertEquals("2", send.param("type", ""));
		assertEquals("55", send.param("type_id", ""));
		assertEquals("90", storedUser(ME).get("goldcoin").getAsString());
	}

	@Test
	public void giftsPickedForANewInvitationAreKeptOnlyWithinTheBalance() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// Tab6's right button opens the new-invitation form; its gift row opens the shop in
		// picking mode.
		Activity tab = openTab(main, "tab6");
		tab.findViewById(R.id.rightButton).performClick();
		Activity form = open(nextStarted(tab));
		form.findViewById(R.id.layout_gift).performClick();
		final GiftShopActivity shop = openShop(nextStarted(form));
		waitFor("balance", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The shop keeps the fetched balance in a static field; the done button is visible
				// only in this mode.
				return GiftShopActivity.goldCoins == 100;
			}
		});
		assertEquals(View.VISIBLE, shop.findViewById(R.id.rightButton).getVisibility());

		// tick the rose; pick the lollipop through its detail page
		GridView hot = grid(shop, 0);
		// Ticking works on a fresh row view from getView, whose tick control acts on the adapter's
		// item.
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.gift_ico_choose).performClick();
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		Activity detail = open(nextStarted(shop));
		detail.findViewById(R.id.gift_btn).performClick();
		settle();
		assertTrue(detail.isFinishing());
		// Picking through the detail page closes it and marks item 1 of the hot grid as selected.
		assertEquals(1, ((Gift) hot.getAdapter().getItem(1)).getIsSelect());

		// a yacht is over the balance: done refuses until it is unticked
		((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).setCurrentItem(1);
		settle();
		GridView luxury = grid(shop, 1);
		luxury.getAdapter().getView(1, null, luxury).findViewById(R.id.gift_ico_choose).performClick();
		shop.findViewById(R.id.rightButton).performClick();
		// With the yacht ticked, done shows the balance toast and leaves the shop open. Once it is
		// unticked, done closes the shop.
		assertEquals("金币不足,不能选择该礼物", ShadowToast.getTextOfLatestToast());
		assertTrue(!shop.isFinishing());
		luxury.getAdapter().getView(1, null, luxury).findViewById(R.id.gift_ico_choose).performClick();
		shop.findViewById(R.id.rightButton).performClick();
		assertTrue(shop.isFinishing());
		assertEquals(2, PublicActivity.giftList.size());
		assertEquals("101", PublicActivity.giftList.get(0).getId());
		// The picked gifts reach PublicActivity's static list in grid order, and the changed flag
		// is set.
		assertEquals("102", PublicActivity.giftList.get(1).getId());
		assertTrue(PublicActivity.giftsChanged);
	}

	@Test
	public void enrollingWithAGiftFromTheShopJoinsTheInvitationAndClosesTheShop() throws Exception {
		// Account 13800000005 is userid 10005, whose join and balance are checked at the end.
		Activity tab = openTab(launchSignedIn("13800000005", "123456"), "tab6");
		final ListView list = ((PullToRefreshListView) tab.findViewById(R.id.plv_invite_list)).getRefreshableView();
		waitFor("list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		int row = 0;
		// Finds the row of the invitation with id 901 among the three listed.
		while (!"901".equals(((BlogEntity) list.getAdapter().getItem(row)).getId()))
			row++;
		list.getAdapter().getView(row, null, list).findViewById(R.id.item_layout).performClick();
		final Activity invite = open(nextStarted(tab));
		final ListView joins = (ListView) invite.findViewById(R.id.pinnedListView);
		waitFor("joins", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The joins list counts as loaded once its adapter is wrapped for header views and
				// the wrapped adapter holds two joins.
				return joins.getAdapter() instanceof android.widget.HeaderViewListAdapter
						&& ((android.widget.HeaderViewListAdapter) joins.getAdapter()).getWrappedAdapter().getCount() == 2;
			}
		});
		joins.getAdapter().getView(0, null, joins).findViewById(R.id.layout_blog_enroll).performClick();
		// This menu row opens the gift shop for the invitation rather than joining right away.
		clickMenu("带诚意报名");
		GiftShopActivity shop = openShop(nextStarted(invite));

		GridView hot = grid(shop, 0);
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		Activity detail = open(nextStarted(shop));
		detail.findViewById(R.id.gift_btn).performClick();
		settle();
		// Confirming the gift closes both the detail page and the shop.
		assertTrue(detail.isFinishing());
		assertTrue(shop.isFinishing());
		// The server records the join of 10005 with gift 101, and the gift's 10 coins take that
		// balance from 100 to 90.
		waitFor("gift join recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server) {
					for (JsonElement e : server.store.getAsJsonArray("activity_joins"))
						if ("10005".equals(e.getAsJsonObject().get("userid").getAsString()))
							return "101".equals(e.getAsJsonObject().get("gift_id").getAsString());
				}
				return false;
			}
		});
		assertEquals("90", storedUser("10005").get("goldcoin").getAsString());
	}

	@Test
	public void sendingAGiftDeductsCoinsAndWritesTheGiftMessage() throws Exception {
		launchSignedIn("13800000001", "123456");
		GiftShopActivity shop = openShop(new Intent(RuntimeEnvironment.getApplication(), GiftShopActivity.class)
				.putExtra("userId", "10002"));
		GridView hot = grid(shop, 0);
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		Intent detailIntent = nextStarted(shop);
		assertEquals(GiftDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		// The detail page is told the receiver through receiver_id, taken from the shop's userId
		// extra.
		assertEquals("10002", detailIntent.getStringExtra("receiver_id"));
		Activity detail = open(detailIntent);
		detail.findViewById(R.id.gift_btn).performClick();
		assertTrue(detail.isFinishing());
		runStartedService(com.elvoria.chat.asynctask.SendGiftIntentService.class);
		settle();

		StubServer.Request send = lastRequest("gift_send");
		assertEquals("101", send.param("id", ""));
		assertEquals("1", send.param("num", ""));
		assertEquals("90", storedUser(ME).get("goldcoin").getAsString());
		// The new balance is also written to the app's preferences as a string.
		assertEquals(90.0, Double.parseDouble(ApplicationBase.preferences.getString("goldcoin", "0")), 0.001);
		ChatMessage gift = ChatMessageDao.getInstance(ME).getMessages("10002").get(0);
		// A gift message is stored with comm type 6, names the gift in its body, and is later sent
		// with type "gift".
		assertEquals(6, gift.getCommType());
		assertTrue(gift.getBody().contains("玫瑰"));
		assertEquals("10002", RecentMessageDao.getInstance(ME).getRecentMessages().get(0).getUserid());
		waitFor("gift message sent", requested("send.php"));
		assertEquals("gift", lastRequest("send.php").param("type", ""));
	}

	@Test
	public void twoGiftsSentBackToBackEachGoToTheirOwnReceiver() throws Exception {
		launchSignedIn("13800000001", "123456");
		// a rose (10) for 10002, then a coffee (20) for 10003, before the first result is shown
		String[] to = { "10002", "10003" };
		// Grid positions 0 and 2 hold the rose (10 coins) and the coffee (20 coins).
		int[] item = { 0, 2 };
		Intent[] sends = new Intent[2];
		for (int i = 0; i < 2; i++) {
			GiftShopActivity shop = openShop(new Intent(RuntimeEnvironment.getApplication(), GiftShopActivity.class)
					.putExtra("userId", to[i]));
			GridView hot = grid(shop, 0);
			hot.performItemClick(hot.getAdapter().getView(item[i], null, hot), item[i], item[i]);
			open(nextStarted(shop)).findViewById(R.id.gift_btn).performClick();
			sends[i] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// Skips any other services the app started along the way.
			while (!com.elvoria.chat.asynctask.SendGiftIntentService.class.getName()
					.equals(sends[i].getComponent().getClassName()))
				sends[i] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// the system hands both to the one service; its worker thread handles them in turn
		IntentService service = Robolectric
				.buildIntentService(com.elvoria.chat.asynctask.SendGiftIntentService.class, sends[0]).create().get();
		// Both intents go to one service instance, whose worker thread handles them one after the
		// other, with start ids 1 and 2.
		service.onStartCommand(sends[0], 0, 1);
		service.onStartCommand(sends[1], 0, 2);
		// Polls without running the main looper until the gift_send for 10003 is recorded, so both
		// sends finish before either result reaches the main thread.
		for (int i = 0; i < 400 && (lastRequest("gift_send") == null
				|| !"10003".equals(lastRequest("gift_send").param("userid", ""))); i++)
			Thread.sleep(25); // the main looper is not run meanwhile
		// Only now does waitFor run the main looper, delivering both results.
		waitFor("both gift results", () -> ChatMessageDao.getInstance(ME).getMessages("10002").size()
				+ ChatMessageDao.getInstance(ME).getMessages("10003").size() == 2);

		assertEquals(1, ChatMessageDao.getInstance(ME).getMessages("10002").size());
		assertTrue(ChatMessageDao.getInstance(ME).getMessages("10002").get(0).getBody().contains("玫瑰"));
		assertEquals(1, ChatMessageDao.getInstance(ME).getMessages("10003").size());
		assertTrue(ChatMessageDao.getInstance(ME).getMessages("10003").get(0).getBody().contains("咖啡"));
		// 100 − 10 − 20 = 70, the balance after both gifts.
		assertEquals(70.0, Double.parseDouble(ApplicationBase.preferences.getString("goldcoin", "0")), 0.001);
	}

	@Test
	public void aGiftDearerThanTheBalanceAsksToRecharge() throws Exception {
		launchSignedIn("13800000001", "123456");
		GiftShopActivity shop = openShop(new Intent(RuntimeEnvironment.getApplication(), GiftShopActivity.class)
				.putExtra("userId", "10002"));
		((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).setCurrentItem(2);
		settle();
		GridView luxury = grid(shop, 2);
		assertNotNull(luxury);
		luxury.performItemClick(luxury.getAdapter().getView(1, null, luxury), 1, 1);
		Activity detail = open(nextStarted(shop));
		detail.findViewById(R.id.gift_btn).performClick();
		runStartedService(com.elvoria.chat.asynctask.SendGiftIntentService.class);
		settle();

		// The refusal opens AlertDialogActivity with the "去充值" button. No coins are taken and no
		// gift message is stored.
		Intent alert = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(alert);
		assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("去充值", alert.getStringExtra("ok_text"));
		assertEquals("100", storedUser(ME).get("goldcoin").getAsString());
		assertTrue(ChatMessageDao.getInstance(ME).getMessages("10002").isEmpty());
	}

	@Test
	public void recordingWritesAClipFile() throws Exception {
		// Recording needs no sign-in, so a plain launch is enough.
		launch();
		Activity record = open(new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class));
		MovieRecorderView recorder = (MovieRecorderView) record.findViewById(R.id.moive_rv);
		// Stopping must leave a non-empty clip file. Play and pause are tapped afterwards only to
		// run them on that clip.
		record.findViewById(R.id.stop_btn).performClick();
		File clip = recorder.getmRecordFile();
		assertNotNull(clip);
		assertTrue(clip.exists() && clip.length() > 0);
		record.findViewById(R.id.play_btn).performClick();
		record.findViewById(R.id.pause_btn).performClick();
	}

	@Test
	public void recommendationsShowTheUsersAndSendTheContactText() throws Exception {
		launchSignedIn("13800000001", "123456");
		// The login-success broadcast comes first. Activities started up to then are cleared, so
		// only what the recommendation broadcast starts is looked at.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.elvoria.login.web.success.action"));
		settle();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.elvoria.get.newcommend.action"));
		waitFor("recommendations", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Drops started activities that are not the recommendations page until one is, and
				// keeps that intent queued for the line after the wait.
				Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				while (next != null && !NewRecommendations.class.getName().equals(next.getComponent().getClassName())) {
					Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				}
				return next != null;
			}
		});
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		// an emptied contact field sends nothing
		Activity page = open(started);
		((EditText) page.findViewById(R.id.ed_send_message)).setText("");
		page.findViewById(R.id.btn_send_contact).performClick();
		assertEquals("请编辑您的联系方式", ShadowToast.getTextOfLatestToast());
		assertTrue(RecentMessageDao.getInstance(ME).getRecentMessages().isEmpty());

		// A second page is built from the same intent, so it starts with the default contact text
		// and the four users.
		page = open(started);
		assertEquals(4, ((GridView) page.findViewById(R.id.recommed_persons)).getAdapter().getCount());
		EditText contact = (EditText) page.findViewById(R.id.ed_send_message);
		assertEquals("你好，很高兴认识你！", contact.getText().toString());

		contact.setText("微信 xm2024");
		page.findViewById(R.id.btn_send_contact).performClick();
		assertTrue(page.isFinishing());
		// The receiver is the server's recommend.customconnID. The single chat_messages entry
		// shows that the emptied attempt sent nothing.
		String to = server.store.getAsJsonObject("recommend").get("customconnID").getAsString();
		ChatMessage stored = ChatMessageDao.getInstance(ME).getMessages(to).get(0);
		assertEquals("微信 xm2024", stored.getBody());
		assertEquals(to, RecentMessageDao.getInstance(ME).getRecentMessages().get(0).getUserid());
		waitFor("contact sent", requested("send.php"));
		assertEquals(1, server.store.getAsJsonArray("chat_messages").size());
		assertEquals(to, server.store.getAsJsonArray("chat_messages").get(0).getAsJsonObject().get("to").getAsString());
	}
}
