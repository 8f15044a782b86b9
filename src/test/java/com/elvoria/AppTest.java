package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TabHost;

import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.common.database.UserDatabaseHelper;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.view.activity.NewRecommendations;
import com.weihua.tools.SharePreferenceHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import server.StubServer;

/** Base of the tests that run the app as the program starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(new File("stubs/data")).start();
		newProcess();
	}

	/** Empties the app's static state as a new process has it; preferences and databases stay. */
	protected static void newProcess() throws Exception {
		// the per-user databases are app singletons: each test's new app opens its own
		java.lang.reflect.Field instance = UserDatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		java.lang.reflect.Field helpers = UserDatabaseHelper.class.getDeclaredField("instances");
		helpers.setAccessible(true);
		((java.util.Map<?, ?>) helpers.get(null)).clear();
		// a new process holds no signed-in user
		ApplicationBase.userInfo = null;
		ApplicationBase.currentUser = ApplicationBase.loginUser = ApplicationBase.loginInfo = null;
		// nor gifts ticked in a gift shop (only a destroyed shop resets the count)
		GiftShopActivity.selectedGiftCount = 0;
		// so is the weihua preference helper: it is to read this test's preferences
		java.lang.reflect.Field prefs = SharePreferenceHelp.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
		// and the support broadcast manager, whose receivers belong to the previous test's screens
		java.lang.reflect.Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
		// and the file provider's folders, which are the previous test's app folders
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Holds back the answers to this path's requests that pass the test until the latch opens; the server answers the
	 * others meanwhile.
	 */
	protected CountDownLatch hold(String path, Predicate<StubServer.Request> which) {
		final CountDownLatch latch = new CountDownLatch(1);
		final StubServer.Handler route = server.route(path, null);
		server.route(path, (request, store) -> {
			try {
				while (latch.getCount() > 0 && which.test(request))
					server.wait(25); // lets the others through
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return route.answer(request, store);
		});
		return latch;
	}

	/** Runs the main looper until the condition holds: answers come back from worker threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(25);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Lets pending work run for a while, for checks that something did not happen. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	/**
	 * Starts the launcher from the manifest's launcher intent, as a device does, and creates the background
	 * service that it starts. With a stored sign-in it shows the tabs (once the tab config has arrived); without one
	 * it has opened the sign-in screen and closed.
	 */
	protected static TabActivity launch() throws Exception {
		final TabActivity main = (TabActivity) Start.launch();
		Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null)
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
					.create().startCommand(0, 1);
		waitFor("the tabs", () -> main.isFinishing() || Shadows.shadowOf(main.getTabHost()).getSpecByTag("tab1") != null);
		return main;
	}

	/**
	 * Starts the program and signs in with an account of stubs/data/users.json on the sign-in screen it shows; the
	 * background service then fetches my profile.
	 */
	protected static TabActivity launchSignedIn(String account, String password) throws Exception {
		TabActivity start = launch();
		if (!start.isFinishing()) {
			// someone else is signed in: logout first
			logout(start);
			start = launch();
		}
		final Activity login = open(nextStarted(start));
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		waitFor("signed in", () -> login.isFinishing());
		final TabActivity main = (TabActivity) open(nextStarted(login));
		for (Activity closed : new Activity[] { start, login }) {
			// the system's part for a finished screen
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(closed);
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(closed);
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		}
		waitFor("the tabs and my profile", () -> Shadows.shadowOf(main.getTabHost()).getSpecByTag("tab1") != null
				&& ApplicationBase.userInfo != null);
		return main;
	}

	/** Logs out from my tab's settings, as a user would. */
	protected static void logout(TabActivity main) throws Exception {
		Activity my = openTab(main, "tab5");
		my.findViewById(R.id.tableRow_set).performClick();
		open(nextStarted(my)).findViewById(R.id.rl_login_out).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
	}

	/** Builds the screen of the launcher's tab with this tag, as the TabHost would. */
	protected static Activity openTab(TabActivity main, String tag) throws Exception {
		TabHost tabs = main.getTabHost();
		TabHost.TabSpec spec = Shadows.shadowOf(tabs).getSpecByTag(tag);
		assertNotNull("no tab " + tag, spec);
		return open(Shadows.shadowOf(spec).getContentAsIntent());
	}

	/** What the launcher's tab with this tag says (its label, with its badge). */
	protected static String tabLabel(TabActivity main, String tag) {
		TabHost.TabSpec spec = Shadows.shadowOf(main.getTabHost()).getSpecByTag(tag);
		return ((TextView) Shadows.shadowOf(spec).getIndicatorAsView()).getText().toString();
	}

	/** Builds the activity an intent names, as the system does for startActivity: from a copy of the intent and its extras. */
	protected static Activity open(Intent intent) throws Exception {
		assertNotNull("no activity started", intent);
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The next activity that this one started (and asserts there is one), past the new-user recommendations, which the
	 * service opens when its answer comes, also between a click and the screen that it started.
	 */
	protected static Intent nextStarted(Activity activity) {
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		while (intent != null && intent.getComponent() != null
				&& NewRecommendations.class.getName().equals(intent.getComponent().getClassName()))
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
		return intent;
	}

	/** The gift grid of the shop's page at this position. */
	protected static GridView grid(FragmentActivity shop, int page) {
		int i = 0;
		for (Fragment f : shop.getSupportFragmentManager().getFragments())
			if (f instanceof GiftShopActivity.GiftShopFragment && f.getView() != null && i++ == page)
				return (GridView) f.getView().findViewById(R.id.grid);
		return null;
	}

	/** Taps the add cell of a picture grid (its tag 100) and answers the system picker with a picture file of that name. */
	protected static void pickPicture(Activity screen, View grid, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 4, 0xFF8800);
		ImageIO.write(image, "png", file);
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		grid.findViewWithTag(100).performClick();
		Intent pick = nextStarted(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The shown text view under root with this text; null when there is none. */
	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.getVisibility() == View.VISIBLE)
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
