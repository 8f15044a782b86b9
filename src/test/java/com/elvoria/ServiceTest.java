/*
 * Tests the background service and its helpers by sending broadcasts and watching broadcasts, the
 * database and the stub server. queueInvitation writes a post and its picture tasks straight into
 * BlogDao and TaskDao for user 10001. sendPublish and push send the service's "nofince" action
 * with an event_tag, and results are read from receivers made by collect, from server.store and
 * from request counts. Network cases set the active network through the ConnectivityManager shadow
 * and send CONNECTIVITY_ACTION by hand. The SMS case puts SmsProvider, an in-memory inbox, under
 * the "sms" authority.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvoria.chat.entity.Gift;
import com.elvoria.common.activity.UserUpgradeActivity;
import com.elvoria.common.activity.VersionUpgradeActivity;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.database.TaskDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.TaskEntity;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.service.IICallService;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.nearby.view.NearbyFilterActivity;
import com.elvoria.user.sms.SmsInboxObserver;
import com.elvoria.view.activity.LoginActivity;
import com.elvoria.view.activity.NewRecommendations;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/** The background service, its broadcasts, the settings storage, the network check and the SMS code reader. */
public class ServiceTest extends AppTest {

	// ---- publishing a queued post (IICallService, event_tag 9) ----

	@Test
	public void queuedInvitationIsUploadedPublishedAndAnnounced() throws Exception {
		// Two pictures are uploaded, then the post is published as typeid 3 with both picture URLs
		// and gift 12. The success broadcast carries the local id as "taskId" and a BlogEntity
		// with the server's activity_id, and both queues end up empty.
		launchSignedIn("13800000001", "123456");
		List<Intent> success = collect("com.elvoria.sendblog.success.action");
		String localId = queueInvitation("周六一起爬山", picture("a.png"), picture("b.png"));

		sendPublish(localId);
		waitFor("the post published", () -> !success.isEmpty());

		JsonArray activities = server.store.getAsJsonArray("activities");
		JsonObject posted = activities.get(activities.size() - 1).getAsJsonObject();
		assertEquals("10001", posted.get("userid").getAsString());
		assertEquals("周六一起爬山", posted.get("description").getAsString());
		assertEquals("3", posted.get("typeid").getAsString());
		assertEquals(2, posted.getAsJsonArray("pictures").size());
		assertTrue(posted.getAsJsonArray("pictures").get(0).getAsString().startsWith("http://activity.chatapp.example/files/"));
		assertEquals("12", posted.getAsJsonArray("giftlist").get(0).getAsJsonObject().get("id").getAsString());

		BlogEntity announced = (BlogEntity) success.get(0).getSerializableExtra("blogEntity");
		assertEquals(localId, success.get(0).getStringExtra("taskId"));
		assertEquals(posted.get("activity_id").getAsString(), announced.getId());
		assertEquals("小明", announced.getNickname());
		assertEquals(2, announced.getPictures().size());
		// the queue is emptied
		assertTrue(BlogDao.getInstance("10001").query(0, 1).isEmpty());
		assertTrue(TaskDao.getInstance("10001").query(localId, 1).isEmpty());
	}

	@Test
	public void refusedPostStaysQueuedAndIsReportedFailed() throws Exception {
		launchSignedIn("13800000001", "123456");
		List<Intent> failed = collect("com.elvoria.sendblog.fail.action");
		List<Intent> success = collect("com.elvoria.sendblog.success.action");
		// A blank description is refused. The failure broadcast carries the local id under
		// "blogid", the post stays queued and its retry count becomes 1.
		String localId = queueInvitation("   ");

		sendPublish(localId);
		waitFor("the failure", () -> !failed.isEmpty());

		assertEquals(localId, failed.get(0).getStringExtra("blogid"));
		assertTrue(success.isEmpty());
		assertFalse(server.store.has("activities") && server.store.getAsJsonArray("activities").toString().contains("   "));
		ArrayList<BlogEntity> queued = BlogDao.getInstance("10001").query(0, 1);
		assertEquals(1, queued.size());
		assertEquals(1, queued.get(0).getRetrytime());
	}

