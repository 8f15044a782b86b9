package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.common.activity.InstallApkActivity;
import com.elvoria.common.activity.VersionUpgradeActivity;
import com.elvoria.common.link.LinkHandler;
import com.elvoria.control.init.AppConfig;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.invite.activity.MyInviteActivity;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.more.view.BlackListActivity;
import com.elvoria.more.view.CallChargeSetActivity;
import com.elvoria.more.view.ChooseRechargeWayActivity;
import com.elvoria.more.view.FansListActivity;
import com.elvoria.more.view.FavorateActivity;
import com.elvoria.more.view.FreeEarnCoinActivity;
import com.elvoria.more.view.MoreSettingActivity;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.more.view.MyWalletActivity;
import com.elvoria.more.view.MyWatchActivity;
import com.elvoria.more.view.SetIpActivity;
import com.elvoria.more.view.VipActivity;
import com.elvoria.more.view.VipRightsSettingsActivity;
import com.elvoria.more.view.WatchActivity;
import com.elvoria.more.view.layout.ViewMiddle;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.activity.MainTabActivity;
import com.elvoria.view.activity.SetAboutActivity;
import com.elvoria.view.activity.SetDataActivity;
import com.elvoria.view.activity.SetFanngkActivity;
import com.elvoria.view.activity.SetMuteActivity;
import com.elvoria.view.activity.SetYourCarActivity;
import com.elvoria.view.activity.SetYourPhotoActivity;
import com.elvoria.view.activity.ShowAuthCarActivity;
import com.elvoria.view.activity.ShowAuthPhotoActivity;
import com.elvoria.view.activity.UserBaseInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.StubServer;

/** The my tab, settings, wallet, VIP, links and the upgrade prompt, from the program's start. */
public class MoreTest extends AppTest {

	/**
	 * Runs after every test. Two tests switch the static debug flag on to reach the SIP address
	 * row, and without this reset the flag would stay on for whichever test runs next in the same
	 * JVM.
	 */
	@After
	public void debugOff() {
		AppConfig.isDebug = false;
	}

	/**
	 * Reads a view's current text as a String. An EditText qualifies because it extends TextView;
	 * an id that is not in the layout makes findViewById return null, and the call then throws.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks through the view's own listener and fails at once when performClick reports that no
	 * click listener ran. A row that lost its handler therefore fails here rather than later as a
	 * missing started intent.
	 */
	private static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/**
	 * The store's "more" section, which holds this area's server data as the tests below use it:
	 * vip_expiry, visitors, black_lists, orders, upgrade and call_charges.
	 */
	private JsonObject more() {
		return server.store.getAsJsonObject("more");
	}

	/** Makes a user a VIP at the stand-in server, the test's own call: a payment never goes through here. */
	private void grantVip(String userid, String expiry) {
		// Walks every stored user and edits only the one with this userid. The level, type and
		// three vip_perm flags become "1", which the VIP tests rely on when they expect the
		// favorite_enable and hidden_ranklist rights. An unknown userid edits no user but still
		// records the expiry.
		for (JsonElement element : server.store.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (userid.equals(user.get("userid").getAsString())) {
				user.addProperty("vip_level", "1");
				user.addProperty("vip_type", "1");
				for (String perm : new String[] { "favorite_enable", "hidden_position_enable", "hidden_ranklist_enable" })
					user.getAsJsonObject("vip_perm").addProperty(perm, "1");
			}
		}
		// The expiry goes into a separate map keyed by userid; the VIP centre test later finds
		// this same date string in top_vip_tx2.
		more().getAsJsonObject("vip_expiry").addProperty(userid, expiry);
	}

	/** The VIP rights screen as settings' VIP row opens it. */
	private ActivityController<VipRightsSettingsActivity> openVipRights(TabActivity main) throws Exception {
		// openSettings waits for user 10001's stored settings before it opens settings, so this
		// helper fits only sign-ins as 10001.
		Activity settings = openSettings(main);
		click(settings, R.id.vipRightsSettingsBar);
		// The screen is built from the intent that settings started, so any extras settings put on
		// it reach it. setup runs create, start, resume and the first layout, so the rights list
		// is filled before the caller reads it.
		Intent intent = nextStarted(settings);
		assertEquals(VipRightsSettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VipRightsSettingsActivity.class, intent).setup();
	}

	private static CheckBox hideRankingSwitch(Activity rights) {
		// Position 1 of the rights list is the row the tests treat as hide-from-ranking, as their
		// hidden_ranklist checks show. The row is built through getView with a null convertView,
		// and the tests read and toggle the CheckBox inside that row.
		ListView list = (ListView) rights.findViewById(R.id.listView);
		return (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox);
	}

