/*
 * Drives the app's start end to end under Robolectric against a StubServer. It covers sign-in, a
 * stored sign-in across newProcess calls, a version 11 user database upgrade, tip polling, sign-up
 * with the SMS code, and a new account's first logout. Each test acts through the real screens: it
 * types into fields, clicks views, and opens each started intent as the next activity, then waits
 * for the server's answers before asserting. The server's JSON store is both seed and oracle:
 * tests add mall goods or likes to it to provoke tips, and read users and verification codes back
 * from it.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoria.common.database.UserDatabaseHelper;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.crop.CropPhoto;
import com.elvoria.control.init.AppConfig;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.service.IICallService;
import com.elvoria.more.view.MoreSettingActivity;
import com.elvoria.nearby_new.NearbyActivityNew;
import com.elvoria.view.activity.LoginActivity;
import com.elvoria.view.activity.MainTabActivity;
import com.elvoria.view.activity.RegisterActivity;
import com.elvoria.view.activity.SetChangePWDActivity;
import com.elvoria.view.activity.UserDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.StubServer;

/** The program's start: sign-in, sign-up (with the SMS code), a new account's first logout, and what the start fetches. */
public class StartTest extends AppTest {

	@Test
	public void startAsksForTheSignInWhoseSuccessOpensTheTabsWithTheirConfig() throws Exception {
		// Start.launch builds whatever activity the manifest's launcher intent names, so this cast
		// and the next assertion check that the launcher really is the tab activity.
		TabActivity start = (TabActivity) Start.launch();
		assertTrue(start instanceof MainTabActivity);
		assertNotNull(AppConfig.uuid);
		// The launcher starts IICallService itself, but Robolectric only records the intent, so
		// the test must create the service from that same intent.
		Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IICallService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(IICallService.class, service).create();
		// A finishing start means no sign-in was stored, and the intent it started next is the
		// sign-in screen.
		assertTrue(start.isFinishing());
		final Activity login = open(nextStarted(start));
		assertTrue(login instanceof LoginActivity);

		type(login, R.id.et_account, "13800000001");
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		// A wrong password (654321) must bring the failure toast and leave the sign-in screen open
		// for a retry.
		waitFor("the refusal", () -> "登录失败，请检查账号和密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// new goods in the points mall: their tip, fetched at the sign-in, shows once the tabs are there
		synchronized (server) {
			// Adding an empty goods entry is enough to make the next tip fetch report new goods,
			// which later shows as the point on tab5's label.
			server.store.getAsJsonObject("more").getAsJsonArray("mall_goods").add(new JsonObject());
		}
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.bt_login).performClick();
		waitFor("signed in", () -> login.isFinishing());
		final TabActivity main = (TabActivity) open(nextStarted(login));
		// the tabs come once the tab config has arrived: the posts page is built from it
		waitFor("the tabs", () -> Shadows.shadowOf(main.getTabHost()).getSpecByTag("tab1") != null);
		waitFor("tab5's point", () -> "我的 •".equals(tabLabel(main, "tab5")));
		// The last request the server saw must carry index 12.
		assertEquals("12", server.requests.get(server.requests.size() - 1).params.get("index"));
		assertEquals("tab1", main.getTabHost().getCurrentTabTag());
		NearbyActivityNew nearby = (NearbyActivityNew) openTab(main, "tab1");
		// The posts page built from the tab config shows three children in its vip tab strip.
		assertEquals(3, ((ViewGroup) nearby.findViewById(R.id.vip_tab)).getChildCount());

		// the next start goes straight to the tabs
		TabActivity again = launch();
		assertFalse(again.isFinishing());
		assertEquals("tab1", again.getTabHost().getCurrentTabTag());
	}