	@Test
	public void refusedPictureUploadIsReportedFailed() throws Exception {
		launchSignedIn("13800000001", "123456");
		List<Intent> failed = collect("com.elvoria.sendblog.fail.action");
		// The upload route answers errno 1. The failure is reported and the publish request is
		// never sent.
		server.route("/upload.php", (request, store) -> "{\"errno\":1,\"error\":\"文件太大\"}");
		String localId = queueInvitation("周六一起爬山", picture("big.png"));

		sendPublish(localId);
		waitFor("the failure", () -> !failed.isEmpty());

		assertEquals(localId, failed.get(0).getStringExtra("blogid"));
		assertEquals(0, count("/activity_publish.php"));
	}

	// ---- push messages (event_tag 2, 20) ----

	@Test
	public void pushMessagesUpdateMyPageAndOpenTheUpgradeScreen() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// Starting from "0" makes the change to "1" from the push visible.
		ApplicationBase.userInfo.setAvatar_verify("0");
		Activity myPage = openTab(main, "tab5");
		View verified = myPage.findViewById(R.id.yourself_photo_new);

		// Tag 2 carries the new avatar state. An errno of 1 is ignored, and tag 20 opens the level
		// upgrade screen, which shows level "5" as "LV5".
		push(2, "{\"errno\":0,\"data\":{\"status\":\"1\"}}");
		settle();
		assertEquals("1", ApplicationBase.userInfo.getAvatar_verify());
		assertEquals(View.VISIBLE, verified.getVisibility());

		// a failed push changes nothing
		push(2, "{\"errno\":1,\"data\":{\"status\":\"2\"}}");
		settle();
		assertEquals("1", ApplicationBase.userInfo.getAvatar_verify());

