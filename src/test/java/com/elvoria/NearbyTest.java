/*
 * Robolectric tests drive the app's nearby tab against a StubServer and check both the screens and
 * the requests the server recorded. Most tests sign in with launchSignedIn, then open tab1 through
 * openNearbyTab, which returns only once the user list has rows. Helpers then read the rows as
 * UserBaseInfo items, click a row by nickname, filter server.requests by path and gather the text
 * of the latest dialog. A test changes what the server answers by editing server.store or
 * replacing a route, so the edit has to come before the request it is meant to affect. Started
 * screens are read with nextStarted and opened with open. Their results are handed back with
 * receiveResult, because nothing delivers them on its own.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.store.NearbyUserStore;
import com.elvoria.nearby.view.NearbyFilterActivity;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.nearby_new.NearbyActivityNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/** The nearby tab (main tab 1): nearby users, the ad, the filter and user search, the nearby posts page. */
public class NearbyTest extends AppTest {

	/** Signs in as 小明 (10001, a man) and opens the first tab, then waits for the nearby list. */
	private NearbyActivityNew openNearby() throws Exception {
		// Signs in as the first test user, whose answers in the tests below belong to user 10001.
		TabActivity main = launchSignedIn("13800000001", "123456");
		return openNearbyTab(main);
	}