	@Test
	public void aStoredSignInShowsTheTabsInANewProcessWhicheverOfServiceAndConfigComesFirst() throws Exception {
		// The first poll is awaited so that the account's sign-in is stored before the process is
		// replaced.
		launchSignedIn("13800000001", "123456");
		waitFor("the first ask", () -> count("/newtips.php") > 0);
		// the service created first, and its tip (new mall goods) reaching the launcher before its tabs (the stand-in
		// holds the tab config's answer)
		newProcess();
		final TabActivity first;
		synchronized (server) {
			server.store.getAsJsonObject("more").getAsJsonArray("mall_goods").add(new JsonObject());
			first = (TabActivity) Start.launch();
			Robolectric.buildService(IICallService.class).create();
			ShadowLooper.idleMainLooper();
		}
		// The wait is for tab6, the last tab this test expects, so all tabs exist before labels
		// are read.
		waitFor("the tabs", () -> Shadows.shadowOf(first.getTabHost()).getSpecByTag("tab6") != null);
		waitFor("tab5's point", () -> "我的 •".equals(tabLabel(first, "tab5")));
		first.getTabHost().setCurrentTabByTag("tab5");
		// Selecting tab5 clears its point: the label drops the trailing bullet.
		assertEquals("我的", tabLabel(first, "tab5"));
		// a tip while tab5 shows is not shown, there or at the next start
		int asked = count("/newtips.php");
		synchronized (server) {
			server.store.getAsJsonObject("more").getAsJsonArray("mall_goods").add(new JsonObject());
		}
		// Advancing the main looper's clock by 30 seconds runs any poll scheduled within that
		// time, without waiting in real time.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		waitFor("the next ask", () -> count("/newtips.php") > asked);
		settle();
		assertEquals("我的", tabLabel(first, "tab5"));
		// the tab config answering first
		newProcess();
		final TabActivity main = (TabActivity) Start.launch();
		waitFor("the tabs", () -> Shadows.shadowOf(main.getTabHost()).getSpecByTag("tab6") != null);
		Robolectric.buildService(IICallService.class).create();
		// With the config first, tab1 stays current once the service starts, and no point appears
		// on tab5.
		assertEquals("tab1", main.getTabHost().getCurrentTabTag());
		settle();
		assertEquals("我的", tabLabel(main, "tab5"));
	}

