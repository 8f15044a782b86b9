/*
 * Drives profile screens against a stub server and checks both what the screens show and what the
 * server receives or stores. The screens covered are another user's page, my page, the photo
 * viewer, medals, album upload and registration step two. Helpers find recorded requests by path,
 * wait on conditions, read view text, and open or pick from the title menu dialog. Tests often
 * change `server.store` before or during a flow to set up a case, such as a locked photo, low
 * coins, an existing friend or an unknown user. Afterwards they assert on the store to confirm the
 * server side changed.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.chat.activity.GiftDetailActivity;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.util.AppPaths;
import com.elvoria.control.crop.CropPhoto;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.more.entity.MedalEntity;
import com.elvoria.more.view.MedalDialogActivity;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.view.LevelActivity;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.nearby.view.UserPhotoActivity;
import com.elvoria.view.activity.GetMedalListActivity;
import com.elvoria.view.activity.LoginActivity;
import com.elvoria.view.activity.MainTabActivity;
import com.elvoria.view.activity.UserDetailActivity;
import com.elvoria.view.custom.scrollview.MyHorizontalScrollView;
import com.elvoria.view.photo.View_UserAlbumUpload;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import server.StubServer;

/** User profiles: another user's page, my page, level, photos, medals, registration step 2 and album upload. */
public class ProfileTest extends AppTest {

	// ---- helpers ----