	private boolean requested(String path) {
		// Scans the request log while holding the server's monitor, the same lock the other log
		// readers here take. A match anywhere in the log counts, so this tells whether the path
		// was asked for at all, not how often.
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (r.path.equals(path))
					return true;
		}
		return false;
	}

	private StubServer.Request lastRequest(String path) {
		synchronized (server) {
			// Scans from the newest entry backwards so the latest request to a path wins: with
			// /setconfig.php logged at positions 2 and 7 it returns entry 7. It returns null when
			// the path is not in the log, and callers that call param on the result assume it is.
			for (int i = server.requests.size() - 1; i >= 0; i--)
				if (server.requests.get(i).path.equals(path))
					return server.requests.get(i);
		}
		return null;
	}

	/** The visible text view with this text inside a dialog or view tree. */
	private static void waitForToast(final String text) throws Exception {
		// Waits, through waitFor, until the text of the most recent toast equals the expected
		// text. An older toast with this text stops counting once another has replaced it, which
		// is why one test resets ShadowToast before it expects the same message again.
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static int count(final ListView list) {
		// A ListView whose adapter is not set yet counts as empty. Waits on a list's size can
		// therefore start before the screen has filled it without a NullPointerException.
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private static Activity myTab(TabActivity main) throws Exception {
		// The my tab is the tab tagged tab5 in the main TabActivity; the link test later checks
		// the current tab tag against this same tag.
		return openTab(main, "tab5");
	}

	@Test
	public void myTabShowsMyProfileCountersAndVisitorCount() throws Exception {
		// Signs in as user 10001. The watch-me counter comes from a preference keyed
		// "watchMeCount" plus the user id, so it is seeded after sign-in and before the tab is
		// first opened.
		TabActivity main = launchSignedIn("13800000001", "123456");
		AppPrefs.putString("watchMeCount10001", "4");
		final Activity my = myTab(main);
		assertEquals("小明", text(my, R.id.more_set_name));
		assertTrue(text(my, R.id.tv_mosheng_num).endsWith("13800000001"));
		// my profile has its sign text and city: no complete-profile row
		assertEquals(View.GONE, my.findViewById(R.id.more_not_finish_info).getVisibility());
		// "4" is the seeded preference read back; the like-me counter starts at 0.
		assertEquals("4", text(my, R.id.tv_watchme_count));
		assertEquals("0", text(my, R.id.tv_likeme_count));
		// the new visitors are asked once and added to the running total
		waitFor("visitor count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "3".equals(AppPrefs.getString("visitorNum", "0"));
			}
		});
		assertEquals(0, more().getAsJsonObject("visitors").get("10001").getAsInt());

		// someone likes me: the like-me counter and its badge go up
		my.sendBroadcast(new Intent("com.elvoria.dynamic.newopreate.action").putExtra("index", 5));
		// The broadcast above carries index 5, which the tab handles as a like-me event. One event
		// raises the badge, the counter and the per-user likemeCount10001 preference from 0 to 1.
		waitFor("like-me badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return my.findViewById(R.id.tv_likeme_red).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", text(my, R.id.tv_likeme_red));
		assertEquals("1", text(my, R.id.tv_likeme_count));
		assertEquals("1", AppPrefs.getString("likemeCount10001", ""));

		// who guards me: opens its list and redraws its counter (message 5)
		click(my, R.id.more_watchme);
		// settle lets the tab handle its redraw after the guard list is opened. The red badge is
		// then GONE and the counter keeps the seeded 4.
		assertEquals(WatchActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		settle();
		assertEquals(View.GONE, my.findViewById(R.id.tv_watchme_red).getVisibility());
		assertEquals("4", text(my, R.id.tv_watchme_count));
	}

	@Test
	public void myTabLeavesNoReceiverWhenDestroyedAndBackClosesIt() throws Exception {
		// Built once and reused, so the same intent is matched against the registered receivers
		// before and after the destroy.
		final Intent authorised = new Intent("com.elvoria.auth_photo.action");
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		// While the tab is up, the application has a receiver registered for the
		// photo-verification action.
		assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(authorised));
		// the system destroys the screen without its being finished (a rotation)
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(my);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(my);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(my);
		assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(authorised));

		// A fresh my tab replaces the destroyed one before Back is tested; a second Back while it
		// is finishing must not throw.
		my = myTab(main);
		my.onBackPressed();
		assertTrue(my.isFinishing());
		// Back again while it closes
		my.onBackPressed();
	}

	@Test
	public void myProfileRowOpensMyInfoAfterAFailedProfileRequest() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// The profile route is swapped before the tab opens, so the tab's profile request gets an
		// answer with errno 1 and an error message.
		server.route("/location_user.php", (request, store) -> "{\"errno\":1,\"content\":\"请重试\"}");
		Activity my = myTab(main);
		// The wait ends once the request is logged, and settle lets the failed answer be handled
		// before the tap. The profile row must still open MyInfoActivity with user id 10001.
		waitFor("my profile asked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requested("/location_user.php");
			}
		});
		settle();
		click(my, R.id.more_set_icon_rel);
		Intent info = nextStarted(my);
		assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("10001", info.getStringExtra("userid"));
	}

	@Test
	public void myTabRowsOpenTheirScreens() throws Exception {
		// Debug is switched on before sign-in because the SIP address row clicked last belongs to
		// debug builds; debugOff resets the flag afterwards.
		AppConfig.isDebug = true;
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		// Each click is followed by nextStarted, which takes the intent just started, so every row
		// is checked against its own screen in turn.
		click(my, R.id.rl_my_wallet);
		assertEquals(MyWalletActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		click(my, R.id.rl_my_vip);
		assertEquals(VipActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		click(my, R.id.tableRow_set);
		assertEquals(MoreSettingActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		click(my, R.id.tableRow_liaoba_fankuei);
		assertEquals(SetFanngkActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		click(my, R.id.rl_my_invite);
		Intent invite = nextStarted(my);
		assertEquals(MyInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("10001", invite.getStringExtra("userid"));
		// After the invite row has been opened, its new marker is GONE.
		assertEquals(View.GONE, my.findViewById(R.id.img_myinvite_new).getVisibility());
		// For this user the complete-profile row is GONE (see the first test), yet performClick
		// still runs its listener. The listener passes the signed-in UserInfo as the serializable
		// UserInfo extra.
		click(my, R.id.more_not_finish_info);
		Intent info = nextStarted(my);
		assertEquals(UserBaseInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("小明", ((UserInfo) info.getSerializableExtra("UserInfo")).getNickname());
		// the SIP address row (debug builds)
		click(my, R.id.layout_chage_ip);
		assertEquals(SetIpActivity.class.getName(), nextStarted(my).getComponent().getClassName());
	}

	@Test
	public void logoutSendsTheCloseBroadcastThatFinishesTheMainTabs() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.tableRow_set);
		Activity settings = open(nextStarted(my));
		click(settings, R.id.rl_login_out);
		// The logout row raises a confirm dialog. Its quit button is found by its label text
		// inside the dialog's decor view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		View quit = findText(dialog.getWindow().getDecorView(), "退出");
		assertNotNull(quit);
		quit.performClick();
		// After settle, the quit has finished both the main tabs and settings and cleared
		// ApplicationBase.loginUser.
		settle();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertNull(ApplicationBase.loginUser);
	}

	@Test
	public void blackListTapTakesTheUserOff() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.tableRow_set);
		Activity settings = open(nextStarted(my));
		click(settings, R.id.rl_block_layout);
		Activity black = open(nextStarted(settings));
		// The list is filled from the server's black_lists entry for 10001, which holds two users
		// here. Adapter items are the users' nicknames as Strings.
		final ListView list = (ListView) black.findViewById(R.id.lv_black_list);
		waitFor("black list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(list) == 2;
			}
		});
		assertEquals("阿杰", list.getAdapter().getItem(0));
		// Tapping row 0 takes that user off at the server, and the list reloads to one entry. The
		// remaining id, 10005, shows that row 0 was the one removed.
		list.performItemClick(null, 0, 0);
		waitFor("list reloaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(list) == 1;
			}
		});
		JsonArray left = more().getAsJsonObject("black_lists").getAsJsonArray("10001");
		assertEquals(1, left.size());
		assertEquals("10005", left.get(0).getAsString());
	}

	@Test
	public void walletShowsCoinsPointsAndRechargesAndPaymentStaysUnpaid() throws Exception {
		// Signs in as user 10002, whose stored coins are 100.
		TabActivity main = launchSignedIn("13800000002", "123456");
		Activity my = myTab(main);
		click(my, R.id.rl_my_wallet);
		final Activity wallet = open(nextStarted(my));
		final ListView list = (ListView) wallet.findViewById(R.id.functionListView);
		// The points balance and the three recharge rows come from separate answers, so the wait
		// covers both before anything is asserted. The points are also kept in preferences under
		// jifen.
		waitFor("balances and recharges", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "85".equals(text(wallet, R.id.pointsBalanceTextView)) && count(list) == 3;
			}
		});
		assertEquals("100", text(wallet, R.id.coinsBalanceTextView));
		assertEquals("85", ApplicationBase.preferences.getString("jifen", ""));

		// pick the 300 coins product and pay: the billing stand-in answers unpaid
		list.performItemClick(null, 1, 1);
		// List position 1 is the 300-coin product; its id, p300, goes to the payment screen as the
		// "id" extra.
		Intent choose = nextStarted(wallet);
		assertEquals(ChooseRechargeWayActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("p300", choose.getStringExtra("id"));
		Activity pay = open(choose);
		click(pay, R.id.btn_recharge_pay);
		// Paying ends in an unpaid toast, and the payment screen stays open.
		waitForToast("支付未完成");
		assertFalse(pay.isFinishing());
		// The order is recorded with paid "0", and user 10002's goldcoin stays at 100, so an
		// unpaid order adds no coins.
		JsonObject order = more().getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals("p300", order.get("id").getAsString());
		assertEquals("0", order.get("paid").getAsString());
		// The same lookup as storedUser, written inline: a linear search of the users array for
		// 10002.
		JsonObject me = null;
		for (JsonElement e : server.store.getAsJsonArray("users"))
			if ("10002".equals(e.getAsJsonObject().get("userid").getAsString()))
				me = e.getAsJsonObject();
		assertEquals("100", me.get("goldcoin").getAsString());
	}

	@Test
	public void vipCentreShowsMyVipAndItsPages() throws Exception {
		// The user is made a VIP before sign-in, so the first profile read already carries the VIP
		// fields.
		grantVip("10001", "2027-06-30");
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.rl_my_vip);
		final Activity vip = open(nextStarted(my));
		// The VIP box becomes VISIBLE once the VIP info answer arrives. Its level text "1" matches
		// vip_level from grantVip, and the second header line holds the expiry date given above.
		waitFor("vip info", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return vip.findViewById(R.id.top_vip_box).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", text(vip, R.id.top_vip_iv));
		assertTrue(text(vip, R.id.top_vip_tx2).contains("2027-06-30"));
		// The VIP page tab strip has two children; one of them carries the tier label that
		// findText searches for.
		ViewGroup tabs = (ViewGroup) vip.findViewById(R.id.vip_tab);
		assertEquals(2, tabs.getChildCount());
		assertNotNull(findText(tabs, "钻石会员"));
	}

	@Test
	public void vipRightsSwitchesAreSavedLocallyAndOnTheServer() throws Exception {
		grantVip("10001", "2027-06-30");
		ActivityController<VipRightsSettingsActivity> controller = openVipRights(launchSignedIn("13800000001", "123456"));
		// The switch starts unchecked because grantVip sets only the rights flags, not the user's
		// stored choice.
		CheckBox hideRanking = hideRankingSwitch(controller.get());
		assertFalse(hideRanking.isChecked());
		hideRanking.setChecked(true);
		// The checks below run only after the screen has been paused, stopped and destroyed, so
		// they cover a save made on leaving the screen, both in the local UserSet and at the
		// server.
		controller.pause().stop().destroy();
		waitFor("saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				UserSet set = UserSettingDao.queryUserSet("10001");
				return "1".equals(set.hidden_ranklist);
			}
		});
		// The last setconfig request carries hidden_ranklist "1" and leaves hidden_position out,
		// so only the changed right is sent.
		StubServer.Request saved = lastRequest("/setconfig.php");
		assertEquals("1", saved.param("hidden_ranklist", ""));
		assertNull(saved.params.get("hidden_position"));
	}

	@Test
	public void vipRightsStayClosedToAUserWhoIsNoVip() throws Exception {
		ActivityController<VipRightsSettingsActivity> controller = openVipRights(launchSignedIn("13800000001", "123456"));
		// Dialogs from earlier in the test are cleared, so getLatestDialog can only return one
		// raised by toggling the switch.
		ShadowDialog.reset();
		// For a user without VIP the toggle raises the open-VIP dialog, which is found by its
		// message string.
		hideRankingSwitch(controller.get()).setChecked(true);
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				controller.get().getString(R.string.open_vip_dialog_msg)));
		controller.pause().stop().destroy();
		settle();
		// Neither the local setting nor the last setconfig request may carry hidden_ranklist "1".
		// The second check is skipped when setconfig was not requested at all, since lastRequest
		// would then return null.
		assertFalse("1".equals(UserSettingDao.queryUserSet("10001").hidden_ranklist));
		assertFalse(requested("/setconfig.php") && "1".equals(lastRequest("/setconfig.php").param("hidden_ranklist", "")));
	}

	@Test
	public void soundTimeIsSaved() throws Exception {
		Activity notifications = openNotifications(launchSignedIn("13800000001", "123456"));
		click(notifications, R.id.rl_sound_time);
		Intent intent = nextStarted(notifications);
		assertEquals(SetMuteActivity.class.getName(), intent.getComponent().getClassName());
		Activity mute = open(intent);
		// The checkbox's starting state is read rather than assumed. After one tap the stored
		// Sound_Of_Start_Boolean must be its opposite: checked gives 0, unchecked gives 1.
		boolean before = ((CheckBox) mute.findViewById(R.id.receive_mute_sound_checkbox)).isChecked();
		click(mute, R.id.receive_mute_sound_layout);
		assertEquals(before ? 0 : 1, UserSettingDao.queryUserSet("10001").Sound_Of_Start_Boolean);
		click(mute, R.id.mute_sound_time_start_text);
		// The start-time row raises a TimePickerDialog. updateTime(21, 5) and the positive button
		// give "21:05", with zero-padded minutes, on the row and in the stored m_sound_of_start.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(21, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("21:05", text(mute, R.id.mute_sound_time_start_text));
		assertEquals("21:05", UserSettingDao.queryUserSet("10001").m_sound_of_start);

		// switched off, then on again at a later visit: the prompt keeps its hours
		if (((CheckBox) mute.findViewById(R.id.receive_mute_sound_checkbox)).isChecked())
			click(mute, R.id.receive_mute_sound_layout);
		// Reopening from the same intent builds a new screen that reads the stored settings. One
		// tap turns the switch on, and the start time is still 21:05 both on screen and in
		// storage.
		mute = open(intent);
		click(mute, R.id.receive_mute_sound_layout);
		assertEquals(1, UserSettingDao.queryUserSet("10001").Sound_Of_Start_Boolean);
		assertEquals("21:05", text(mute, R.id.mute_sound_time_start_text));
		assertEquals("21:05", UserSettingDao.queryUserSet("10001").m_sound_of_start);
	}

	@Test
	public void feedbackIsSentAndAnEmptyDescriptionIsRefused() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.tableRow_liaoba_fankuei);
		Activity feedback = open(nextStarted(my));
		((EditText) feedback.findViewById(R.id.editText_contact)).setText("13800000001");
		// Only the contact is filled, so the send is refused with a toast. settle lets any queued
		// work run before the check that no feedback request was logged.
		click(feedback, R.id.view_fangkuei_button_send);
		assertEquals("反馈描述不能为空", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(requested("/feedback.php"));

		((EditText) feedback.findViewById(R.id.editText_description)).setText("希望增加夜间模式");
		// With a description filled in, the server's feedback array gets one entry holding both
		// fields. The screen is then finishing, and the latest dialog is no longer showing.
		click(feedback, R.id.view_fangkuei_button_send);
		waitForToast("感谢您的反馈");
		JsonObject sent = server.store.getAsJsonArray("feedback").get(0).getAsJsonObject();
		assertEquals("希望增加夜间模式", sent.get("content").getAsString());
		assertEquals("13800000001", sent.get("contact").getAsString());
		assertTrue(feedback.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nicknameEditedOnItsScreenIsShownOnMyProfile() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.more_not_finish_info);
		Activity base = open(nextStarted(my));
		assertEquals("小明", text(base, R.id.tv_base_nickname));
		assertEquals("设计师", text(base, R.id.tv_base_job));
		click(base, R.id.rl_base_nickname);
		Intent edit = nextStarted(base);
		assertEquals(SetDataActivity.class.getName(), edit.getComponent().getClassName());
		SetDataActivity setData = (SetDataActivity) open(edit);
		EditText field = (EditText) setData.findViewById(R.id.et_nickname);
		assertEquals("小明", field.getText().toString());

		// an empty nickname is refused
		field.setText("");
		// The save runs by calling onClick directly with the left title button, not through
		// performClick.
		setData.onClick(setData.findViewById(R.id.button_left));
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(setData.isFinishing());

		field.setText("小明同学");
		setData.onClick(setData.findViewById(R.id.button_left));
		assertTrue(setData.isFinishing());
		// Robolectric does not deliver the result to the calling screen by itself. It is handed
		// back with receiveResult, using the editor's result code and intent, so the base screen
		// can redraw the nickname.
		Shadows.shadowOf(base).receiveResult(edit, Shadows.shadowOf(setData).getResultCode(),
				Shadows.shadowOf(setData).getResultIntent());
		assertEquals("小明同学", text(base, R.id.tv_base_nickname));
		waitForToast("资料提交成功"); // the save's answer
	}

	@Test
	public void sipAddressHistoryIsKeptWithoutRepeats() throws Exception {
		AppConfig.isDebug = true;
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.layout_chage_ip);
		Intent intent = nextStarted(my);
		Activity sip = open(intent);
		ListView list = (ListView) sip.findViewById(R.id.listview_setip);
		// The history's size is read first, and later counts are compared against this starting
		// size instead of zero.
		int start = count(list);
		((EditText) sip.findViewById(R.id.setIp)).setText("sip.service.example");
		((EditText) sip.findViewById(R.id.setIpPort)).setText("5060");
		// The same host and port are submitted twice and add one row; changing only the port adds
		// another. Three submits give start + 2 rows.
		click(sip, R.id.btn_sub);
		click(sip, R.id.btn_sub);
		((EditText) sip.findViewById(R.id.setIpPort)).setText("5070");
		click(sip, R.id.btn_sub);
		assertEquals(start + 2, count(list));

		// reopened: the history comes back, and a tap puts an address into the fields
		Activity again = open(intent);
		// The reopened screen reads the kept history and prefills the port from the last submit,
		// 5070. Tapping row "start", the first one added, puts the host and 5060 back into the
		// fields.
		ListView list2 = (ListView) again.findViewById(R.id.listview_setip);
		assertEquals(start + 2, count(list2));
		assertEquals("5070", text(again, R.id.setIpPort));
		list2.performItemClick(null, start, start);
		assertEquals("sip.service.example", text(again, R.id.setIp));
		assertEquals("5060", text(again, R.id.setIpPort));
	}

	@Test
	public void linksOpenTheirScreensAndSwitchTheMainTab() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://mycredit", my));
		assertEquals(MyWalletActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		assertTrue(LinkHandler.handleUrl("elvoria://settings", my));
		assertEquals(MoreSettingActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		assertTrue(LinkHandler.handleUrl("elvoria://signsound", my));
		Intent sign = nextStarted(my);
		assertEquals(UserBaseInfoActivity.class.getName(), sign.getComponent().getClassName());
		// The signsound link opens the base-info screen with openRecord set to true, not a screen
		// of its own.
		assertTrue(sign.getBooleanExtra("openRecord", false));
		assertTrue(LinkHandler.handleUrl("elvoria://viplist", my));
		assertEquals(VipActivity.class.getName(), nextStarted(my).getComponent().getClassName());

		// ranklist and my are tab links. They switch the main TabActivity's current tab (tab3,
		// then tab5) and bring MainTabActivity to the front, which is read from the application's
		// list of started activities.
		assertTrue(LinkHandler.handleUrl("elvoria://ranklist", my));
		settle();
		assertEquals("tab3", main.getTabHost().getCurrentTabTag());
		Intent front = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), front.getComponent().getClassName());
		assertTrue(LinkHandler.handleUrl("elvoria://my", my));
		settle();
		assertEquals("tab5", main.getTabHost().getCurrentTabTag());

		// An unknown elvoria path is not handled, and handleUrl returns false.
		assertFalse(LinkHandler.handleUrl("elvoria://nosuchpage", my));

		// a link that no installed app opens: a goto:// link, or a tap on it in the server's nearby lock text
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(LinkHandler.handleUrl("goto://market://details?id=com.example", my));
		server.store.getAsJsonObject("nearby").getAsJsonObject("locked_users").addProperty("10001", "请先认证 elvoria://nosuchpage");
		// The nearby tab is tab1. Its limit text comes from the locked_users entry set above and
		// turns the elvoria link inside it into a ClickableSpan, and the first such span is tapped
		// by hand.
		final Activity nearby = openTab(main, "tab1");
		waitFor("the lock text", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(nearby, R.id.tv_limit).contains("elvoria://nosuchpage");
			}
		});
		TextView lock = (TextView) nearby.findViewById(R.id.tv_limit);
		Spanned shown = (Spanned) lock.getText();
		shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(lock);
		settle();
		assertFalse(nearby.isFinishing());
		assertTrue(lock.isShown());
	}

	@Test
	public void upgradePromptShowsTheOfferAndAFailedDownloadIsReported() throws Exception {
		// the server offers a file it does not have
		more().getAsJsonObject("upgrade").addProperty("download", "http://download.service.example/missing.apk");
		// The offered download URL points at a path the server does not serve; the rest of the
		// offer, version 2.1 and its notes, stays as stored.
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.tableRow_set);
		Activity settings = open(nextStarted(my));
		click(settings, R.id.tableRow_about);
		Intent about = nextStarted(settings);
		assertEquals(SetAboutActivity.class.getName(), about.getComponent().getClassName());
		// About asks /upgrade.php with version 1.0 and, when an offer comes back, starts the
		// upgrade prompt, which startedFrom waits for.
		Intent prompt = startedFrom(open(about));
		assertEquals(VersionUpgradeActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("1.0", lastRequest("/upgrade.php").param("version", ""));
		// Settings opened after that ask shows the new-version marker.
		click(my, R.id.tableRow_set);
		assertEquals(View.VISIBLE, open(nextStarted(my)).findViewById(R.id.img_check_update_newico).getVisibility());

		// External storage is reported as mounted before the prompt opens; both upgrade tests set
		// this before tapping upgrade.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Activity upgrade = open(prompt);
		assertEquals("新版本 2.1", text(upgrade, R.id.txt_version_upgrade));
		assertEquals("修复了一些问题", text(upgrade, R.id.tv_upgrade_content));
		// Tapping upgrade finishes the prompt at once; the failure arrives later as a toast.
		click(upgrade, R.id.ll_upgrade);
		assertTrue(upgrade.isFinishing());
		// the server has no such file: the download fails and says so
		waitForToast("升级文件下载失败,请确保网络连接正常");

		// A second prompt from the same intent checks that the other button closes it too.
		Activity closing = open(prompt);
		click(closing, R.id.ll_no_upgrade);
		assertTrue(closing.isFinishing());
	}

	@Test
	public void myTabShowsItsAdOnceThePageHasLoaded() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		final WebView ad = (WebView) my.findViewById(R.id.webView_ad);
		waitFor("the ad page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Shadows.shadowOf(ad).getLastLoadedUrl() != null;
			}
		});
		// The my tab asks for ads with type 4, and the WebView loads the returned page while it
		// stays GONE. It becomes VISIBLE only after onPageFinished, which the test calls by hand
		// through the shadow's client.
		assertEquals("4", lastRequest("/adinfo.php").param("type", ""));
		assertEquals("http://ad.service.example/me/1.html", Shadows.shadowOf(ad).getLastLoadedUrl());
		assertEquals(View.GONE, ad.getVisibility());
		Shadows.shadowOf(ad).getWebViewClient().onPageFinished(ad, Shadows.shadowOf(ad).getLastLoadedUrl());
		settle();
		assertEquals(View.VISIBLE, ad.getVisibility());

		// the ad is asked at most once a minute
		myTab(main);
		settle();
		int asked = 0;
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (r.path.equals("/adinfo.php") && "4".equals(r.param("type", "")))
					asked++;
		}
		assertEquals(1, asked);
	}

	@Test
	public void whoGuardsMeShowsTheAngelAndBothListsAndKeepsThemForTheNextVisit() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.more_watchme);
		Intent intent = nextStarted(my);
		final Activity watch = open(intent);
		// The guard details load from the server, and the wait ends when the description text
		// arrives. Then the name, the experience and both lists, with one row each, are checked.
		waitFor("my guards", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "一直守护着你".equals(text(watch, R.id.tv_watch_desc));
			}
		});
		assertEquals("守护天使", text(watch, R.id.tv_watch_name));
		assertEquals("320", text(watch, R.id.experience_num));
		assertEquals(View.GONE, watch.findViewById(R.id.tv_never_watch).getVisibility());
		assertEquals(1, count((ListView) watch.findViewById(R.id.lv_watch_soon)));
		assertEquals(1, count((ListView) watch.findViewById(R.id.lv_watch_ever)));
		// Tapping the angel's head opens that user's profile with userid 10002.
		click(watch, R.id.watch_angel_head_layout);
		Intent angel = nextStarted(watch);
		assertEquals(UserInfoDetailActivity.class.getName(), angel.getComponent().getClassName());
		assertEquals("10002", angel.getStringExtra("userid"));

		// the next visit shows the kept list and its section titles at once, before the server answers
		Activity again = open(intent);
		assertEquals("一直守护着你", text(again, R.id.tv_watch_desc));
		assertEquals("即将成为守护者", text(again, R.id.tv_watch_soon_title));
		assertEquals("曾经的守护者", text(again, R.id.tv_watch_ever_title));
	}

	@Test
	public void whomIGuardIsListedFromTheMyTab() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.more_iwatch);
		Intent intent = nextStarted(my);
		assertEquals(MyWatchActivity.class.getName(), intent.getComponent().getClassName());
		// The row passes isFrom 1 to the list screen.
		assertEquals(1, intent.getIntExtra("isFrom", 0));
		final Activity mine = open(intent);
		final ListView list = (ListView) mine.findViewById(R.id.lv_my_watch);
		waitFor("whom I guard", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(list) == 1;
			}
		});
		// Row 0 is built through getView with no convertView so its nickname can be read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("阿杰", ((TextView) row.findViewById(R.id.tv_watch_nickname)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.tv_my_watch_empty).getVisibility());
	}

	@Test
	public void callChargeLinkOpensItsScreenAndThePickIsSaved() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://callcharge", my));
		Intent intent = nextStarted(my);
		final Activity charge = open(intent);
		// Until a charge is stored, option 0 is checked.
		waitFor("the stored charge (free until set)", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((android.widget.RadioButton) charge.findViewById(R.id.rb_call_charge_0)).isChecked();
			}
		});
		// Picking option 2 sends it, and the server stores "2" for user 10001 in call_charges.
		charge.findViewById(R.id.rb_call_charge_2).performClick();
		waitForToast("设置成功");
		assertEquals("2", more().getAsJsonObject("call_charges").get("10001").getAsString());

		// reopened: the stored charge is shown, and showing it sends nothing
		final Activity again = open(intent);
		waitFor("the stored charge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((android.widget.RadioButton) again.findViewById(R.id.rb_call_charge_2)).isChecked();
			}
		});
		settle();
		// Across both visits exactly one setcallcharge request is logged, so showing the stored
		// choice on reopening sends nothing.
		assertEquals(1, requestCount("/setcallcharge.php"));
	}

	@Test
	public void taskListLinkShowsTheFreeCoinTasks() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://tasklist", my));
		Intent intent = nextStarted(my);
		assertEquals(FreeEarnCoinActivity.class.getName(), intent.getComponent().getClassName());
		final ListView list = (ListView) open(intent).findViewById(R.id.lv_tasks);
		// The task list has two entries, and each adapter item is its display String.
		waitFor("the tasks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(list) == 2;
			}
		});
		assertEquals("完善资料  +20金币", list.getAdapter().getItem(0));
	}

	@Test
	public void upgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://check_upgrade", my));
		Intent about = nextStarted(my);
		Intent prompt = startedFrom(open(about));
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		final Activity upgrade = open(prompt);
		click(upgrade, R.id.ll_upgrade);
		assertTrue(upgrade.isFinishing());
		// The downloaded file's path reaches InstallApkActivity in the m_strFileApk extra. The
		// file is named for the offered version 2.1, and its first line is the content the server
		// served.
		Intent install = startedFrom(upgrade);
		assertEquals(InstallApkActivity.class.getName(), install.getComponent().getClassName());
		File apk = new File(install.getStringExtra("m_strFileApk"));
		assertEquals("elvoria_2.1.apk", apk.getName());
		Scanner in = new Scanner(apk, "UTF-8");
		assertEquals("ELVORIA-APK 2.1", in.nextLine());
		in.close();

		// once the app has the offered version, About offers nothing
		more().getAsJsonObject("upgrade").addProperty("version", "1.0");
		// With the offered version set equal to the app's 1.0, About starts nothing. settle lets
		// the upgrade answer arrive before that is checked.
		Activity current = open(about);
		settle();
		assertNull(Shadows.shadowOf(current).getNextStartedActivity());
	}

	/** The screen that this one starts, once it has (its answer comes from the server). */
	private static Intent startedFrom(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand the intent back, since it can only
		// capture effectively final locals. getNextStartedActivity removes what it returns, so the
		// intent is kept the moment it is seen.
		final Intent[] started = new Intent[1];
		waitFor("a screen started from " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	@Test
	public void helpPageLoadsWithMyHeadersAndItsLinksOpenTheirScreens() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.tableRow_set);
		Activity settings = open(nextStarted(my));
		click(settings, R.id.tableRow_help);
		Activity help = open(nextStarted(settings));
		WebView page = (WebView) help.findViewById(R.id.set_help_webview);
		// The help page loads with an X-API-USERID header holding the signed-in user's id. Its
		// WebViewClient takes over elvoria links: it returns true and starts the linked screen.
		assertEquals("http://setting.appsite.example/help.php", Shadows.shadowOf(page).getLastLoadedUrl());
		assertEquals("10001", Shadows.shadowOf(page).getLastAdditionalHttpHeaders().get("X-API-USERID"));
		assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "elvoria://mycredit"));
		assertEquals(MyWalletActivity.class.getName(), nextStarted(help).getComponent().getClassName());
	}

	@Test
	public void interestEditedOnItsScreenIsShownOnMyProfile() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		click(my, R.id.more_not_finish_info);
		Activity base = open(nextStarted(my));
		assertEquals("旅行", text(base, R.id.tv_base_interest));
		click(base, R.id.rl_base_interest);
		Intent edit = nextStarted(base);
		Activity interest = open(edit);
		// The interest editor uses et_input and, unlike the nickname editor, is saved through a
		// real click on button_left.
		EditText field = (EditText) interest.findViewById(R.id.et_input);
		assertEquals("旅行", field.getText().toString());
		field.setText("旅行 摄影");
		click(interest, R.id.button_left);
		assertTrue(interest.isFinishing());
		Shadows.shadowOf(base).receiveResult(edit, Shadows.shadowOf(interest).getResultCode(),
				Shadows.shadowOf(interest).getResultIntent());
		assertEquals("旅行 摄影", text(base, R.id.tv_base_interest));
	}

	// ---- the users lists, the notification switches and the verification photos ----

	private JsonObject storedUser(String userid) {
		// Returns the live JsonObject inside the store, so later reads see the server's edits;
		// returns null when no user has this id.
		for (JsonElement e : server.store.getAsJsonArray("users"))
			if (userid.equals(e.getAsJsonObject().get("userid").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/** Waits for a users list to show these users, in this order. */
	private static ListView assertUsers(Activity screen, final String... names) throws Exception {
		// Every users list in these tests has the id lv_favorate, whichever screen holds it.
		final ListView list = (ListView) screen.findViewById(R.id.lv_favorate);
		waitFor("the users", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait is for the exact count first, so a list that is too long or too short
				// fails in the wait rather than at an index.
				return count(list) == names.length;
			}
		});
		// Adapter items are the users' nicknames as Strings, compared in list order.
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], list.getAdapter().getItem(i));
		return list;
	}

	@Test
	public void whomILikeIsListedAsMyLikesRecordItAndARowOpensTheProfile() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// I like 丽丽 on her profile page
		final UserInfoDetailActivity lili = (UserInfoDetailActivity) open(new Intent(main, UserInfoDetailActivity.class)
				.putExtra("userid", "10004"));
		// The lambda form of the same Callable used elsewhere.
		waitFor("her profile", () -> "丽丽".equals(text(lili, R.id.titleTextView)));
		// The favourite button's label changes once the like succeeds, and the wait watches that
		// label.
		click(lili, R.id.tv_favorite);
		waitFor("liked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已关注".equals(text(lili, R.id.tv_favorite));
			}
		});
		Activity my = myTab(main);
		click(my, R.id.more_ilike);
		Intent intent = nextStarted(my);
		Activity likes = open(intent);
		assertEquals("我喜欢的", text(likes, R.id.titleTextView));
		// The first name is already liked in the stored data; 丽丽 joins after it.
		ListView list = assertUsers(likes, "小红", "丽丽");
		// Row 1 opens 丽丽's profile with userid 10004.
		list.performItemClick(null, 1, 1);
		Intent profile = nextStarted(likes);
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10004", profile.getStringExtra("userid"));

		// a second tap on her page takes the like back: she is off the list
		click(lili, R.id.tv_favorite);
		// The same profile screen is tapped a second time to take the like back; the reopened list
		// then holds only the first user.
		waitFor("like taken back", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "关注".equals(text(lili, R.id.tv_favorite));
			}
		});
		assertUsers(open(intent), "小红");
	}

	@Test
	public void whoLikesMeOpensForAVipOnly() throws Exception {
		JsonObject favorites = server.store.getAsJsonObject("profile").getAsJsonObject("favorites");
		// Users 10003 and 10005 each get a favorites list holding 10001, so user 10001 has two
		// fans before sign-in.
		for (String fan : new String[] { "10003", "10005" }) {
			JsonArray liked = new JsonArray();
			liked.add("10001");
			favorites.add(fan, liked);
		}
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		// no VIP yet: the VIP offer instead of the list
		click(my, R.id.more_likeme);
		// A tap by a user without VIP starts nothing and raises the open-VIP dialog instead.
		assertNull(Shadows.shadowOf(my).getNextStartedActivity());
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), my.getString(R.string.open_vip_dialog_msg)));

		// a VIP now: the my tab reads my profile again, and the list opens
		grantVip("10001", "2027-06-30");
		// Opening the tab again after grantVip makes it read the profile again. The wait ends when
		// the new favorite_enable right is in ApplicationBase.userInfo.
		final Activity again = myTab(main);
		waitFor("my VIP rights", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(ApplicationBase.userInfo.getVip_perm().getFavorite_enable());
			}
		});
		click(again, R.id.more_likeme);
		Intent intent = nextStarted(again);
		assertEquals(FavorateActivity.class.getName(), intent.getComponent().getClassName());
		Activity likesMe = open(intent);
		assertEquals("喜欢我的", text(likesMe, R.id.titleTextView));
		// The two fans appear by nickname, in this order.
		assertUsers(likesMe, "阿杰", "晓雯");
	}

	@Test
	public void followAndFansLinksListWhomIFollowAndWhoFollowsMe() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://follow", my));
		Activity follow = open(nextStarted(my));
		assertEquals("我的关注", text(follow, R.id.titleTextView));
		// The follow list holds the two liked users and a third account, in this order.
		assertUsers(follow, "小红", "丽丽", "Elvoria小秘书");

		assertTrue(LinkHandler.handleUrl("elvoria://funs", my));
		Intent intent = nextStarted(my);
		assertEquals(FansListActivity.class.getName(), intent.getComponent().getClassName());
		Activity fans = open(intent);
		assertEquals("我的粉丝", text(fans, R.id.titleTextView));
		ListView list = assertUsers(fans, "小红", "阿杰");
		// Row 1 of the fans list opens user 10003.
		list.performItemClick(null, 1, 1);
		assertEquals("10003", nextStarted(fans).getStringExtra("userid"));
		assertEquals(View.GONE, fans.findViewById(R.id.tv_favorate_empty).getVisibility());
	}

	@Test
	public void aFriendAddedOnAProfileIsInMyFollowsAndIAmInTheirFans() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final Activity ajie = open(new Intent(main, UserInfoDetailActivity.class).putExtra("userid", "10003"));
		waitFor("his profile", () -> "阿杰".equals(text(ajie, R.id.titleTextView)));
		// The profile's right button raises a dialog. The add-friend item is found by its label,
		// and the click goes to the label's parent view.
		click(ajie, R.id.rightButton);
		((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加为好友").getParent()).performClick();
		waitForToast("添加好友成功");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://follow", my));
		// The new friend is appended after the follows already listed.
		assertUsers(open(nextStarted(my)), "小红", "丽丽", "Elvoria小秘书", "阿杰");

		// Signing in as 10003 and following the funs link shows 小明, user 10001, as his fan.
		Activity his = myTab(launchSignedIn("13800000003", "123456"));
		assertTrue(LinkHandler.handleUrl("elvoria://funs", his));
		assertUsers(open(nextStarted(his)), "小明");
	}

	/** The settings screen as the my tab opens it, once my settings are stored. */
	private static Activity openSettings(TabActivity main) throws Exception {
		// Waits for user 10001's stored settings, so the settings screen opens with them in place;
		// the fixed id makes this fit only sign-ins as 10001.
		waitFor("my settings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UserSettingDao.queryUserSet("10001") != null;
			}
		});
		Activity my = myTab(main);
		click(my, R.id.tableRow_set);
		return open(nextStarted(my));
	}

	/** Settings' new-message row. */
	private static Activity openNotifications(TabActivity main) throws Exception {
		Activity settings = openSettings(main);
		click(settings, R.id.rl_new_im);
		Intent intent = nextStarted(settings);
		// The new-message row passes the stored settings on as the serializable userSet extra.
		assertNotNull(intent.getSerializableExtra("userSet"));
		return open(intent);
	}

	private Callable<Boolean> serverSetting(final String key, final String value) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Builds a waitFor condition that reads one of user 10001's settings at the server
				// while holding the server's monitor.
				synchronized (server) {
					return value.equals(server.store.getAsJsonObject("settings").getAsJsonObject("10001").get(key).getAsString());
				}
			}
		};
	}

	@Test
	public void notificationSwitchesAreSavedOnTheDeviceAndSent() throws Exception {
		Activity notifications = openNotifications(launchSignedIn("13800000001", "123456"));
		CheckBox receive = (CheckBox) notifications.findViewById(R.id.receive_message_checkbox);
		CheckBox details = (CheckBox) notifications.findViewById(R.id.receive_message_nomessage_checkbox);
		// Both switches start on.
		assertTrue(receive.isChecked());
		assertTrue(details.isChecked());

		// Turning the details switch off stores 0 locally at once; msgdetail "0" reaches the
		// server later.
		click(notifications, R.id.receive_message_nomessage_layout);
		assertFalse(details.isChecked());
		assertEquals(0, UserSettingDao.queryUserSet("10001").m_receive_message_nomessage);
		waitFor("details off at the server", serverSetting("msgdetail", "0"));

		// switched off by mistake, and on again
		click(notifications, R.id.receive_message_layout);
		// The messages switch goes off and then on, and each change reaches the server as
		// msgaccept. The details choice made earlier is kept, as the stored 0 and the last
		// request's msgdetail "0" show.
		waitFor("messages off at the server", serverSetting("msgaccept", "0"));
		click(notifications, R.id.receive_message_layout);
		assertTrue(receive.isChecked());
		waitFor("messages on at the server", serverSetting("msgaccept", "1"));
		UserSet stored = UserSettingDao.queryUserSet("10001");
		assertEquals(1, stored.m_receive_message);
		assertEquals(0, stored.m_receive_message_nomessage);
		assertEquals("0", lastRequest("/setconfig.php").param("msgdetail", ""));
	}

	/** A picture file as a gallery hands it over. */
	private static File picture(String name) throws Exception {
		// Writes a 120x90 RGB PNG into the app's cache directory and returns the file; the drawn
		// diagonal gives the image content beyond a blank fill.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		// y = x*90/120 stays inside the 90 rows: x = 0 gives 0, x = 60 gives 45, and x = 119 gives
		// 10710/120 = 89 by integer division.
		for (int x = 0; x < 120; x++)
			image.setRGB(x, x * 90 / 120, 0xFF5A7D);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Picks this picture on a verification screen, as the gallery answers the chooser. */
	private static void pick(Activity screen, File picture) {
		click(screen, R.id.btn_pick_photo);
		Intent chooser = nextStarted(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Shadows.shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static void waitForFinish(final Activity screen) throws Exception {
		// A verification screen shows its upload went through by finishing.
		waitFor("submitted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** The verification push (2 photo, 4 car) that the service turns into my verify state. */
	private static void verified(int tag) {
		// The push is the service's broadcast, with event_tag 2 or 4 and a sipMessage JSON whose
		// data.status is "1".
		Intent push = new Intent("com.elvoria.IICallService.nofince");
		push.putExtra("event_tag", tag);
		push.putExtra("sipMessage", "{\"errno\":0,\"data\":{\"status\":\"1\"}}");
		ApplicationBase.context.sendBroadcast(push);
	}

	@Test
	public void aSubmittedPhotoWaitsForTheCheckAndOnceVerifiedMyPhotoIsShown() throws Exception {
		// avatar_verify "0" marks the photo as not verified before sign-in, so the row opens the
		// submit screen.
		JsonObject me = storedUser("10001");
		me.addProperty("avatar_verify", "0");
		TabActivity main = launchSignedIn("13800000001", "123456");
		// The signed-in UserInfo is kept so the wait below can tell, by reference, when the tab's
		// profile read has replaced it.
		final UserInfo signedIn = ApplicationBase.userInfo;
		final Activity my = myTab(main);
		// my tab asks for my profile again; a user picks a photo after its answer
		waitFor("my tab's profile", () -> ApplicationBase.userInfo != signedIn);
		click(my, R.id.rl_yourself_photo);
		Intent intent = nextStarted(my);
		assertEquals(SetYourPhotoActivity.class.getName(), intent.getComponent().getClassName());
		Activity submit = open(intent);
		// nothing picked yet: refused on the screen
		click(submit, R.id.btn_submit_verify);
		assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
		assertFalse(submit.isFinishing());

		// After the pick, the upload sets avatar_verify to "3" at the server, and its pic.size
		// parameter equals the file's length in bytes.
		File photo = picture("me.png");
		pick(submit, photo);
		click(submit, R.id.btn_submit_verify);
		waitForFinish(submit);
		assertEquals("3", me.get("avatar_verify").getAsString());
		assertEquals(String.valueOf(photo.length()), lastRequest("/verify_upload.php").param("pic.size", ""));
		waitFor("the row says it waits", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "审核中".equals(text(my, R.id.yourself_photo_point));
			}
		});
		ShadowToast.reset(); // the upload's toast says the same
		// While the check is pending, tapping the row shows a toast and starts nothing.
		click(my, R.id.rl_yourself_photo);
		assertEquals("你已经提交认证，请等待系统审核", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(my).getNextStartedActivity());

		// Photo verification is tag 2. The tab then shows the row's new marker, and the row opens
		// the screen for the verified photo, whose image URL begins with the avatar URL for 10001.
		verified(2);
		waitFor("verified", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return my.findViewById(R.id.yourself_photo_new).getVisibility() == View.VISIBLE;
			}
		});
		click(my, R.id.rl_yourself_photo);
		Activity shown = open(nextStarted(my));
		assertEquals(ShowAuthPhotoActivity.class, shown.getClass());
		assertEquals("你的头像已通过认证", text(shown, R.id.tv_auth_text));
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) shown.findViewById(R.id.my_auth_photo_img))
				.startsWith("http://img.service.example/avatar/10001.jpg"));
	}

	@Test
	public void aCarIsSubmittedWithItsBrandAndOnceVerifiedItsPhotoIsShown() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final Activity my = myTab(main);
		click(my, R.id.rl_yourself_car);
		Activity submit = open(nextStarted(my));
		assertEquals(SetYourCarActivity.class, submit.getClass());
		// With a picture but no brand, the submit is refused before any upload request is logged.
		pick(submit, picture("car.png"));
		// no brand yet: refused on the screen
		click(submit, R.id.btn_submit_verify);
		assertEquals("请填写汽车品牌", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("/verify_upload.php"));

		((EditText) submit.findViewById(R.id.et_car_type)).setText("宝马 X3");
		// With the brand filled in, car_verify goes to "3" and car_type holds the brand at the
		// server.
		click(submit, R.id.btn_submit_verify);
		waitForFinish(submit);
		JsonObject me = storedUser("10001");
		assertEquals("3", me.get("car_verify").getAsString());
		assertEquals("宝马 X3", me.get("car_type").getAsString());
		waitFor("the row says it waits", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "审核中".equals(text(my, R.id.yourself_car_point));
			}
		});

		// Car verification is tag 4, and the wait reads car_verify from ApplicationBase.userInfo.
		verified(4);
		waitFor("verified", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(ApplicationBase.userInfo.getCar_verify());
			}
		});
		click(my, R.id.rl_yourself_car);
		Activity shown = open(nextStarted(my));
		assertEquals(ShowAuthCarActivity.class, shown.getClass());
		// The verified screen shows the submitted brand and then loads the submitted photo; the
		// server's log for the car_img path shows it was fetched.
		assertEquals("已认证车型：宝马 X3", text(shown, R.id.tv_auth_text));
		waitFor("the photo I sent", () -> ((ImageView) shown.findViewById(R.id.my_auth_photo_img)).getDrawable() != null);
		// loaded from the car photo's url (the loader forgets the url once it has shown it)
		assertTrue(requested(Uri.parse(me.get("car_img").getAsString()).getPath()));
	}

	// ---- my profile's fields, the voice signature, tips, the I-like counter, do-not-disturb ----

	private int requestCount(String path) {
		// Counts every logged request to the path while holding the server's monitor, so repeated
		// sends show up as numbers above 1.
		int n = 0;
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (r.path.equals(path))
					n++;
		}
		return n;
	}

	/** My profile's screen, from the my tab's complete-profile row (shown while my profile lacks a sign text or city). */
	private Activity openMyProfileFields(TabActivity main) throws Exception {
		// The wait lasts until MoreTipsHelper.hasShowTip returns true; the tab opened after that
		// shows the complete-profile row as VISIBLE for this user.
		waitFor("the complete-profile tip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new MoreTipsHelper().hasShowTip();
			}
		});
		Activity my = myTab(main);
		assertEquals(View.VISIBLE, my.findViewById(R.id.more_not_finish_info).getVisibility());
		click(my, R.id.more_not_finish_info);
		return open(nextStarted(my));
	}

	private static void answer(Activity screen, Activity editor, Intent started) {
		// Hands the editor's result code and data back to the calling screen, because Robolectric
		// does not deliver results by itself.
		Shadows.shadowOf(screen).receiveResult(started, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
	}

	@Test
	public void profileFieldsAreSavedAndShownAfterANewStart() throws Exception {
		// 阿杰 has no sign text: the my tab asks him to complete his profile
		final Activity base = openMyProfileFields(launchSignedIn("13800000003", "123456"));
		// The nickname is saved with the left button and the result handed back. Once the success
		// toast appears, the store's nickname for 10003 has changed.
		click(base, R.id.rl_base_nickname);
		Intent edit = nextStarted(base);
		SetDataActivity setData = (SetDataActivity) open(edit);
		((EditText) setData.findViewById(R.id.et_nickname)).setText("阿杰哥");
		setData.onClick(setData.findViewById(R.id.button_left));
		answer(base, setData, edit);
		waitForToast("资料提交成功");
		assertEquals("阿杰哥", storedUser("10003").get("nickname").getAsString());

		click(base, R.id.rl_base_job);
		edit = nextStarted(base);
		Activity job = open(edit);
		// The job picker holds two lists side by side. Row 1 of the first and row 1 of the second
		// give the pair that is shown joined by a hyphen.
		ViewMiddle picker = (ViewMiddle) job.findViewById(R.id.view_middle);
		((ListView) picker.getChildAt(0)).performItemClick(null, 1, 1);
		((ListView) picker.getChildAt(1)).performItemClick(null, 1, 1);
		answer(base, job, edit);
		assertEquals("IT/互联网-产品经理", text(base, R.id.tv_base_job));

		// the interests screen left unchanged hands nothing back, and nothing is sent
		click(base, R.id.rl_base_interest);
		edit = nextStarted(base);
		Activity interest = open(edit);
		click(interest, R.id.button_left);
		answer(base, interest, edit);
		// The wait ends when the job has reached the store; settle then lets any remaining send
		// run.
		waitFor("the job saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "IT/互联网-产品经理".equals(storedUser("10003").get("job").getAsString());
			}
		});
		settle();
		// Two setinfo requests in all, one for the nickname and one for the job; the unchanged
		// interests add none.
		assertEquals(2, requestCount("/setinfo.php"));

		// a new start: my profile comes from the server
		ApplicationBase.userInfo = null;
		// launch starts the app again with userInfo cleared, so the fields shown come from a fresh
		// profile read.
		Activity again = openMyProfileFields(launch());
		assertEquals("阿杰哥", text(again, R.id.tv_base_nickname));
		assertEquals("IT/互联网-产品经理", text(again, R.id.tv_base_job));
		assertEquals("旅行", text(again, R.id.tv_base_interest));
	}

	/** Taps the record button, waits, taps it again: a recording of about that long. */
	private static void record(Activity screen, long millis) throws Exception {
		// Idles the main looper after the first tap, then sleeps real time and advances the
		// looper's clock by the same amount, so timers on either clock see the duration. For
		// example, 1300 ms is shown as 1 second.
		click(screen, R.id.tv_signsound_record);
		ShadowLooper.idleMainLooper();
		Thread.sleep(millis);
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		click(screen, R.id.tv_signsound_record);
	}

	@Test
	public void voiceSignatureIsRecordedPlayedBackAndSaved() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity my = myTab(main);
		assertTrue(LinkHandler.handleUrl("elvoria://signsound", my));
		final Activity sign = open(nextStarted(my));
		// The signsound link opens the base-info screen with its voice section VISIBLE.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.ll_base_signsound).getVisibility());

		// too short: refused, and nothing to save
		record(sign, 300);
		// A 300 ms recording is refused as too short, and save then has nothing to send.
		waitForToast("录音时间太短");
		click(sign, R.id.tv_signsound_save);
		waitForToast("请先录音");

		// A 1300 ms recording shows as 1" in whole seconds. Playback shows its playing label until
		// 1400 ms have passed on both clocks.
		record(sign, 1300);
		assertEquals("1\"", text(sign, R.id.tv_signsound_time));
		click(sign, R.id.tv_signsound_play);
		assertEquals("播放中", text(sign, R.id.tv_signsound_time));
		Thread.sleep(1400);
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertEquals("1\"", text(sign, R.id.tv_signsound_time));
		// Saving uploads once to /upmedia.php and stores a .wav URL and signsoundtime "1" on the
		// user.
		click(sign, R.id.tv_signsound_save);
		waitForToast("保存成功");
		assertEquals(1, requestCount("/upmedia.php"));
		final String url = storedUser("10001").get("signsound").getAsString();
		assertTrue(url.endsWith(".wav"));
		assertEquals("1", storedUser("10001").get("signsoundtime").getAsString());
		// the service reloads my profile, which then carries it
		waitFor("my profile's sign sound", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return url.equals(ApplicationBase.userInfo.getSignsound());
			}
		});
	}

	@Test
	public void newTipsAfterSignInRaiseTheMyTabCounters() throws Exception {
		TabActivity main = launchSignedIn("13800000002", "123456");
		// The first tips ask after sign-in is awaited and settled, so its answer does not overlap
		// the changes made below.
		waitFor("the first ask", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requested("/newtips.php");
			}
		});
		settle();
		final Activity my = myTab(main);
		assertEquals("0", text(my, R.id.tv_likeme_count));
		// Opening the points mall row hides its new marker.
		click(my, R.id.rl_scores_store);
		assertEquals(View.GONE, my.findViewById(R.id.img_scores_store_new).getVisibility());

		// meanwhile two users like me and the points mall has new goods
		synchronized (server) {
			// Under the server's monitor, two users are made to like 10002 and a goods entry is
			// added to the mall.
			JsonObject favorites = server.store.getAsJsonObject("profile").getAsJsonObject("favorites");
			favorites.add("10003", new JsonArray());
			favorites.getAsJsonArray("10003").add("10002");
			favorites.add("10004", new JsonArray());
			favorites.getAsJsonArray("10004").add("10002");
			more().getAsJsonArray("mall_goods").add(new JsonObject());
		}
		// signing in again asks for what is new
		assertNotNull(UserSessionHelper.login("86", "13800000002", "123456", true));
		// login with the same number and password brings another tips ask. Its two new likes raise
		// the counter and the badge to 2.
		waitFor("the like-me counter", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(text(my, R.id.tv_likeme_count));
			}
		});
		assertEquals("2", text(my, R.id.tv_likeme_red));
		// A fresh my tab shows the mall marker again.
		assertEquals(View.VISIBLE, myTab(main).findViewById(R.id.img_scores_store_new).getVisibility());
		// the launcher's my tab shows a point until it is opened
		assertEquals("我的 •", tabLabel(main, "tab5"));
		// Selecting tab5 removes the dot from its label.
		main.getTabHost().setCurrentTabByTag("tab5");
		assertEquals("我的", tabLabel(main, "tab5"));

		// once more: nothing new since the last ask
		final int asked = requestCount("/newtips.php");
		assertNotNull(UserSessionHelper.login("86", "13800000002", "123456", true));
		waitFor("the next ask", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requestCount("/newtips.php") > asked;
			}
		});
		settle();
		assertEquals("2", text(my, R.id.tv_likeme_count));
	}

	@Test
	public void unlikeTakesTheILikeCounterBackDown() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final Activity my = myTab(main);
		assertEquals("0", text(my, R.id.tv_ilike_count));
		// Each step opens a profile through a userinfo link and taps the favourite button. 10003
		// gives 1, 10004 gives 2, and 10003 again takes his like back, leaving 1.
		for (String[] step : new String[][] { { "10003", "1" }, { "10004", "2" }, { "10003", "1" } }) {
			assertTrue(LinkHandler.handleUrl("elvoria://userinfo?userid=" + step[0], my));
			click(open(nextStarted(my)), R.id.tv_favorite);
			final String count = step[1];
			waitFor("I like " + count, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return count.equals(text(my, R.id.tv_ilike_count));
				}
			});
		}
		// The server's favorites list for 10001 then holds 10004 and not 10003.
		JsonArray mine = server.store.getAsJsonObject("profile").getAsJsonObject("favorites").getAsJsonArray("10001");
		assertFalse(mine.toString().contains("10003"));
		assertTrue(mine.toString().contains("10004"));
	}

	@Test
	public void doNotDisturbOffersTheSettingsRowsChoicesAndSendsThem() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		waitFor("my settings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UserSettingDao.queryUserSet("10001") != null;
			}
		});
		// The messages tab, tab4, is opened before any change so its header count can be compared
		// at the end.
		ListView chats = (ListView) openTab(main, "tab4").findViewById(R.id.plv_datalist);
		Activity my = myTab(main);
		click(my, R.id.tableRow_set);
		final Activity settings = open(nextStarted(my));
		// The row shows the stranger choice before any change.
		assertEquals("陌生人", text(settings, R.id.text_disturb_text));
		click(settings, R.id.receive_not_disturb_layout);
		Activity dnd = open(nextStarted(settings));
		// the choice already made: nothing is sent
		dnd.findViewById(R.id.rb_disturb_stranger).performClick();
		// Re-selecting the choice already made sends no setconfig request.
		settle();
		assertFalse(requested("/setconfig.php"));

		final JsonObject stored = server.store.getAsJsonObject("settings").getAsJsonObject("10001");
		int headers = chats.getHeaderViewsCount();
		// Each pair gives a label and the dndenable and dndtype values expected at the server: the
		// all choice gives 1 and 1, the off choice 0 and 1.
		for (final String[] choice : new String[][] { { "所有人", "1", "1" }, { "未开启", "0", "1" } }) {
			dnd.findViewById(choice[0].equals("所有人") ? R.id.rb_disturb_all : R.id.rb_disturb_off).performClick();
			waitFor("sent and shown: " + choice[0], new Callable<Boolean>() {
				@Override
				public Boolean call() {
					synchronized (server) {
						return choice[0].equals(text(settings, R.id.text_disturb_text))
								&& choice[1].equals(stored.get("dndenable").getAsString()) && choice[2].equals(stored.get("dndtype").getAsString());
					}
				}
			});
		}
		// the messages tab drops its do-not-disturb header
		assertEquals(headers - 1, chats.getHeaderViewsCount());
		// After the off choice, the messages list has one header fewer and the local
		// Not_Disturb_Start_Boolean is 0.
		assertEquals(0, UserSettingDao.queryUserSet("10001").Not_Disturb_Start_Boolean);
	}
}