		push(20, "{\"errno\":0,\"data\":{\"level\":\"5\"}}");
		Intent upgrade = nextStartedBy(UserUpgradeActivity.class);
		assertEquals("5", upgrade.getStringExtra("level"));
		assertEquals("LV5", ((TextView) open(upgrade).findViewById(R.id.tv_user_level)).getText().toString());
	}

	@Test
	public void upgradePushOpensTheUpgradeScreenWithTheNewVersionsTitleAndText() throws Exception {
		launchSignedIn("13800000001", "123456");
		// Tag 8 with upgrade 1 opens the version upgrade screen, which shows the pushed title and
		// description.
		push(8, "{\"errno\":0,\"data\":{\"upgrade\":1,\"title\":\"发现新版本 2.1\",\"description\":\"语音消息更清晰\","
				+ "\"download\":\"http://update.service.example/elvoria-2.1.apk\"}}");
		Activity screen = open(nextStartedBy(VersionUpgradeActivity.class));
		assertEquals("发现新版本 2.1", ((TextView) screen.findViewById(R.id.txt_version_upgrade)).getText().toString());
		assertEquals("语音消息更清晰", ((TextView) screen.findViewById(R.id.tv_upgrade_content)).getText().toString());
	}

	// ---- reconnecting (IICallService, net.change) ----

	@Test
	public void queuedPostsAreSentWhenTheNetworkComesBackButNotOnAQuickSecondChange() throws Exception {
		launchSignedIn("13800000001", "123456");
		List<Intent> success = collect("com.elvoria.sendblog.success.action");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// With no active network, the two posts queued next must not reach the publish endpoint.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		sendPublish(queueInvitation("周日去看展", picture("show.png")));
		sendPublish(queueInvitation("一起打羽毛球"));
		settle();
		assertEquals(0, count("/activity_publish.php"));

		// Wi-Fi comes back and the change is broadcast, so both waiting posts go out; the one with
		// a picture carries exactly one.
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("both posts published", () -> success.size() == 2);
		assertTrue(BlogDao.getInstance("10001").query(0, 1).isEmpty());
		int pictures = -1;
		for (JsonElement posted : server.store.getAsJsonArray("activities"))
			if ("周日去看展".equals(posted.getAsJsonObject().get("description").getAsString()))
				pictures = posted.getAsJsonObject().getAsJsonArray("pictures").size();
		assertEquals(1, pictures);

		// the network drops and comes back within the minute: what is queued meanwhile waits
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		sendPublish(queueInvitation("晚上吃火锅"));
		settle();
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// The two publish requests are the earlier posts only. The post queued in the quick drop
		// stays in the queue.
		assertEquals(2, count("/activity_publish.php"));
		assertEquals(1, BlogDao.getInstance("10001").query(0, 1).size());
	}

	// ---- foreground / background and the location upload ----

	@Test
	public void locationIsUploadedWhileInTheForegroundAndTheBackgroundIsFollowed() throws Exception {
		// The properties are set before launch and cleared in finally, so they cannot leak into
		// later tests in the same JVM.
		System.setProperty("location.latitude", "22.54");
		System.setProperty("location.longitude", "114.05");
		try {
			TabActivity first = launchSignedIn("13800000001", "123456");
			// uploaded in the session of the first sign-in
			waitFor("the location upload", () -> count("/set_location.php") == 1);
			TabActivity main = launch(); // the next start, signed in: its service locates again
			// The next start uploads again, for two requests. The stored fix and
			// ApplicationBase.getLocation hold the given coordinates.
			waitFor("the next start's upload", () -> count("/set_location.php") == 2);
			JsonObject fix = server.store.getAsJsonObject("locations").getAsJsonObject("10001");
			assertEquals("22.54", fix.get("latitude").getAsString());
			assertEquals("114.05", fix.get("longitude").getAsString());
			assertEquals(22.54, ApplicationBase.getLocation()[0], 0.0001);
			assertTrue(IICallService.isInForeground());

			// Stopping both started activities takes the app out of the foreground.
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(first);
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
			settle();
			assertFalse(IICallService.isInForeground());
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	// ---- settings after sign-in (UserSettingDao) ----

	@Test
	public void settingsFetchedAfterSignInAreStoredOnceAndUpdated() throws Exception {
		launchSignedIn("13800000001", "123456");
		// The settings fetched after sign-in are stored for 10001, for example msg_style "1" and a
		// do-not-disturb start of "23:00".
		waitFor("my settings stored", () -> UserSettingDao.queryUserSet("10001") != null);
		UserSet set = UserSettingDao.queryUserSet("10001");
		assertEquals("10001", set.m_UserId);
		assertEquals("1", set.msg_style);
		assertEquals(1, set.m_receive_message_nomessage);
		assertEquals("23:00", set.m_not_disturb_start);

		server.store.getAsJsonObject("settings").getAsJsonObject("10001").addProperty("msg_style", "0");
		server.store.getAsJsonObject("settings").getAsJsonObject("10001").addProperty("dndstarttime", "21:30");
		// A new login broadcast fetches the changed server values again.
		BroadcastSender.sendLoginWebSuccess();
		waitFor("the new settings", () -> "0".equals(UserSettingDao.queryUserSet("10001").msg_style));
		assertEquals("21:30", UserSettingDao.queryUserSet("10001").m_not_disturb_start);
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase("10001");
		// Exactly one row for the user shows the update replaced the stored settings instead of
		// adding a row.
		Cursor rows = db.rawQuery("select count(*) from ext1_table_4 where ext1=?", new String[] { "10001" });
		rows.moveToFirst();
		assertEquals(1, rows.getInt(0));
		rows.close();
	}

	// ---- new tips after sign-in (LinkHandler.handleNewTips) ----

	@Test
	public void newTipsAreAskedAfterSignInAndHandedOn() throws Exception {
		// before I sign in, someone praises my post 102 and someone else's post 101, and an order of mine is paid
		// (the test's own call: payment answers unpaid)
		for (String[] praise : new String[][] { { "102", "10005" }, { "101", "10003" } }) {
			JsonObject item = new JsonObject();
			item.addProperty("blog_id", praise[0]);
			item.addProperty("userid", praise[1]);
			server.store.getAsJsonArray("blog_praises").add(item);
		}
		JsonObject order = new JsonObject();
		order.addProperty("userid", "10001");
		order.addProperty("id", "p300");
		order.addProperty("paid", "1");
		server.store.getAsJsonObject("more").getAsJsonArray("orders").add(order);
		// Launching without a sign-in must not ask for new tips.
		launch();
		List<Intent> posts = collect("com.elvoria.dynamic.newopreate.action");
		settle();
		assertEquals(0, count("/newtips.php"));

		// After the sign-in the pay tip is set, and exactly one post broadcast arrives with index
		// 2. The tips request carries the login token.
		assertNotNull(UserSessionHelper.login("86", "13800000001", "123456", true));
		waitFor("the pay tip", () -> new MoreTipsHelper().hasPointsTip());
		waitFor("the praise tip", () -> !posts.isEmpty());
		settle();
		assertEquals(1, posts.size());
		assertEquals(2, posts.get(0).getIntExtra("index", 0));
		assertEquals(ApplicationBase.loginUser.getToken(), lastRequest("/newtips.php").params.get("token"));
	}

	// ---- new-user recommendations ----

	@Test
	public void recommendationsOpenOnTheStartAfterASignIn() throws Exception {
		// Without a sign-in the start asks for no recommendations.
		launch();
		settle();
		assertEquals(0, count("/recommend.php"));

		launchSignedIn("13800000001", "123456");
		// the next start of the service asks for the recommendations and shows them
		Robolectric.buildService(IICallService.class).create();
		Intent shown = nextStartedBy(NewRecommendations.class);
		Activity screen = open(shown);
		assertEquals("为你推荐附近的新朋友，打个招呼吧", ((TextView) screen.findViewById(R.id.tv_recommend_desc)).getText().toString());
		GridView grid = (GridView) screen.findViewById(R.id.recommed_persons);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("10001", lastRequest("/recommend.php").params.get("userid"));

		// shown once: the start after that does not ask again
		settle();
		// Counted after settling, so a request still in flight from the first start is included
		// before the counts are compared.
		int asked = count("/recommend.php");
		Robolectric.buildService(IICallService.class).create();
		settle();
		assertEquals(asked, count("/recommend.php"));
	}

	@Test
	public void aStartAfterALogoutShowsTheSignInAndNoRecommendations() throws Exception {
		// After a logout the next start finishes at once and opens the sign-in screen without
		// asking for recommendations.
		logout(launchSignedIn("13800000001", "123456"));
		TabActivity start = launch();
		assertTrue(start.isFinishing());
		assertTrue(open(nextStarted(start)) instanceof LoginActivity);
		settle();
		assertEquals(0, count("/recommend.php"));
	}

	@Test
	public void myProfileFetchedAfterSignInIsAnnouncedToTheOpenScreens() throws Exception {
		// The receiver is registered before the sign-in so the announcement with user 10002's id
		// and nickname is not missed.
		List<Intent> refreshed = collect("com.elvoria.user.info.refresh.action");
		launchSignedIn("13800000002", "123456");
		waitFor("the announcement", () -> !refreshed.isEmpty());
		assertEquals("10002", refreshed.get(0).getStringExtra("userid"));
		assertEquals("小红", refreshed.get(0).getStringExtra("nickname"));
	}

	// ---- BroadcastSender to MainTabActivity ----

	@Test
	public void tabSwitchAndCloseBroadcastsReachTheMainTabs() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// Each broadcast is handled once the looper settles: first the tab switches, then the
		// close broadcast finishes the main activity.
		BroadcastSender.switchToRankTab();
		settle();
		assertEquals("tab3", main.getTabHost().getCurrentTabTag());
		BroadcastSender.sendMainTab5();
		settle();
		assertEquals("tab5", main.getTabHost().getCurrentTabTag());
		assertFalse(main.isFinishing());
		BroadcastSender.sendCloseMainTab("");
		settle();
		assertTrue(main.isFinishing());
	}

	// ---- NetworkUtils ----

	@Test
	public void networkStateDecidesBetweenTheRequestAndTheWarning() throws Exception {
		launchSignedIn("13800000001", "123456");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		Activity filter = open(new Intent(RuntimeEnvironment.getApplication(), NearbyFilterActivity.class));
		View search = filter.findViewById(R.id.search_button);
		search.performClick();
		waitFor("the search request", () -> count("/getinfo.php") == 1);
		// Cleared so the dialog checked below can only come from the offline search.
		ShadowDialog.reset();

		// Offline, the search shows the warning dialog instead of a request, getNetworkState gives
		// 0 and a queued post is not sent.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		search.performClick();
		settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
		assertEquals(1, count("/getinfo.php"));
		assertEquals(0, NetworkUtils.getNetworkState());
		// a queued post waits for the network
		sendPublish(queueInvitation("等有网再发"));
		settle();
		assertEquals(0, count("/activity_publish.php"));

		// Back on Wi-Fi the search is sent again, getNetworkState gives 1 and isWifi holds.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		search.performClick();
		waitFor("the second search request", () -> count("/getinfo.php") == 2);
		assertEquals(1, NetworkUtils.getNetworkState());
		assertTrue(NetworkUtils.isWifi());
		// the system's change reaches the service, which switches the music on for Wi-Fi
		List<Intent> music = collect("com.elvoria.user.open.music.action");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals(1, music.size());
		assertTrue(music.get(0).getBooleanExtra("contact", false));
	}

	// ---- SmsInboxObserver ----

	@Test
	public void smsCodeIsHandedOnAndTheMessageMarkedRead() throws Exception {
		TabActivity main = launch();
		// The inbox holds an already read message with a code, an unread one with a code, and an
		// unread one from someone else.
		SmsProvider inbox = Robolectric.setupContentProvider(SmsProvider.class, "sms");
		inbox.add("1", "1", "【Elvoria】您的验证码是 111111");
		inbox.add("2", "0", "【Elvoria】您的验证码是 482913，5分钟内有效");
		inbox.add("3", "0", "明天开会，别迟到 20260101");
		List<Intent> codes = collect("com.elvoria.userinfo.userreg");
		List<Intent> codes2 = collect("com.elvoria.userinfo.userreg_2");

		// Mode 1 sends only the unread code to "userreg", marks that message read and leaves the
		// other unread one alone. The read message's code is not sent.
		new SmsInboxObserver(new Handler(Looper.getMainLooper()), main, 1).onChange(false);
		settle();
		assertEquals(1, codes.size());
		assertEquals("482913", codes.get(0).getStringExtra("number"));
		assertEquals("1", inbox.read("2"));
		// a message of someone else's stays unread
		assertEquals("0", inbox.read("3"));

		inbox.add("4", "0", "【Elvoria】您的验证码是 765432");
		// With mode 2 the new code goes to "userreg_2" instead, and "userreg" gets nothing more.
		new SmsInboxObserver(new Handler(Looper.getMainLooper()), main, 2).onChange(false);
		settle();
		assertEquals(1, codes.size());
		assertEquals("765432", codes2.get(0).getStringExtra("number"));
	}

	/** The SMS inbox: rows of _id, body and read, newest (last added) first. */
	public static class SmsProvider extends ContentProvider {
		private final List<String[]> rows = new ArrayList<String[]>();

		void add(String id, String read, String body) {
			// Inserting at the front keeps the newest row first, which is the order query returns.
			rows.add(0, new String[] { id, body, read });
		}

		/**
		 * Returns the read column of the row with that id, or null when no row matches.
		 */
		String read(String id) {
			for (String[] row : rows)
				if (row[0].equals(id))
					return row[2];
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored: every row is returned in stored order.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "body", "read" });
			for (String[] row : rows)
				cursor.addRow(row);
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Only the row whose id equals the first selection argument changes. One matched row
			// gives 1, and no match gives 0.
			for (String[] row : rows)
				if (row[0].equals(args[0])) {
					row[2] = values.getAsString("read");
					return 1;
				}
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	// ---- helpers ----

	/** Queues an invitation as PublicActivity does: a post row, one upload task a picture, gift 12 x2. */
	private static String queueInvitation(String description, String... pictures) {
		// Picture tasks are keyed to the post by its local id through setTaskType. Only the first
		// is flagged as the first of the post.
		TaskDao taskDao = TaskDao.getInstance("10001");
		BlogDao blogDao = BlogDao.getInstance("10001");
		// nanoTime gives each queued post its own id within a run.
		String localId = String.valueOf(System.nanoTime());
		BlogEntity blog = new BlogEntity();
		blog.setLocalid(localId);
		blog.setPic_nums(pictures.length);
		blog.setFromindex(1);
		blog.setTypeid("3");
		blog.setActivity_address("南山公园");
		blog.setActivity_datetime("2027-01-02 09:00");
		blog.setActivity_gender("不限");
		blog.setActivity_payor("AA制");
		ArrayList<Gift> gifts = new ArrayList<Gift>();
		Gift gift = new Gift();
		gift.setId("12");
		gift.setNum(2);
		gifts.add(gift);
		blog.setGiftlist(gifts);
		for (int i = 0; i < pictures.length; i++) {
			TaskEntity task = new TaskEntity();
			task.setTaskType(localId);
			task.setLocalPath(pictures[i]);
			task.setFiletype(0);
			task.setFrom(1);
			task.setIsFirstBlog(i == 0 ? 1 : 0);
			taskDao.insert(task);
		}
		blog.setDescription(description);
		assertTrue(blogDao.insert(blog));
		return localId;
	}

	private static void sendPublish(String localId) {
		// The fromindex of 1 matches the queued post's fromindex, and blogTaskId names the post to
		// send.
		Intent intent = new Intent("com.elvoria.IICallService.nofince");
		intent.putExtra("event_tag", 9);
		intent.putExtra("fromindex", 1);
		intent.putExtra("blogTaskId", localId);
		ApplicationBase.context.sendBroadcast(intent);
	}

	private static void push(int tag, String message) {
		// The event_tag picks the handler, and the JSON text goes in "sipMessage".
		Intent intent = new Intent("com.elvoria.IICallService.nofince");
		intent.putExtra("event_tag", tag);
		intent.putExtra("sipMessage", message);
		ApplicationBase.context.sendBroadcast(intent);
	}

	private static String picture(String name) throws Exception {
		// Writes a 40x30 PNG into the cache directory and returns its absolute path for an upload
		// task.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static List<Intent> collect(String action) {
		// Returns a live list filled as broadcasts arrive, so it must be made before the broadcast
		// is sent. The receiver is never unregistered.
		final List<Intent> got = new ArrayList<Intent>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(action));
		return got;
	}

	/** The next activity started from the app (skipping others) that is of this class. */
	private static Intent nextStartedBy(final Class<?> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(screen.getSimpleName() + " started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll drains every started activity and keeps the last one of the class.
				// Intents of other classes are consumed, so a later nextStarted cannot see them.
				for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
					if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
						found[0] = i;
				return found[0] != null;
			}
		});
		return found[0];
	}

	private int count(String path) {
		int n = 0;
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (path.equals(r.path))
					n++;
		}
		return n;
	}

	private StubServer.Request lastRequest(String path) {
		StubServer.Request last = null;
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (path.equals(r.path))
					last = r;
		}
		// Fails the test at once when no request to that path was recorded.
		assertNotNull("no request to " + path, last);
		return last;
	}

}