	/**
	 * Opens tab1 on an existing main screen and blocks until at least one user row is shown. Tests
	 * that expect an empty list call openTab directly, since this wait would never finish.
	 */
	private NearbyActivityNew openNearbyTab(TabActivity main) throws Exception {
		// The content of tab1 is cast straight to NearbyActivityNew, so a different screen under
		// that tag fails here with a ClassCastException.
		final NearbyActivityNew nearby = (NearbyActivityNew) openTab(main, "tab1");
		waitFor("nearby users", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Re-reads the list on each poll, so the wait ends as soon as the first answer
				// fills the adapter.
				return !users(nearby).isEmpty();
			}
		});
		return nearby;
	}

	/**
	 * Only the ranking tab's retry fetches the app's config (the post tabs "dynamiclist_type" and the modules,
	 * nearlist_ad among them): the user opens it and taps it.
	 */
	private static ListView userList(Activity nearby) {
		// The list is looked up by id in the whole screen, and a missing view fails the test with
		// a clear message instead of a NullPointerException.
		View list = nearby.findViewById(R.id.plv_nearby_user_list);
		assertNotNull("no nearby list", list);
		// The pull-to-refresh wrapper holds the real ListView. Positions and items are read from
		// that inner view, so header rows such as the ad count as positions too.
		return ((com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
	}

	/** The users the list shows, in order (headers skipped). */
	private static List<UserBaseInfo> users(Activity nearby) {
		// Walks every adapter position and keeps only UserBaseInfo items. Headers and footers drop
		// out, while the order of the users is kept.
		List<UserBaseInfo> found = new ArrayList<UserBaseInfo>();
		ListView list = userList(nearby);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof UserBaseInfo)
				found.add((UserBaseInfo) list.getItemAtPosition(i));
		return found;
	}

	/**
	 * Maps the users to their nicknames in the same order, so two lists can be compared with
	 * equals.
	 */
	private static List<String> names(List<UserBaseInfo> users) {
		List<String> names = new ArrayList<String>();
		for (UserBaseInfo u : users)
			names.add(u.getNickname());
		return names;
	}

	/**
	 * Clicks the first row whose nickname matches exactly. The position is passed as the id too,
	 * and no row view is given, so the click goes to the list's item listener alone.
	 */
	private static void clickRow(Activity nearby, String nickname) {
		ListView list = userList(nearby);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof UserBaseInfo && nickname.equals(((UserBaseInfo) item).getNickname())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no row matched, and the assertion then always fails with the nickname
		// in its message.
		assertTrue("no row " + nickname, false);
	}

	/**
	 * Copies the recorded requests whose path equals the argument, in the order they were
	 * recorded.
	 */
	private List<StubServer.Request> requests(String path) {
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		// The copy is made while holding the lock of server.requests, so the loop reads the list
		// under the same monitor as any other code that locks it.
		synchronized (server.requests) {
			for (StubServer.Request r : server.requests)
				if (path.equals(r.path))
					found.add(r);
		}
		return found;
	}

	/**
	 * Returns the text of every TextView in the most recent dialog, one per line. It fails when no
	 * dialog has been shown.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		StringBuilder text = new StringBuilder();
		collectText(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	/**
	 * Depth-first and parent before children, so the text comes out in the order the views are
	 * laid out in the tree. Views that are neither TextViews nor groups add nothing.
	 */
	private static void collectText(View view, StringBuilder text) {
		if (view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}

	@Test
	public void firstTabListsTheWomenNearbyAndKeepsThemForTheNextStart() throws Exception {
		// Default sign-in, so the first load uses the default filter of a male user.
		NearbyActivityNew nearby = openNearby();
		// a man sees women by default: 小红, 丽丽 and 晓雯 (the secretary 8000 is hidden)
		List<String> shown = names(users(nearby));
		// The count and the names are checked separately, because the order of the rows is left to
		// the server's answer.
		assertEquals(3, shown.size());
		assertTrue(shown.containsAll(java.util.Arrays.asList("小红", "丽丽", "晓雯")));
		// The first recorded nearlist request is the one made when the tab opened. Its sex
		// parameter "2" and offset "0" mean the first page of women.
		StubServer.Request request = requests("/nearlist.php").get(0);
		assertEquals("2", request.param("sex", ""));
		assertEquals("0", request.param("offset", ""));
		// the first page is kept in tab_nearlist
		assertEquals(shown, names(NearbyUserStore.loadNearbyUsers()));
	}

	@Test
	public void aFailedAnswerKeepsTheCachedUsers() throws Exception {
		// The tab is opened twice on the same main screen, so the second visit can only show users
		// that were kept from the first.
		TabActivity main = launchSignedIn("13800000001", "123456");
		NearbyActivityNew first = openNearbyTab(main);
		List<String> shown = names(users(first));
		// Stops the running server and installs an unstarted one in the same field. Any further
		// request then gets no answer, and requests() reads the new, empty list.
		server.stop();
		server = new StubServer(new java.io.File("stubs/data")); // not started: nobody answers
		Activity again = openTab(main, "tab1");
		assertEquals(shown, names(users(again)));
		// Two settle passes give the failed request and its callbacks time to run before the rows
		// are checked again.
		settle();
		settle();
		assertEquals(shown, names(users(again)));
	}

	/** Nobody was nearby last time: the next visit shows the empty view, and an error answer leaves it there. */
	@Test
	public void anErrorAnswerLeavesTheEmptyView() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// Adding the three women to hidden_users leaves nobody for a male user to see, so the
		// first load comes back empty.
		com.google.gson.JsonArray hidden = server.store.getAsJsonObject("nearby").getAsJsonArray("hidden_users");
		for (String woman : new String[] { "10002", "10004", "10005" })
			hidden.add(woman);
		openTab(main, "tab1");
		waitFor("the empty list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test waits for the is_lock_user preference to read "0" and treats that as
				// the sign that the empty first answer has been handled.
				return "0".equals(com.weihua.tools.SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication())
						.getStringValue("is_lock_user"));
			}
		});
		// Installed only after the first load, so the empty answer is cached first and only the
		// reload on the next visit meets the error.
		server.route("/nearlist.php", new StubServer.Handler() {
			@Override
			public String answer(StubServer.Request request, com.google.gson.JsonObject store) {
				return "{\"errno\":500,\"content\":\"服务器忙\"}";
			}
		});
		// Counts the requests made so far, so the wait below can only end on a new request.
		final int asked = requests("/nearlist.php").size();
		Activity again = openTab(main, "tab1");
		// Checked at once, before any answer: the empty view comes from the cached empty result.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_nearby_list1).getVisibility());
		waitFor("the error answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("/nearlist.php").size() > asked;
			}
		});
		settle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_nearby_list1).getVisibility());
		assertTrue(users(again).isEmpty());
	}

	/** A user's voice signature plays from her row: the clip is fetched when it is asked for. */
	@Test
	public void aUsersVoiceSignaturePlaysFromHerRow() throws Exception {
		NearbyActivityNew nearby = openNearby();
		final ListView list = userList(nearby);
		int at = -1;
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof UserBaseInfo && "小红".equals(((UserBaseInfo) list.getItemAtPosition(i)).getNickname()))
				at = i;
		final UserBaseInfo her = (UserBaseInfo) list.getItemAtPosition(at);
		// Builds a fresh row view for her position and clicks its voice area. The click handler
		// works on the same UserBaseInfo the list holds.
		list.getAdapter().getView(at, null, list).findViewById(R.id.rl_user_signsound).performClick();
		waitFor("her clip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Her signsound changes from the server path to a local absolute path once the
				// clip has been downloaded, which is what ends the wait.
				return her.getSignsound().startsWith("/");
			}
		});
		// Exactly one download request for her clip shows that the file was fetched once, on
		// demand.
		assertEquals(1, requests("/sound/10002.amr").size());
		assertTrue(new java.io.File(her.getSignsound()).length() > 44);
		// A newly built row shows the playing animation, so the state is read from the entity or
		// the player rather than from the row that was clicked.
		assertEquals(View.VISIBLE, list.getAdapter().getView(at, null, list).findViewById(R.id.iv_user_signsound_anim).getVisibility());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		NearbyActivityNew nearby = openNearby();
		final int before = requests("/nearlist.php").size();
		ListView list = userList(nearby);
		// The list view itself acts as the scroll listener, so the scroll can be fed in without
		// touching the screen.
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) list;
		// The first visible row is 0 and the visible count equals the total count, so the last row
		// counts as on screen and the end of the list is reached.
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		// The idle state after the scroll is what asks for the next page, not the scroll alone.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("/nearlist.php").size() > before;
			}
		});
		settle();
		List<StubServer.Request> all = requests("/nearlist.php");
		// The newest nearlist request starts at offset 20, one page on from the first request's
		// offset 0.
		assertEquals("20", all.get(all.size() - 1).param("offset", ""));
		// the last page was empty: the three rows stay, none repeated
		assertEquals(3, users(nearby).size());
	}

	@Test
	public void theNearbyAdIsShownAndOpensItsPage() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		NearbyActivityNew nearby = openNearbyTab(main);
		waitFor("the ad", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !requests("/adinfo.php").isEmpty();
			}
		});
		// The ad WebView sits inside the list's header, so it is looked up in the list and not in
		// the screen. It may be null until the header is added, which the wait allows for.
		final WebView ad = (WebView) userList(nearby).findViewById(R.id.webView_ad);
		waitFor("the ad page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ad != null && Shadows.shadowOf(ad).getLastLoadedUrl() != null;
			}
		});
		// The ad was asked for with type "1", the kind the nearby tab uses.
		assertEquals("1", requests("/adinfo.php").get(0).param("type", ""));
		assertEquals("http://ad.service.example/nearby/1.html", Shadows.shadowOf(ad).getLastLoadedUrl());
		// Robolectric's WebView loads nothing, so the page-finished callback is called by hand.
		// The ad only becomes visible after that.
		Shadows.shadowOf(ad).getWebViewClient().onPageFinished(ad, Shadows.shadowOf(ad).getLastLoadedUrl());
		settle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		// Tapping the ad opens its URL as a plain VIEW intent.
		Intent open = nextStarted(nearby);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://ad.service.example/nearby/1.html", open.getDataString());

		// the next time the ad is refused: the kept ad stays, on the screen and for the next start
		server.route("/adinfo.php", (request, store) -> "{\"errno\":1,\"content\":\"参数错误\"}");
		// A second visit to the tab while the ad route returns an error.
		final NearbyActivityNew again = openNearbyTab(main);
		waitFor("the ad asked again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly two ad requests show that the second visit asked again.
				return requests("/adinfo.php").size() == 2;
			}
		});
		settle();
		assertNotNull(userList(again).findViewById(R.id.webView_ad));
		// The ad from the first answer is still kept under nearbyAdInfo in the app settings.
		assertTrue(ApplicationBase.appSettings.getString("nearbyAdInfo", "").contains("nearby/1.html"));
	}

	@Test
	public void theNearbyPostPagesLeaveNoReceiverWhenTheScreenIsDestroyed() throws Exception {
		// The action the posts pages listen on, used only to ask the shadow application whether a
		// receiver is registered for it.
		Intent genderChanged = new Intent("com.elvoria.get.new_dynamic_list_new.action");
		NearbyActivityNew nearby = openNearby();
		assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(genderChanged));
		// Pause, stop and destroy are called in the order Android uses. The receiver has to be
		// gone once destroy returns.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(nearby);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(nearby);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(nearby);
		assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(genderChanged));
	}

	@Test
	public void aRowOpensTheUsersProfile() throws Exception {
		NearbyActivityNew nearby = openNearby();
		clickRow(nearby, "丽丽");
		Intent intent = nextStarted(nearby);
		assertEquals(UserInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10004", intent.getStringExtra("userid"));
	}

	@Test
	public void theSameCityFilterIsAVipRightOfMyProfile() throws Exception {
		// Without the VIP right, the same-city button leaves the filter open and shows a dialog
		// with the open-VIP message.
		Activity filter = open(nextStartedFilter(openNearby()));
		filter.findViewById(R.id.city_button).performClick();
		assertFalse(filter.isFinishing());
		assertTrue(dialogText().contains(filter.getString(R.string.open_vip_dialog_msg)));

		// a VIP now (the test's own call): signed in again, my profile brings the right
		for (com.google.gson.JsonElement user : server.store.getAsJsonArray("users"))
			if ("10001".equals(user.getAsJsonObject().get("userid").getAsString()))
				user.getAsJsonObject().getAsJsonObject("vip_perm").addProperty("nearlist_search_enable", "1");
		// Signing in again makes the app fetch the profile with the nearlist_search_enable flag
		// set just above. The same button then closes the filter with RESULT_OK.
		filter = open(nextStartedFilter(openNearby()));
		filter.findViewById(R.id.city_button).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());

		// and keeps it after a restart: a new process with the sign-in stored fetches my profile
		newProcess();
		// launch() passes no credentials, so the tab opens only if the stored sign-in is used.
		NearbyActivityNew nearby = openNearbyTab(launch());
		// The filter is opened only once the refetched profile carries its vip_perm, or the button
		// would still show the dialog.
		waitFor("my profile", () -> ApplicationBase.currentUser.getVip_perm() != null);
		filter = open(nextStartedFilter(nearby));
		filter.findViewById(R.id.city_button).performClick();
		assertTrue(filter.isFinishing());
	}

	/**
	 * Taps the title bar's left button and returns the intent it started, which tests open as the
	 * filter screen.
	 */
	private static Intent nextStartedFilter(NearbyActivityNew nearby) {
		nearby.findViewById(R.id.leftButton).performClick();
		return nextStarted(nearby);
	}

	@Test
	public void theGenderFilterReloadsTheListAndMyRowOpensMyPage() throws Exception {
		final NearbyActivityNew nearby = openNearby();
		nearby.findViewById(R.id.leftButton).performClick();
		Intent filter = nextStarted(nearby);
		assertEquals(NearbyFilterActivity.class.getName(), filter.getComponent().getClassName());
		// The user-list filter is started with isNear "0". The posts page starts a different
		// filter.
		assertEquals("0", filter.getStringExtra("isNear"));
		Activity filterScreen = open(filter);
		filterScreen.findViewById(R.id.sex_button_boy).performClick();
		assertTrue(filterScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filterScreen).getResultCode());
		Intent result = Shadows.shadowOf(filterScreen).getResultIntent();
		// Choosing men returns sex 1, and the next nearlist request must carry sex "1".
		assertEquals(1, result.getIntExtra("sex", 0));
		// Robolectric does not pass a result back by itself, so the test gives the filter's result
		// to the nearby screen.
		Shadows.shadowOf(nearby).receiveResult(filter, Activity.RESULT_OK, result);
		waitFor("the men nearby", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(users(nearby)).contains("阿杰");
			}
		});
		List<StubServer.Request> all = requests("/nearlist.php");
		assertEquals("1", all.get(all.size() - 1).param("sex", ""));
		// Two men are shown, and one of them is the signed-in user himself.
		assertEquals(2, users(nearby).size());
		assertTrue(names(users(nearby)).contains("小明"));
		// His own row opens MyInfoActivity with his id instead of the detail page used for others.
		clickRow(nearby, "小明");
		Intent mine = nextStarted(nearby);
		assertEquals(MyInfoActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("10001", mine.getStringExtra("userid"));
	}

	@Test
	public void theFilterSearchesAUserByName() throws Exception {
		NearbyActivityNew nearby = openNearby();
		nearby.findViewById(R.id.leftButton).performClick();
		final Activity filter = open(nextStarted(nearby));
		// The search button is kept so it can be clicked again for the second search.
		View search = filter.findViewById(R.id.search_button);
		((EditText) filter.findViewById(R.id.search_edit)).setText("小红");
		search.performClick();
		waitFor("the search", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place, so nextStarted can still
				// take it below.
				return Shadows.shadowOf(filter).peekNextStartedActivity() != null;
			}
		});
		Intent found = nextStarted(filter);
		assertEquals(UserInfoDetailActivity.class.getName(), found.getComponent().getClassName());
		// The search sent the text as the username parameter of getinfo and opened the found
		// user's page.
		assertEquals("10002", found.getStringExtra("userid"));
		assertEquals("小红", requests("/getinfo.php").get(0).param("username", ""));

		// nobody by that name: the server's answer is shown, nothing opens
		((EditText) filter.findViewById(R.id.search_edit)).setText("无名氏");
		search.performClick();
		waitFor("the answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the second getinfo request and for a dialog that shows the server's
				// not-found text. dialogText is called only after a dialog exists, because it
				// fails without one.
				return requests("/getinfo.php").size() == 2 && ShadowDialog.getLatestDialog() != null
						&& dialogText().contains("没有找到该用户");
			}
		});
		// The first result was already taken by nextStarted, so null here means the second search
		// started nothing.
		assertEquals(null, Shadows.shadowOf(filter).getNextStartedActivity());
	}

	/** The nearby posts page: tabs from the server's blog_tabs, each list loaded; a failed post is resent. */
	@Test
	public void thePostsPageListsPostsAndResendsAFailedOne() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final NearbyActivityNew nearby = openNearbyTab(main);
		List<ListView> lists = openPosts(nearby);
		StringBuilder tabs = new StringBuilder();
		// The tab titles are read as text from the vip_tab strip.
		collectText(nearby.findViewById(R.id.vip_tab), tabs);
		assertTrue(tabs.toString(), tabs.toString().contains("最新") && tabs.toString().contains("热门"));
		List<String> types = new ArrayList<String>();
		// Collects the type of every blog_list request, so the check covers each tab's list
		// whatever order they loaded in.
		for (StubServer.Request r : requests("/blog_list.php"))
			types.add(r.param("type", ""));
		assertTrue(types.containsAll(java.util.Arrays.asList("new", "hot", "near")));

		// one of my posts failed to upload and waits in the local queue
		ListView list = lists.get(0);
		// The first post of the first tab is turned into a post that failed to upload.
		ListAdapter adapter = list.getAdapter();
		BlogEntity post = (BlogEntity) adapter.getItem(0);
		// The local id, source index, upload state and retry count set here are what the retry
		// broadcast and the queue check below look for.
		post.setLocalid("local-1");
		post.setFromindex(1);
		post.setIsUploadSuccess(2);
		post.setRetrytime(3);
		BlogDao queue = BlogDao.getInstance("10001");
		// Stored in user 10001's local post queue, where the upload side can find it by its local
		// id.
		queue.insert(post);
		// A fresh row view for the changed post shows the retry button.
		View row = adapter.getView(0, null, list);
		View retry = row.findViewById(R.id.blog_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		Intent sent = null;
		// The last broadcast with this action is kept, so earlier broadcasts of the same kind do
		// not count.
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.elvoria.IICallService.nofince".equals(i.getAction()))
				sent = i;
		assertNotNull(sent);
		assertEquals(10, sent.getIntExtra("event_tag", -1));
		assertEquals("local-1", sent.getStringExtra("blogTaskId"));
		assertEquals(1, sent.getIntExtra("fromindex", 0));
		// After the tap a fresh row hides the retry button again.
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.blog_retry).getVisibility());
		// the service found the post by its local id and reset its retries
		waitFor("the service", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the queue until the local-1 entry shows zero retries. The reset is done by
				// whatever handles the broadcast, not by the test.
				for (BlogEntity b : BlogDao.getInstance("10001").query(0, 1))
					if ("local-1".equals(b.getLocalid()))
						return b.getRetrytime() == 0;
				return false;
			}
		});
	}

	/** Switches to the posts page and waits until each tab's list has loaded. */
	private static List<ListView> openPosts(NearbyActivityNew nearby) throws Exception {
		// Tapping the second top tab switches to the posts page, whose right title button becomes
		// visible.
		nearby.findViewById(R.id.tab2_layout).performClick();
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.rightButton).getVisibility());
		final List<ListView> lists = new ArrayList<ListView>();
		// Finds every post list in the window's view tree, one for each tab that is built.
		collectPostLists(nearby.getWindow().getDecorView(), lists);
		assertFalse(lists.isEmpty());
		waitFor("the posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ListView list : lists)
					if (list.getAdapter() == null || list.getAdapter().getCount() == 0)
						return false;
				return true;
			}
		});
		return lists;
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds a fresh row each time, so the text reflects the entity's current state rather
		// than a view that was drawn earlier.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A post is praised once (the server keeps it); a second tap only says so; a tap opens it. Its voice clip plays and stops. */
	@Test
	public void aPostIsPraisedOnceAndItsVoiceClipPlaysAndStops() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		NearbyActivityNew nearby = openNearbyTab(main);
		ListView list = openPosts(nearby).get(0);
		int at = -1, voiced = -1;
		// Walking from the end, at and voiced finish on the lowest matching index. For example, if
		// rows 0 and 2 are not praised, at ends as 0. If no row matches, the index stays -1 and
		// getItem fails.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			BlogEntity b = (BlogEntity) list.getAdapter().getItem(i);
			if (!"1".equals(b.getIs_praise()))
				at = i;
			if (b.getSound() != null && !b.getSound().isEmpty())
				voiced = i;
		}
		final BlogEntity post = (BlogEntity) list.getAdapter().getItem(at);
		// The praise count shown on the row before the tap, so the expected count is one more.
		final int praises = Integer.parseInt(rowText(list, at, R.id.blog_praises));
		list.getAdapter().getView(at, null, list).findViewById(R.id.blog_praises).performClick();
		waitFor("the praise", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(post.getIs_praise());
			}
		});
		assertEquals(String.valueOf(praises + 1), rowText(list, at, R.id.blog_praises));
		assertEquals(post.getId(), requests("/blog_praises.php").get(0).param("blog_id", ""));
		// The server's store now records this post as praised by 10001.
		assertTrue(server.store.getAsJsonArray("blog_praises").toString().contains("\"blog_id\":\"" + post.getId() + "\",\"userid\":\"10001\""));
		list.getAdapter().getView(at, null, list).findViewById(R.id.blog_praises).performClick();
		settle();
		// A second tap sends no second request and only shows a toast.
		assertEquals(1, requests("/blog_praises.php").size());
		assertEquals("你已经赞过了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// a tap on the row opens the post
		list.getAdapter().getView(at, null, list).performClick();
		Intent details = nextStarted(nearby);
		assertEquals(com.elvoria.dynamic.view.Dynamic_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals(post.getId(), ((BlogEntity) details.getSerializableExtra("entity")).getId());
		// The details screen gets the post itself and its row position.
		assertEquals(at, details.getIntExtra("position", -1));

		// the clip was fetched before (its path is kept per post): a tap plays it, a second tap stops it
		byte[] wav = new byte[44 + 160000]; // 10 s of silence: a WAV head with a byte rate of 16000
		// The RIFF and WAVE tags go at offsets 0 and 8 of the standard WAV layout. The other
		// header bytes stay zero.
		System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
		System.arraycopy("WAVE".getBytes(), 0, wav, 8, 4);
		// Offset 28 is where the WAV header keeps the byte rate, stored low byte first. Together
		// with the 160000 data bytes it gives the length stated above.
		wav[28] = (byte) 0x80;
		wav[29] = (byte) 0x3E;
		java.io.File clip = new java.io.File(com.elvoria.common.util.AppPaths.soundDir, "clip.wav");
		clip.getParentFile().mkdirs();
		java.nio.file.Files.write(clip.toPath(), wav);
		BlogEntity withClip = (BlogEntity) list.getAdapter().getItem(voiced);
		// Maps the post id to the local file, so the tap plays it without a download.
		AppPrefs.putSoundPath(withClip.getId(), clip.getPath());
		list.getAdapter().getView(voiced, null, list).findViewById(R.id.blog_sound).performClick();
		settle();
		// The row label starts with ■ while the clip plays and with ▶ once it has stopped.
		assertTrue(rowText(list, voiced, R.id.blog_sound).startsWith("■"));
		list.getAdapter().getView(voiced, null, list).findViewById(R.id.blog_sound).performClick();
		settle();
		assertTrue(rowText(list, voiced, R.id.blog_sound).startsWith("▶"));
	}

	/** On the posts page the filter's gender reloads every tab's list with it. */
	@Test
	public void thePostsFilterReloadsTheListsByGender() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		final NearbyActivityNew nearby = openNearbyTab(main);
		final List<ListView> lists = openPosts(nearby);
		nearby.findViewById(R.id.leftButton).performClick();
		Intent filter = nextStarted(nearby);
		assertEquals(com.elvoria.dynamic.view.DynamicFilterActivity.class.getName(), filter.getComponent().getClassName());
		Activity filterScreen = open(filter);
		// Choosing women in the posts filter must reload the lists with gender "2".
		filterScreen.findViewById(R.id.sex_button_girl).performClick();
		Shadows.shadowOf(nearby).receiveResult(filter, Activity.RESULT_OK, Shadows.shadowOf(filterScreen).getResultIntent());
		waitFor("the women's posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts the first-page requests for women, and needs at least one for each post
				// list.
				int reloaded = 0;
				for (StubServer.Request r : requests("/blog_list.php"))
					if ("2".equals(r.param("gender", "")) && "0".equals(r.param("offset", "")))
						reloaded++;
				return reloaded >= lists.size();
			}
		});
		settle();
		// Every post left in the first list belongs to one of the three women.
		for (int i = 0; i < lists.get(0).getAdapter().getCount(); i++)
			assertTrue(java.util.Arrays.asList("10002", "10004", "10005")
					.contains(((BlogEntity) lists.get(0).getAdapter().getItem(i)).getUserid()));
	}

	/** Pulling the user list down asks for the first page again and shows who is new nearby. */
	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		final NearbyActivityNew nearby = openNearby();
		// Builds a new user as a copy of 10002's record with a new id, username and nickname.
		com.google.gson.JsonObject newcomer = null;
		for (com.google.gson.JsonElement e : server.store.getAsJsonArray("users"))
			if ("10002".equals(e.getAsJsonObject().get("userid").getAsString()))
				newcomer = e.getAsJsonObject().deepCopy();
		newcomer.addProperty("userid", "10050");
		newcomer.addProperty("username", "13800000050");
		newcomer.addProperty("nickname", "新来的");
		// The store is changed while holding the server's lock.
		synchronized (server) {
			server.store.getAsJsonArray("users").add(newcomer);
		}
		// Moves the main looper's clock on by two seconds and runs what falls due before the pull.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		((com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView) nearby
				.findViewById(R.id.plv_nearby_user_list)).b(true);
		// The pull has to ask for offset 0 again, and the new user must appear among the rows.
		waitFor("the new user", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(users(nearby)).contains("新来的");
			}
		});
		List<StubServer.Request> all = requests("/nearlist.php");
		assertEquals("0", all.get(all.size() - 1).param("offset", ""));
		// Four users are shown now, and the cached first page matches them.
		assertEquals(4, users(nearby).size());
		assertEquals(names(users(nearby)), names(NearbyUserStore.loadNearbyUsers()));
	}

	/** Back on the tab: a list loaded moments ago stays, one older than three minutes is loaded again. */
	@Test
	public void aStaleListIsReloadedOnResume() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// Reads tab1's intent from its tab spec, so the screen can be built with its own
		// controller, which allows direct pause and resume.
		Intent tab1 = Shadows.shadowOf(Shadows.shadowOf(main.getTabHost()).getSpecByTag("tab1")).getContentAsIntent();
		org.robolectric.android.controller.ActivityController<NearbyActivityNew> screen = org.robolectric.Robolectric
				.buildActivity(NearbyActivityNew.class, tab1).setup();
		final NearbyActivityNew nearby = screen.get();
		waitFor("nearby users", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !users(nearby).isEmpty();
			}
		});
		final int loads = requests("/nearlist.php").size();
		// A pause and resume right after the load makes no new nearlist request.
		screen.pause().resume();
		settle();
		assertEquals(loads, requests("/nearlist.php").size());
		// four minutes later (the view keeps the time of its last load)
		java.lang.reflect.Field page = NearbyActivityNew.class.getDeclaredField("nearbyView");
		page.setAccessible(true);
		java.lang.reflect.Field loaded = com.elvoria.nearby_new.NearByView.class.getDeclaredField("lastRefreshTime");
		loaded.setAccessible(true);
		// Moves the last load four minutes back. For example, a load at T is stored as T minus
		// 240000 ms, older than the three-minute limit.
		loaded.setLong(page.get(nearby), loaded.getLong(page.get(nearby)) - 4 * 60 * 1000);
		screen.pause().resume();
		waitFor("the reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly one more request, made on resume from offset 0.
				return requests("/nearlist.php").size() == loads + 1;
			}
		});
		List<StubServer.Request> all = requests("/nearlist.php");
		assertEquals("0", all.get(all.size() - 1).param("offset", ""));
	}

	/**
	 * Once a view matches, its children are not searched, so lists nested inside a found list are
	 * not collected.
	 */
	private static void collectPostLists(View view, List<ListView> lists) {
		if (view.getId() == R.id.pull_refresh_list)
			lists.add(((com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView) view).getRefreshableView());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectPostLists(((ViewGroup) view).getChildAt(i), lists);
	}
}