	@Test
	public void signingInUpgradesAVersion11UserDatabase() throws Exception {
		// 10001's database as version 11 left it: no blog task tables yet, the profile and guard tables without the
		// columns that later versions add
		UserDatabaseHelper helper = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), "10001");
		SQLiteDatabase old = helper.getWritableDatabase();
		// Dropping these six tables and recreating two in their older shape, then setting version
		// 11, makes the next open run the helper's upgrade from 11.
		for (String table : new String[] { "tab_task_blog", "tab_task_blog_up", "adinfo", "ext1_table_4", "tab_user_detial", "tab_user_guard" })
			old.execSQL("DROP TABLE " + table);
		old.execSQL("CREATE TABLE tab_user_detial (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,username text,mobile text,province text,city text,online text,isdnd text,avatar text,avatar_large text,nickname text,remarkName text,goldcoin text,birthday text,age text,constellation text,gender text,signsound text,signtext text,avatarstatus text,mobilestatus text,signsoundstatus text,glod text,experience text,nextexperience text,charm text,level text,followers text,following text,flower text,praise text,pictrues text,distance text,lastlogin text,job text,hobby text,voice_value text,cdr_time text,gift_num text,tuhao_value text,star_level text,allow_call text,tuhao_honor text,charm_honor text,receive_pictrue text,vip_level text,avatar_verify text,signsoundtime text)");
		old.execSQL("CREATE TABLE tab_user_guard (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,avatar text,username text,nickname text,friendly text,is_angel text,relation_userid text)");
		old.setVersion(11);
		// Closing the helper releases its handle, so the next process reopens the file and
		// upgrades it.
		helper.close();
		newProcess();

		launchSignedIn("13800000001", "123456");
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase("10001");
		// The upgrade must reach version 26; the query below throws if tab_task_blog lacks any of
		// the three columns.
		assertEquals(26, db.getVersion());
		db.rawQuery("SELECT soundPath, share, fromindex FROM tab_task_blog", null).close();
		// the sign-in stored there holds at the next start
		newProcess();
		// A start that does not finish means the sign-in kept in the upgraded database was read
		// back.
		assertFalse(launch().isFinishing());
	}

	@Test
	public void tipsArriveWithEachPollWhileSignedIn() throws Exception {
		TabActivity main = launchSignedIn("13800000002", "123456");
		waitFor("the first ask", () -> count("/newtips.php") > 0);
		settle();
		// another account likes me and the points mall has new goods: tab5's label shows a point after one poll
		like("10003");
		synchronized (server) {
			server.store.getAsJsonObject("more").getAsJsonArray("mall_goods").add(new JsonObject());
		}
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		waitFor("tab5's point", () -> "我的 •".equals(tabLabel(main, "tab5")));
		// once the my tab exists, a further like raises its like-me count
		Activity my = openTab(main, "tab5");
		like("10004");
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// The like-me count reads 1, not 2: like replaces the liker's favorites list.
		waitFor("the like-me count", () -> "1".equals(((TextView) my.findViewById(R.id.tv_likeme_count)).getText().toString()));
	}

	@Test
	public void signUpWithTheSmsCodeLeadsThroughTheProfileToTheTabs() throws Exception {
		final UserDetailActivity step = signUp("13900000009");
		ShadowActivity shadow = Shadows.shadowOf(step);
		// The back button is hidden on the sign-up step, so the profile can't be skipped.
		assertEquals(View.GONE, step.findViewById(R.id.bt_back).getVisibility());
		type(step, R.id.et_nickname, "阿杰哥");
		step.findViewById(R.id.ll_man).performClick();
		ShadowDialog.getLatestDialog().dismiss(); // the gender can't change later
		step.findViewById(R.id.et_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1995, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// DatePickerDialog months are zero-based: updateDate(1995, 4, 20) selects May, shown as
		// "1995-5-20".
		assertEquals("1995-5-20", ((TextView) step.findViewById(R.id.et_birthday)).getText().toString());
		assertTrue(step.findViewById(R.id.next_button).isEnabled());

		// no avatar yet: nothing is sent
		step.findViewById(R.id.next_button).performClick();
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		// The missing-avatar check stops the save before any /setinfo.php request is sent.
		assertEquals(0, count("/setinfo.php"));

		// the server refuses the avatar: a toast, and the upload's 10-second timeout no longer skips to the tabs
		StubServer.Handler upload = server.route("/upload_avatar.php", (request, store) -> "{\"errno\":5,\"content\":\"busy\"}");
		pickAndCropAvatar(step);
		waitFor("the failure", () -> "图片保存失败(4)，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		// Running 11 seconds of looper time passes the upload's 10-second timeout, which must not
		// start the tabs after a refusal.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(step.isFinishing());
		server.route("/upload_avatar.php", upload);

		// avatar: pick, crop, upload
		pickAndCropAvatar(step);
		// Boolean.TRUE.equals tolerates a null field while the upload is still pending.
		waitFor("avatar saved", () -> Boolean.TRUE.equals(step.avatarUploaded));

		step.findViewById(R.id.next_button).performClick();
		waitFor("the tabs", () -> step.isFinishing());
		assertEquals(MainTabActivity.class.getName(), nextStarted(step).getComponent().getClassName());
		JsonObject me = user("13900000009");
		assertEquals("阿杰哥", me.get("nickname").getAsString());
		assertEquals("1", me.get("gender").getAsString());
		assertEquals("1995-5-20", me.get("birthday").getAsString());
		// The stored avatar URL is built from the userid followed by an underscore and a suffix.
		assertTrue(me.get("avatar").getAsString().startsWith("http://img.service.example/avatar/" + me.get("userid").getAsString() + "_"));
	}

	@Test
	public void aNewAccountSetsItsPasswordAtLogoutAndSignsInWithItAfterwards() throws Exception {
		signUp("13900000008");
		// the app closed at step 2; the next start is signed in
		TabActivity main = launch();
		assertFalse(main.isFinishing());
		Activity settings = settings(main);
		// A freshly signed-up account has no password yet, so logout first opens the password
		// screen instead of a confirmation.
		settings.findViewById(R.id.rl_login_out).performClick();
		Intent next = nextStarted(settings);
		assertEquals(SetChangePWDActivity.class.getName(), next.getComponent().getClassName());
		final Activity password = open(next);
		type(password, R.id.et_new_password, "abc123");
		type(password, R.id.et_confirm_password, "abc124");
		password.findViewById(R.id.change_password_comit).performClick();
		// Mismatched entries (abc123 against abc124) are refused with a toast before any request.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(password, R.id.et_confirm_password, "abc123");
		password.findViewById(R.id.change_password_comit).performClick();
		waitFor("the password set", () -> password.isFinishing());
		// The new password reaches the server's user record.
		assertEquals("abc123", user("13900000008").get("password").getAsString());

		// now logout asks to confirm, closes the tabs and forgets the sign-in
		settings = settings(main);
		settings.findViewById(R.id.rl_login_out).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation tells the user that the next sign-in needs account and password typed
		// by hand.
		assertTrue(textOf(confirm.getWindow().getDecorView()).contains("下次登录时需要手动输入账号和密码"));
		findText(confirm.getWindow().getDecorView(), "退出").performClick();
		settle();
		assertTrue(main.isFinishing());
		TabActivity start = launch();
		// After logout the start finishes again, proving the stored sign-in was forgotten.
		assertTrue(start.isFinishing());
		final Activity login = open(nextStarted(start));
		type(login, R.id.et_account, "13900000008");
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.bt_login).performClick();
		waitFor("signed in", () -> login.isFinishing());
		assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// The sign-in with the new password sets the current user to the account created at
		// sign-up.
		assertEquals(user("13900000008").get("userid").getAsString(), ApplicationBase.currentUser.getUserid());
	}

	/** Taps the avatar, picks a picture and has it cropped: the crop's result starts the upload. */
	private static void pickAndCropAvatar(UserDetailActivity step) throws Exception {
		ShadowActivity shadow = Shadows.shadowOf(step);
		step.findViewById(R.id.imIcon).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		// The gallery's answer is a file Uri delivered as the chooser's result, which makes the
		// screen start CropPhoto.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));
		Intent cropIntent = shadow.getNextStartedActivity();
		assertEquals(CropPhoto.class.getName(), cropIntent.getComponent().getClassName());
		ActivityController<CropPhoto> crop = Robolectric.buildActivity(CropPhoto.class, cropIntent).setup();
		// CropPhoto finishes with RESULT_OK as soon as it is set up, and its result intent is
		// handed back to trigger the upload.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop.get()).getResultCode());
		shadow.receiveResult(cropIntent, Activity.RESULT_OK, Shadows.shadowOf(crop.get()).getResultIntent());
	}

	/**
	 * Signs up from the start: the sign-in screen's register button, the number, the SMS code (an empty number and
	 * a wrong code refused), then step 2 with isRegister.
	 */
	private UserDetailActivity signUp(String mobile) throws Exception {
		TabActivity start = launch();
		Activity login = open(nextStarted(start));
		login.findViewById(R.id.btn_register).performClick();
		final Activity register = open(nextStarted(login));
		assertTrue(register instanceof RegisterActivity);
		register.findViewById(R.id.register_login_text_get_verification_code).performClick();
		// An empty number is refused locally: the toast appears and no /verifycode.php request is
		// made.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("/verifycode.php"));

		type(register, R.id.et_mobile, mobile);
		register.findViewById(R.id.register_login_text_get_verification_code).performClick();
		waitFor("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read from the server's first stored verification code, the one just sent.
		String code = server.store.getAsJsonArray("verify_codes").get(0).getAsJsonObject().get("code").getAsString();
		// The wrong code is whichever of 000000 and 000001 differs from the real one: a real
		// 000000 yields 000001, and any other code yields 000000.
		type(register, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		register.findViewById(R.id.register_login_view_info_button).performClick();
		waitFor("the refusal", () -> "注册失败，请检查验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());

		// the SMS arrives and its code fills the field
		ServiceTest.SmsProvider inbox = Robolectric.setupContentProvider(ServiceTest.SmsProvider.class, "sms");
		inbox.add("7", "0", "【Elvoria】您的验证码是 " + code + "，5分钟内有效");
		register.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor("the code filled in", () -> code.equals(((EditText) register.findViewById(R.id.et_code)).getText().toString()));
		register.findViewById(R.id.register_login_view_info_button).performClick();
		waitFor("signed up", () -> register.isFinishing());
		Intent next = nextStarted(register);
		// The isRegister extra tells the profile screen it is the sign-up step.
		assertTrue(next.getBooleanExtra("isRegister", false));
		assertEquals(user(mobile).get("userid").getAsString(), ApplicationBase.currentUser.getUserid());
		// The profile fetch must finish before step 2 opens.
		waitFor("my profile", () -> ApplicationBase.userInfo != null);
		return (UserDetailActivity) open(next);
	}

	private static Activity settings(TabActivity main) throws Exception {
		// The settings screen is reached through the my tab's settings row, and each call opens a
		// fresh settings activity.
		Activity my = openTab(main, "tab5");
		my.findViewById(R.id.tableRow_set).performClick();
		Activity settings = open(nextStarted(my));
		assertTrue(settings instanceof MoreSettingActivity);
		return settings;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private JsonObject user(String mobile) {
		// Linear scan of the store's users by exact mobile; null when none matches, and callers
		// dereference the result at once.
		for (JsonElement u : server.store.getAsJsonArray("users"))
			if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString()))
				return u.getAsJsonObject();
		return null;
	}

	/** The test's own call: this account likes 10002 (13800000002). */
	private void like(String userid) {
		synchronized (server) {
			// JsonObject.add replaces any earlier list for this liker, so after each call the
			// liker likes only 10002.
			server.store.getAsJsonObject("profile").getAsJsonObject("favorites").add(userid, new JsonArray());
			server.store.getAsJsonObject("profile").getAsJsonObject("favorites").getAsJsonArray(userid).add("10002");
		}
	}

	private int count(String path) {
		int n = 0;
		synchronized (server) {
			// Requests are counted by exact path match under the server's monitor, the same one
			// held while editing the store.
			for (server.StubServer.Request r : server.requests)
				if (path.equals(r.path))
					n++;
		}
		return n;
	}

	private static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		// Unlike Start.print, hidden and empty views are included, and every TextView's text is
		// followed by a newline, so contains checks can span the whole dialog.
		if (view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	/** A picture file as a gallery would hand it over. */
	private static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 400 by 300 picture is large enough for the crop screen to work with.
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 300; y++)
				image.setRGB(x, y, (x * 31 + y * 17) & 0xFFFFFF);
		// The PNG is written to the app's cache directory so the app can open it through a file
		// Uri.
		ImageIO.write(image, "png", file);
		return file;
	}
}