	private List<StubServer.Request> requests(String path) {
		// Every recorded request with this path, in the order the list holds them, copied while
		// holding the server's monitor.
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (path.equals(r.path))
					found.add(r);
		}
		return found;
	}

	private void waitForRequest(final String path, final int count) throws Exception {
		waitFor(path, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count covers every matching request so far in the test, so a count of 2
				// waits for a second call, not two new ones.
				return requests(path).size() >= count;
			}
		});
		settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitFor(expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/**
	 * Expects a JSON array of strings; Gson's `getAsJsonArray` throws `IllegalStateException` if
	 * the element is not an array.
	 */
	private static boolean contains(JsonElement array, String value) {
		for (JsonElement e : array.getAsJsonArray())
			if (e.getAsString().equals(value))
				return true;
		return false;
	}

	private JsonObject profileData() {
		// The store's "profile" object holds the photo records and the complaint reports read by
		// the tests below.
		return server.store.getAsJsonObject("profile");
	}

	/** Opens another user's page as the lists and invitations do: an intent with "userid". */
	private UserInfoDetailActivity openProfile(Activity from, String userid) throws Exception {
		Intent intent = new Intent(from, UserInfoDetailActivity.class);
		intent.putExtra("userid", userid);
		return (UserInfoDetailActivity) open(intent);
	}

	/** The rows of the menu dialog now showing. */
	private static List<TextView> menuRows() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is a `ListMenuDialog` that is still showing, so rows from
		// an older or closed dialog are never read.
		assertTrue("no menu", dialog instanceof ListMenuDialog && dialog.isShowing());
		List<TextView> rows = new ArrayList<TextView>();
		collect(dialog.getWindow().getDecorView(), rows);
		return rows;
	}

	/**
	 * Depth-first and parent before children, so menu rows come out in layout order, and non-row
	 * text in the dialog is collected too.
	 */
	private static void collect(View view, List<TextView> into) {
		if (view instanceof TextView)
			into.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), into);
	}

	private static List<String> menuTexts() {
		List<String> texts = new ArrayList<String>();
		for (TextView row : menuRows())
			texts.add(row.getText().toString());
		return texts;
	}

	/** Opens the page's menu (the title's right button) and picks the row with this text. */
	private static void pickFromMenu(Activity page, String text) {
		// Opens the menu fresh each time, so the rows reflect the page's current friend state.
		page.findViewById(R.id.rightButton).performClick();
		for (TextView row : menuRows())
			if (text.equals(row.getText().toString())) {
				((View) row.getParent()).performClick();
				return;
			}
		// Reached only when no row matched; the message lists the rows that were shown.
		assertTrue("no menu row " + text + " in " + menuTexts(), false);
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the newest toast is compared, so an earlier toast with the same text does
				// not satisfy a later wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** My page as the my tab opens it (its avatar row). */
	private MyInfoActivity openMyInfo() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// "tab5" is the more tab, whose avatar row starts my page for user 10001.
		Activity more = openTab(main, "tab5");
		more.findViewById(R.id.more_set_icon_rel).performClick();
		Intent intent = nextStarted(more);
		assertEquals(MyInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10001", intent.getStringExtra("userid"));
		final MyInfoActivity mine = (MyInfoActivity) open(intent);
		// Waits for the first /photo_list.php call, so the album has been requested before the
		// page is returned.
		waitForRequest("/photo_list.php", 1);
		return mine;
	}

	/** A picture file as a gallery would hand it over. */
	private static File picture(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Each pixel gets `(x*31 + y*17)` masked to 24 bits, so x=2, y=3 gives 113; the image is
		// therefore not a single flat colour.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, (x * 31 + y * 17) & 0xFFFFFF);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** A gift as the server keeps it once sent (gift_send). */
	private void sentGift(String from, String to, String id, int num) {
		JsonObject record = new JsonObject();
		record.addProperty("from", from);
		record.addProperty("to", to);
		record.addProperty("id", id);
		record.addProperty("num", num);
		// Appended to the store's "gifts_sent" list, which the gift wall reads when the page
		// opens.
		server.store.getAsJsonArray("gifts_sent").add(record);
	}

	// ---- another user's page ----

	@Test
	public void aNearbyRowOpensThatUsersPageWithWhatTheServerKnows() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final Activity nearby = openTab(main, "tab1");
		// `getRefreshableView` gives the plain `ListView` inside the pull-to-refresh wrapper,
		// which supports item lookup and clicks.
		final ListView list = ((com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView) nearby
				.findViewById(R.id.plv_nearby_user_list)).getRefreshableView();
		waitFor("nearby users", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > 1;
			}
		});
		// Items that are not `UserBaseInfo` are skipped; every row with the nickname 小红 is
		// clicked.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof UserBaseInfo
					&& "小红".equals(((UserBaseInfo) list.getItemAtPosition(i)).getNickname()))
				list.performItemClick(null, i, i);
		Intent intent = nextStarted(nearby);
		assertEquals(UserInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10002", intent.getStringExtra("userid"));

		final UserInfoDetailActivity page = (UserInfoDetailActivity) open(intent);
		assertEquals("小红", text(page, R.id.tv_nickname)); // from the row, before the answer
		waitForText(page, R.id.tv_signtext, "周末一起去爬山吧");
		// The last /userinfo.php call must have asked for the opened user.
		assertEquals("10002", requests("/userinfo.php").get(requests("/userinfo.php").size() - 1).param("userid", ""));
		assertTrue(text(page, R.id.tv_user_info).startsWith("23岁  Lv.3"));
		// the row's distance, as the list shows it
		assertTrue(intent.getStringExtra("distance").matches("\\d+\\.\\d\\dkm"));
		// The info line ends with two spaces and then the same distance text the list row passed
		// in the intent.
		assertTrue(text(page, R.id.tv_user_info).endsWith("  " + intent.getStringExtra("distance")));
		// her two public photos in the album strip, no invite button
		waitFor("album", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyHorizontalScrollView) page.findViewById(R.id.hs_album)).getItemCount() == 2;
			}
		});
		assertEquals(View.GONE, page.findViewById(R.id.bt_invite_photo).getVisibility());
		// Another user's album is requested with private=0, whereas my own page asks with
		// private=1.
		assertEquals("0", requests("/photo_list.php").get(0).param("private", ""));
	}

	@Test
	public void theFollowAndFriendStateAndTheDistanceComeFromTheServerOnEachOpening() throws Exception {
		// The location comes from these system properties; the finally block clears them so later
		// tests start without a location.
		System.setProperty("location.latitude", "22.54");
		System.setProperty("location.longitude", "114.05");
		try {
			TabActivity main = launchSignedIn("13800000001", "123456");
			waitFor("my location", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Waits until the app's stored latitude is set, so the profile request below
					// carries coordinates.
					return ApplicationBase.getLocation()[0] != null;
				}
			});
			// 丽丽: not liked yet, 61.56 km from where I am
			final UserInfoDetailActivity page = openProfile(main, "10004");
			waitFor("her profile", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text(page, R.id.tv_user_info).endsWith("km");
				}
			});
			assertTrue(text(page, R.id.tv_user_info).endsWith("  61.56km"));
			StubServer.Request asked = null;
			// Keeps the last /userinfo.php call made for 10004.
			for (StubServer.Request r : requests("/userinfo.php"))
				if ("10004".equals(r.param("userid", "")))
					asked = r;
			assertEquals("22.54", asked.param("lat", ""));
			assertEquals("114.05", asked.param("lng", ""));
			assertEquals("关注", text(page, R.id.tv_favorite));
			page.findViewById(R.id.tv_favorite).performClick();
			// Tapping follow sends the change, and the label changes once the answer arrives.
			waitForText(page, R.id.tv_favorite, "已关注");
			// opened again, the page shows what the server keeps
			waitForText(openProfile(main, "10004"), R.id.tv_favorite, "已关注");
			// 小红 is followed and my friend
			UserInfoDetailActivity friend = openProfile(main, "10002");
			waitForText(friend, R.id.tv_favorite, "已关注");
			// Opening the menu for a friend offers removal instead of adding.
			friend.findViewById(R.id.rightButton).performClick();
			assertTrue(menuTexts().contains("删除好友"));
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	@Test
	public void addingAndRemovingAFriendReachesTheServer() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		UserInfoDetailActivity page = openProfile(main, "10003");
		// Waits for the profile answer first, so the menu reflects whether he is already a friend.
		waitForRequest("/userinfo.php", 1);

		pickFromMenu(page, "加为好友");
		waitForRequest("/friend_add.php", 1);
		assertEquals("10003", requests("/friend_add.php").get(0).param("touid", ""));
		assertEquals("10001", requests("/friend_add.php").get(0).param("userid", ""));
		// The server records the new friend in my "follows" list under my id.
		assertTrue(contains(server.store.getAsJsonObject("follows").get("10001"), "10003"));
		assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.rightButton).performClick();
		assertTrue(menuTexts().contains("删除好友"));
		// Closes the menu opened for the check, because `pickFromMenu` opens it again.
		ShadowDialog.getLatestDialog().dismiss();
		pickFromMenu(page, "删除好友");
		waitForRequest("/friend_delete.php", 1);
		assertFalse(contains(server.store.getAsJsonObject("follows").get("10001"), "10003"));
		assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedFriendRequestShowsTheServersReasonAndChangesNothing() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final UserInfoDetailActivity page = openProfile(main, "10003");
		waitFor("his profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(page, R.id.tv_user_info).endsWith("km");
			}
		});
		// 阿杰 has become my friend meanwhile (from another device): the server refuses a second request
		server.store.getAsJsonObject("follows").getAsJsonArray("10001").add("10003");
		pickFromMenu(page, "加为好友");
		waitForRequest("/friend_add.php", 1);
		assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
		// The count includes the entry added by hand above; a second copy added by the refused
		// request would make it 5.
		assertEquals(4, server.store.getAsJsonObject("follows").getAsJsonArray("10001").size());
		page.findViewById(R.id.rightButton).performClick();
		// The menu still offers adding, since the refusal left the page's state unchanged.
		assertTrue(menuTexts().contains("加为好友"));
	}

	@Test
	public void chatIsCheckedWithTheServerFirst() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// a friend: the chat opens at once
		UserInfoDetailActivity friend = openProfile(main, "10002");
		friend.findViewById(R.id.bt_chat).performClick();
		// The chat screen starts only after /chat_check.php has been called.
		waitForRequest("/chat_check.php", 1);
		Intent chat = nextStarted(friend);
		assertEquals(com.elvoria.chat.activity.NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("userid"));
		// she takes messages from friends only: the server's reason, and no chat
		UserInfoDetailActivity stranger = openProfile(main, "10005");
		stranger.findViewById(R.id.bt_chat).performClick();
		waitForRequest("/chat_check.php", 2);
		// The second check was made for the stranger, 10005.
		assertEquals("10005", requests("/chat_check.php").get(1).param("touid", ""));
		List<TextView> texts = new ArrayList<TextView>();
		// Searches every text in the newest dialog for the server's refusal message.
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		boolean reason = false;
		for (TextView t : texts)
			reason |= "对方只接收好友的消息".equals(t.getText().toString());
		assertTrue(reason);
		// No chat screen was started for the refused check.
		assertEquals(null, Shadows.shadowOf(stranger).getNextStartedActivity());
	}

	@Test
	public void theGiftWallShowsTheGiftsReceivedAndOpensOne() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// gifts sent to 小红 earlier: three roses and a coffee
		sentGift("10003", "10002", "101", 2);
		sentGift("10001", "10002", "101", 1);
		sentGift("10001", "10002", "103", 1);
		UserInfoDetailActivity page = openProfile(main, "10002");
		final GridView wall = (GridView) page.findViewById(R.id.gv_gifts);
		waitFor("gift wall", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return wall.getCount() == 2;
			}
		});
		// This path has no ".php" suffix; the wall asks for the first 20 gifts from offset 0.
		StubServer.Request request = requests("/my_gift").get(0);
		assertEquals("10002", request.param("userid", ""));
		assertEquals("0", request.param("offset", ""));
		assertEquals("20", request.param("limit", ""));

		wall.performItemClick(null, 0, 0);
		Intent detail = nextStarted(page);
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("type", 0));
		assertEquals(3, detail.getIntExtra("gift_total", 0));
		assertEquals("10002", detail.getStringExtra("receiver_id"));
	}

	@Test
	public void theMedalsOpenTheMedalListAndOneMedal() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// opened by userid alone: the medals answer before the user info
		CountDownLatch userInfo = hold("/userinfo.php", request -> true);
		final UserInfoDetailActivity page = openProfile(main, "10002");
		waitFor("the medals", () -> page.findViewById(R.id.img_medal_four).getVisibility() == View.VISIBLE);
		// Releasing the held answer lets the user info, and with it the title nickname, load.
		userInfo.countDown();
		waitForText(page, R.id.titleTextView, "小红");

		page.findViewById(R.id.img_medal_one).performClick();
		// The medal list intent is read from the application's shadow rather than from the page's.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		GetMedalListActivity medals = (GetMedalListActivity) open(intent);
		assertEquals("小红的勋章", text(medals, R.id.titleTextView));
		ListView list = (ListView) medals.findViewById(R.id.lv_medals);
		assertEquals(4, list.getCount());
		assertEquals("人气之星", ((MedalEntity) list.getItemAtPosition(1)).getName());

		list.performItemClick(null, 1, 1);
		MedalDialogActivity medal = (MedalDialogActivity) open(nextStarted(medals));
		assertEquals("人气之星", text(medal, R.id.medal_name));
		assertEquals("收到100朵鲜花", text(medal, R.id.medal_desc));
		assertEquals("点亮可获得50魅力值加成", text(medal, R.id.tv_add_charm));

		// and the other way round
		CountDownLatch medalList = hold("/medal_list.php", request -> true);
		final UserInfoDetailActivity hers = openProfile(main, "10004");
		waitForText(hers, R.id.titleTextView, "丽丽");
		medalList.countDown();
		waitFor("her medal", () -> hers.findViewById(R.id.img_medal_one).getVisibility() == View.VISIBLE);
		hers.findViewById(R.id.img_medal_one).performClick();
		assertEquals("丽丽的勋章", text(open(nextStarted(hers)), R.id.titleTextView));
	}

	@Test
	public void theMedalRowShowsOnlyTheUsersMedals() throws Exception {
		// Signed in as the second account, so 小明's page is another user's page.
		TabActivity main = launchSignedIn("13800000002", "123456");
		UserInfoDetailActivity page = openProfile(main, "10001"); // 小明 has two medals
		waitForRequest("/medal_list.php", 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_medal_one).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_medal_two).getVisibility());
		// Only two medals are set, so the third and fourth slots stay hidden.
		assertEquals(View.GONE, page.findViewById(R.id.img_medal_three).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.img_medal_four).getVisibility());
	}

	// ---- the photo viewer ----

	private JsonObject photo(String id) {
		// Returns the live store object, so changes made to it here alter what the server will
		// answer; returns null once the photo is deleted.
		for (JsonElement p : profileData().getAsJsonArray("photos"))
			if (id.equals(p.getAsJsonObject().get("id").getAsString()))
				return p.getAsJsonObject();
		return null;
	}

	/** Opens the viewer from a page's album strip at item position. */
	private static Activity openPhoto(Activity page, final int position) throws Exception {
		final MyHorizontalScrollView strip = (MyHorizontalScrollView) page.findViewById(R.id.hs_album);
		waitFor("album", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the strip holds more items than the position, then clicks that child
				// of the strip's first child.
				return strip.getItemCount() > position;
			}
		});
		((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
		return open(nextStarted(page));
	}

	@Test
	public void anotherUsersPhotoIsPraisedUnlockedForItsPriceAndComplainedAbout() throws Exception {
		photo("5").addProperty("price", "30"); // 小红's second photo is locked
		photo("5").addProperty("status", "0");
		TabActivity main = launchSignedIn("13800000001", "123456");
		UserInfoDetailActivity page = openProfile(main, "10002");
		final Activity viewer = openPhoto(page, 1);
		// Position 1 on another user's page is her second photo, shown as "2/2".
		assertEquals("2/2", text(viewer, R.id.tv_photo_index));
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_photo_delete).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.layout_photo_edit).getVisibility());

		assertEquals("送花 5", text(viewer, R.id.btn_photo_praise));
		viewer.findViewById(R.id.btn_photo_praise).performClick();
		waitForToast("送花成功");
		// The praise count rises from 5 to 6, and the button is disabled once praised.
		assertEquals("已送花 6", text(viewer, R.id.btn_photo_praise));
		assertFalse(viewer.findViewById(R.id.btn_photo_praise).isEnabled());
		assertEquals("6", photo("5").get("praise").getAsString());
		// reopened from the same page: praised by me
		Activity again = openPhoto(page, 1);
		assertEquals("已送花 6", text(again, R.id.btn_photo_praise));
		assertFalse(again.findViewById(R.id.btn_photo_praise).isEnabled());

		// too few coins: refused, still locked
		JsonObject me = null;
		for (JsonElement u : server.store.getAsJsonArray("users"))
			if ("10001".equals(u.getAsJsonObject().get("userid").getAsString()))
				me = u.getAsJsonObject();
		me.addProperty("goldcoin", "20");
		// The button shows the price of 30, while the balance is set to 20.
		assertEquals("解锁(30金币)", text(viewer, R.id.btn_photo_unlock));
		viewer.findViewById(R.id.btn_photo_unlock).performClick();
		waitForToast("金币不足，解锁需要30金币");
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_photo_unlock).getVisibility());
		me.addProperty("goldcoin", "50");
		viewer.findViewById(R.id.btn_photo_unlock).performClick();
		waitForToast("解锁成功");
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_photo_unlock).getVisibility());
		// 50 coins minus the 30-coin price leaves 20.
		assertEquals("20", me.get("goldcoin").getAsString());
		assertTrue(contains(photo("5").get("unlocked_by"), "10001"));

		viewer.findViewById(R.id.btn_photo_complain).performClick();
		// Picking the 抄袭 row is stored by the server as type "plagiarize".
		for (TextView row : menuRows())
			if ("抄袭".equals(row.getText().toString()))
				((View) row.getParent()).performClick();
		waitForToast("举报成功");
		// The newest report is the last entry in the store's "reports" list.
		JsonObject report = profileData().getAsJsonArray("reports").get(profileData().getAsJsonArray("reports").size() - 1).getAsJsonObject();
		assertEquals("5", report.get("photo_id").getAsString());
		assertEquals("plagiarize", report.get("type").getAsString());
	}

	@Test
	public void myOwnPhotoIsEditedAndDeletedInTheViewer() throws Exception {
		photo("1").addProperty("description", "海边");
		final MyInfoActivity mine = openMyInfo();
		// On my page, position 0 is the "my photos" entry, so position 1 is the first photo, shown
		// as "1/3".
		Activity viewer = openPhoto(mine, 1);
		assertEquals("1/3", text(viewer, R.id.tv_photo_index));
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_photo_praise).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_photo_complain).getVisibility());
		assertFalse(((android.widget.CheckBox) viewer.findViewById(R.id.cb_photo_private)).isChecked());

		// only 私密 ticked: the description stays
		assertEquals("海边", text(viewer, R.id.et_photo_desc));
		((android.widget.CheckBox) viewer.findViewById(R.id.cb_photo_private)).setChecked(true);
		viewer.findViewById(R.id.btn_photo_save).performClick();
		waitForToast("修改成功");
		assertEquals("海边", photo("1").get("description").getAsString());
		assertEquals("1", photo("1").get("private").getAsString());
		// After the edit the server stores the photo as private, with status "0".
		assertEquals("0", photo("1").get("status").getAsString());

		viewer.findViewById(R.id.btn_photo_delete).performClick();
		waitForToast("删除成功");
		assertEquals(null, photo("1"));
		// The viewer stays open on the next photo, and the total drops to 2.
		assertEquals("1/2", text(viewer, R.id.tv_photo_index));
		// back on my page, the photo has left the strip, and the next one is deleted as well
		viewer.finish();
		// Resuming my page by hand makes it reload the strip: the entry plus two photos gives 3
		// items.
		new android.app.Instrumentation().callActivityOnResume(mine);
		final MyHorizontalScrollView strip = (MyHorizontalScrollView) mine.findViewById(R.id.hs_album);
		waitFor("the strip without it", () -> strip.getItemCount() == 3);
		// Position 2 is now the second remaining photo, shown as "2/2".
		Activity next = openPhoto(mine, 2);
		assertEquals("2/2", text(next, R.id.tv_photo_index));
		next.findViewById(R.id.btn_photo_delete).performClick();
		waitForToast("删除成功");
	}

	// ---- my page ----

	@Test
	public void theMyTabOpensMyPageWithMyAlbumAndMyLevel() throws Exception {
		final MyInfoActivity mine = openMyInfo();
		assertEquals("小明", text(mine, R.id.tv_nickname));
		assertEquals("Lv.3", text(mine, R.id.tv_level));
		// the "my photos" entry and my three photos (the private one too)
		waitFor("album", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Four items: the "my photos" entry plus my three photos.
				return ((MyHorizontalScrollView) mine.findViewById(R.id.hs_album)).getItemCount() == 4;
			}
		});
		assertEquals("1", requests("/photo_list.php").get(0).param("private", ""));

		mine.findViewById(R.id.user_level).performClick();
		Intent level = nextStarted(mine);
		assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
		assertEquals("3", level.getStringExtra("userLevel"));
		open(level);
	}

	@Test
	public void myPhotosEntryOpensThePhotoGridOfMyPublicPhotos() throws Exception {
		final MyInfoActivity mine = openMyInfo();
		MyHorizontalScrollView strip = (MyHorizontalScrollView) mine.findViewById(R.id.hs_album);
		((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = nextStarted(mine);
		assertEquals(UserPhotoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10001", intent.getStringExtra("userid"));

		UserPhotoActivity photos = (UserPhotoActivity) open(intent);
		final GridView grid = (GridView) photos.findViewById(R.id.gridview_photos);
		waitFor("photos", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only my two public photos, since the grid shows public ones; the grid requests
				// pages of 18.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		StubServer.Request request = requests("/photo_list.php").get(requests("/photo_list.php").size() - 1);
		assertEquals("10001", request.param("userid", ""));
		assertEquals("18", request.param("limit", ""));
	}

	@Test
	public void aPickedPictureIsUploadedAsItsCompressedCopyAndJoinsMyAlbum() throws Exception {
		MyInfoActivity mine = openMyInfo();
		mine.findViewById(R.id.btn_upload_picture).performClick();
		Intent pick = nextStarted(mine);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File original = picture("beach.png", 1600, 1200);
		// Hands the picked file back as the pick result, which starts the upload screen.
		Shadows.shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(original)));
		Intent upload = nextStarted(mine);
		assertEquals(View_UserAlbumUpload.class.getName(), upload.getComponent().getClassName());
		// The upload screen receives `m_saveName`, the path of the app's own copy of the picked
		// file.
		String copied = ((DragUserAlbumInfo) ((List<?>) upload.getSerializableExtra("selectPhotos")).get(0)).m_saveName;

		final View_UserAlbumUpload screen = (View_UserAlbumUpload) open(upload);
		waitForRequest("/photo_upload.php", 1);
		waitFor("finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// the compressed copy in the upload folder went up, not the picked file
		File compressed = new File(AppPaths.uploadDir, new File(copied).getName());
		assertTrue(compressed.exists());
		StubServer.Request request = requests("/photo_upload.php").get(0);
		assertEquals(compressed.getName(), request.param("pic", ""));
		assertEquals(String.valueOf(compressed.length()), request.param("pic.size", ""));
		// The uploaded size differs from the copy's size, so it was the compressed file that was
		// sent.
		assertFalse(String.valueOf(new File(copied).length()).equals(request.param("pic.size", "")));
		// the answer (slot 3) is broadcast to the album screens
		Intent done = null;
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.elvoria.view.photo.uploaded.action".equals(sent.getAction()))
				done = sent;
		assertNotNull(done);
		// The server's answer assigns the new photo id 7, which is carried in the broadcast.
		assertEquals(7, ((DragUserAlbumInfo) done.getSerializableExtra("bumInfo")).m_id);
		// my page, open behind, shows it at once (after the "my photos" entry and my three photos), and the server keeps it
		final MyHorizontalScrollView strip = (MyHorizontalScrollView) mine.findViewById(R.id.hs_album);
		waitFor("the new photo", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Five items: the entry, my three photos and the new one.
				return strip.getItemCount() == 5;
			}
		});
		// the picture sent is served at its urls, and shows in the strip and the viewer
		byte[] sent = java.nio.file.Files.readAllBytes(compressed.toPath());
		DragUserAlbumInfo added = (DragUserAlbumInfo) done.getSerializableExtra("bumInfo");
		// Both the thumbnail and the full-size URLs must serve exactly the compressed bytes.
		for (String url : new String[] { added.m_icoNetWorkUrl, added.m_imageNetWorkUrl })
			try (java.io.InputStream in = new java.net.URL(url).openStream()) {
				org.junit.Assert.assertArrayEquals(sent, in.readAllBytes());
			}
		// Child 4 is the new photo, after the entry and the three earlier photos.
		final ImageView thumb = (ImageView) ((ViewGroup) strip.getChildAt(0)).getChildAt(4);
		waitFor("the picture in the strip", () -> thumb.getDrawable() != null);
		final ViewGroup pager = (ViewGroup) openPhoto(mine, 4).findViewById(R.id.photo_pager);
		waitFor("the picture in the viewer", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		int photos = 0;
		for (JsonElement p : profileData().getAsJsonArray("photos"))
			if ("10001".equals(p.getAsJsonObject().get("userid").getAsString()))
				photos++;
		// The store now holds four photos for user 10001.
		assertEquals(4, photos);
	}

	@Test
	public void aRefusedUploadAsksBeforeLeavingAndCanBeRetried() throws Exception {
		MyInfoActivity mine = openMyInfo();
		mine.findViewById(R.id.btn_upload_picture).performClick();
		Intent pick = nextStarted(mine);
		Shadows.shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("lake.png", 800, 600))));
		// the server no longer knows me: it refuses the upload
		JsonObject me = null;
		for (JsonElement u : server.store.getAsJsonArray("users"))
			if ("10001".equals(u.getAsJsonObject().get("userid").getAsString()))
				me = u.getAsJsonObject();
		// Renaming my store record makes the server no longer find user 10001, so it refuses the
		// upload.
		me.addProperty("userid", "gone");
		final View_UserAlbumUpload screen = (View_UserAlbumUpload) open(nextStarted(mine));
		final GridView grid = (GridView) screen.findViewById(R.id.user_photo_gridview_upload);
		final DragUserAlbumInfo entry = (DragUserAlbumInfo) grid.getAdapter().getItem(0);
		waitFor("failed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test treats flag 3 as the failed state of the tile.
				return entry.flag == 3;
			}
		});
		assertFalse(screen.isFinishing());

		// leaving asks first; cancel stays
		screen.findViewById(R.id.leftButton).performClick();
		List<TextView> texts = new ArrayList<TextView>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		boolean asked = false;
		for (TextView t : texts)
			asked |= "还有1张照片未上传，确定取消吗？".equals(t.getText().toString());
		assertTrue(asked);
		// Cancelling the dialog keeps the upload screen open.
		ShadowDialog.getLatestDialog().cancel();
		assertFalse(screen.isFinishing());

		// tapping the failed tile tries again
		me.addProperty("userid", "10001");
		// Builds a fresh view for the first tile and clicks it, retrying that upload.
		grid.getAdapter().getView(0, null, grid).performClick();
		waitForRequest("/photo_upload.php", 2);
		waitFor("finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	// ---- registration step 2 (the sign-up through it: StartTest) ----

	@Test
	public void backFromRegistrationStepTwoOpensTheSignInScreen() throws Exception {
		// Launched without signing in, so step two is reached as during sign-up.
		TabActivity main = launch();
		UserDetailActivity step = (UserDetailActivity) open(new Intent(main, UserDetailActivity.class));
		step.findViewById(R.id.bt_back).performClick();
		Intent login = nextStarted(step);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Going back starts the sign-in screen and finishes step two.
		assertTrue(step.isFinishing());
		Activity screen = open(login);
		assertNotNull(screen.findViewById(R.id.et_account));
	}
}
