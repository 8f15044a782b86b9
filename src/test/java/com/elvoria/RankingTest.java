/*
 * Drives the ranking tab (tab3) of a signed-in app against the stub server and checks both what it
 * shows and what it asks the server for. Helpers open the tab, step through nested ViewPagers to
 * the current page fragment and its list, and filter the server's recorded requests by path and by
 * the "type" parameter. Each test reads rows only after waitFor has seen them and the main looper
 * has idled, so child views exist. Tests that need other data edit server.store before opening the
 * tab, because the config and lists are fetched as the tab opens.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.view.NearbyUserFragment;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.ranking.entity.RankingUser;
import com.elvoria.ranking.views.list.LoveRankingListFragment;
import com.elvoria.ranking.views.list.RankingListFragment;
import com.elvoria.ranking.views.list.SubRankingPagerFragment;
import com.elvoria.view.activity.RankingActivity;
import com.elvoria.view.activity.SetHelpActivity;
import com.elvoria.view.fragment.FragmentTabAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The ranking tab (main tab 3): its tabs from the fetched config, its lists, paging and the pages they open. */
public class RankingTest extends AppTest {
	/**
	 * Kept so a later test can open tab3 a second time on the same main activity.
	 */
	private TabActivity main;

	/** Signs in and opens the ranking tab: with no config stored yet it shows the empty state. */
	private RankingActivity openRanking() throws Exception {
		main = launchSignedIn("13800000001", "123456");
		return (RankingActivity) openTab(main, "tab3");
	}

	/** Opens the ranking tab, which builds its tabs from the config fetched at the start. */
	private RankingActivity openRankingTabs() throws Exception {
		RankingActivity ranking = openRanking();
		final ViewPager pager = (ViewPager) ranking.findViewById(R.id.pager);
		// The tab count comes from the config answer, which arrives later, so this polls instead
		// of asserting at once.
		waitFor("ranking tabs", () -> pager.getAdapter().getCount() > 0);
		return ranking;
	}

	/** The page shown by the pager under this view. */
	private static Fragment page(View root) {
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		return ((FragmentTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	private static ListView list(Fragment fragment) {
		// Reaches the ListView inside the fragment's pull-to-refresh container through k().
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list)).k();
	}

	/** The first list of the ranking tab (魅力榜 / 日榜), once its rows are in. */
	private static ListView charmDayRows(RankingActivity ranking) throws Exception {
		// The outer pager's current page is the sub-ranking pager, and that pager's current page
		// is the day list.
		final Fragment day = page(page(ranking.getWindow().getDecorView()).getView());
		waitFor("ranking rows", () -> list(day).getAdapter().getCount() > 0);
		// Idling lets the list lay out its child rows, so callers can use getChildAt afterwards.
		ShadowLooper.idleMainLooper();
		return list(day);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<StubServer.Request> requests(String path) {
		// The matches are copied while the server's monitor is held, so callers can iterate the
		// result without the lock.
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		synchronized (server) {
			for (StubServer.Request request : server.requests)
				if (path.equals(request.path))
					found.add(request);
		}
		return found;
	}

	/** The page requests the server got for one ranking type. */
	private List<StubServer.Request> pages(String type) {
		// For example, after the first page and one load-more of the day list this holds two
		// requests, with offsets "0" and "20".
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		for (StubServer.Request request : requests("/ranklist"))
			if (type.equals(request.params.get("type")))
				found.add(request);
		return found;
	}

	/** Scrolls the list to its last row and lets it rest there, as a user's fling does. */
	private static void scrollToEnd(ListView list) {
		// Moving the selection alone does not fire the scroll listener. After idling, the end of a
		// fling is replayed by hand: onScroll with the visible window and the total count, then
		// the idle state. The cast needs the list itself to implement OnScrollListener.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) list;
		scroll.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void rankingTabBuildsItsTabsFromTheConfigFetchedAtTheStart() throws Exception {
		RankingActivity ranking = openRanking();
		ViewPager pager = (ViewPager) ranking.findViewById(R.id.pager);
		assertEquals(1, requests("/abc.php").size());
		assertEquals("12", requests("/abc.php").get(0).params.get("index"));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("魅力榜", pager.getAdapter().getPageTitle(0));
		assertEquals("土豪榜", pager.getAdapter().getPageTitle(1));
		assertEquals("爱情榜", pager.getAdapter().getPageTitle(2));
		assertEquals(View.GONE, ranking.findViewById(R.id.refreshLayout).getVisibility());
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.indicator).getVisibility());
		assertTrue(AppPrefs.getString("ranklist_type", "").contains("tuhao_week"));
	}

	@Test
	public void nearbyPageFirstInTheConfigListsTheUsersNearbyTheFirstTimeItShows() throws Exception {
		// A nearbyUser entry is put before the existing ones, so it becomes the first tab.
		JsonObject nearby = new JsonObject();
		nearby.addProperty("name", "nearbyUser");
		nearby.addProperty("title", "身边");
		JsonArray types = new JsonArray();
		types.add(nearby);
		types.addAll(server.store.getAsJsonObject("distributor").getAsJsonArray("ranklist"));
		server.store.getAsJsonObject("distributor").add("ranklist", types);
		// the config fetched at the start turns the same-city search on
		server.store.getAsJsonObject("distributor").getAsJsonObject("modules").addProperty("nearlist_search", "1");

		RankingActivity ranking = openRankingTabs();
		assertEquals("身边", ((ViewPager) ranking.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
		final Fragment page = page(ranking.getWindow().getDecorView());
		assertTrue(page instanceof NearbyUserFragment);
		final ListView users = ((PullToRefreshListView) page.getView().findViewById(R.id.plv_nearby_user_list)).k();
		// of the women nearby, 晓雯 is in my city
		waitFor("the users nearby", () -> users.getItemAtPosition(users.getCount() - 1) instanceof UserBaseInfo);
		assertEquals("晓雯", ((UserBaseInfo) users.getItemAtPosition(users.getCount() - 1)).getNickname());
		assertEquals("1", requests("/nearlist.php").get(0).params.get("iscity"));
		// Settling and counting again shows the nearby list is requested only once, not again
		// after the page settles.
		settle();
		assertEquals(1, requests("/nearlist.php").size());
	}

	@Test
	public void typeWithSubRanksOpensANestedPagerOfLists() throws Exception {
		RankingActivity ranking = openRankingTabs();
		Fragment charm = page(ranking.getWindow().getDecorView());
		assertTrue(charm instanceof SubRankingPagerFragment);
		ViewPager subPager = (ViewPager) charm.getView().findViewById(R.id.pager);
		assertEquals(2, subPager.getAdapter().getCount());
		assertEquals("周榜", subPager.getAdapter().getPageTitle(1));
		assertTrue(page(charm.getView()) instanceof RankingListFragment);

		subPager.setCurrentItem(1);
		final Fragment week = page(charm.getView());
		waitFor("weekly rows", () -> list(week).getAdapter().getCount() > 0);
		// Exactly one charm_week page request is expected once the second inner page is selected.
		assertEquals(1, pages("charm_week").size());
		assertEquals("丽丽", ((RankingUser) list(week).getAdapter().getItem(0)).getNickname());
	}

	@Test
	public void rankingListLoadsItsFirstPage() throws Exception {
		ListView rows = charmDayRows(openRankingTabs());
		StubServer.Request request = pages("charm_day").get(0);
		assertEquals("0", request.params.get("offset"));
		assertEquals("20", request.params.get("limit"));
		assertEquals(5, rows.getAdapter().getCount());
		View first = rows.getChildAt(0);
		assertEquals("小红", text(first, R.id.nameTextView));
		assertEquals("1", text(first, R.id.orderTextView));
		assertEquals("魅力值 860", text(first, R.id.giftPointsTextView));
		assertEquals("丽丽", text(rows.getChildAt(1), R.id.nameTextView));
		assertTrue(AppPrefs.getString("ranklist_charm_day", "").contains("10002"));
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		// Twenty users are added with scores 1 to 20, for 25 charm_day entries in all.
		JsonArray users = server.store.getAsJsonArray("users");
		JsonObject scores = server.store.getAsJsonObject("ranklists").getAsJsonObject("charm_day")
				.getAsJsonObject("scores");
		for (int i = 1; i <= 20; i++) {
			JsonObject user = new JsonObject();
			// Ids run from "21001" to "21020", which keeps them apart from the existing users.
			user.addProperty("userid", "2" + (1000 + i));
			user.addProperty("nickname", "新人" + i);
			user.addProperty("gender", "2");
			users.add(user);
			scores.addProperty("2" + (1000 + i), i);
		}
		ListView rows = charmDayRows(openRankingTabs());
		// The first page stops at the limit of 20 rows.
		assertEquals(20, rows.getAdapter().getCount());

		scrollToEnd(rows);
		waitFor("second page", () -> rows.getAdapter().getCount() > 20);
		// The second page starts at offset 20 and appends the last 5 rows. The user with score 1
		// sorts last, at index 24.
		assertEquals("20", pages("charm_day").get(1).params.get("offset"));
		assertEquals(25, rows.getAdapter().getCount());
		assertEquals("新人1", ((RankingUser) rows.getAdapter().getItem(24)).getNickname());

		// the page after the last one is empty: the rows stay
		scrollToEnd(rows);
		waitFor("third page", () -> pages("charm_day").size() == 3);
		settle();
		assertEquals(25, rows.getAdapter().getCount());
		// The third offset is 40, not 25: the offset grows by the limit of 20, not by the number
		// of rows received.
		assertEquals("40", pages("charm_day").get(2).params.get("offset"));
	}

	@Test
	public void tappingARowOpensTheUsersProfile() throws Exception {
		RankingActivity ranking = openRankingTabs();
		ListView rows = charmDayRows(ranking);
		// The second row of the day list is user 10004, so the profile intent must carry that id.
		rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
		Intent intent = nextStarted(ranking);
		assertEquals(UserInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10004", intent.getStringExtra("userid"));
		assertTrue(open(intent) instanceof UserInfoDetailActivity);
	}

	@Test
	public void loveRankingListShowsCouplesAndOpensEitherProfile() throws Exception {
		RankingActivity ranking = openRankingTabs();
		((ViewPager) ranking.findViewById(R.id.pager)).setCurrentItem(2);
		final Fragment love = page(ranking.getWindow().getDecorView());
		assertTrue(love instanceof LoveRankingListFragment);
		waitFor("love rows", () -> list(love).getAdapter().getCount() > 0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, pages("love_new").size());
		ListView rows = list(love);
		assertEquals(4, rows.getAdapter().getCount());
		View first = rows.getChildAt(0);
		assertEquals("小明", text(first, R.id.nameTextView1));
		assertEquals("小红", text(first, R.id.nameTextView2));
		assertEquals("亲密度 1314", text(first, R.id.closeNumTextView));

		// Each avatar opens its own person's profile: the first opens 10001 and the second 10002.
		first.findViewById(R.id.imageView1).performClick();
		assertEquals("10001", nextStarted(ranking).getStringExtra("userid"));
		first.findViewById(R.id.imageView2).performClick();
		assertEquals("10002", nextStarted(ranking).getStringExtra("userid"));
	}

	@Test
	public void questionMarkOpensTheRulesPage() throws Exception {
		RankingActivity ranking = openRanking();
		ranking.findViewById(R.id.rightButton).performClick();
		Intent intent = nextStarted(ranking);
		assertEquals(SetHelpActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://m.service.example/guide/rule.html", intent.getStringExtra("url"));
		assertTrue(open(intent) instanceof SetHelpActivity);
	}

	@Test
	public void photoVerifiedBadgeShowsOnlyForVerifiedUsers() throws Exception {
		for (JsonElement user : server.store.getAsJsonArray("users"))
			if ("10004".equals(user.getAsJsonObject().get("userid").getAsString()))
				user.getAsJsonObject().addProperty("avatar_verify", "0");
		ListView rows = charmDayRows(openRankingTabs());
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.yourself_photo_point).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.yourself_photo_point).getVisibility());
	}

	@Test
	public void emptyStateRefetchesTheConfigAfterAFailedAnswer() throws Exception {
		JsonElement config = server.store.remove("distributor");
		final RankingActivity ranking = openRanking();
		ranking.findViewById(R.id.refreshLayout).performClick();
		// The progress bar going away marks the end of the request.
		waitFor("failed config", () -> ranking.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(2, requests("/abc.php").size());
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.refreshLayout).getVisibility());
		assertEquals("暂无排行数据，点击刷新", text(ranking.getWindow().getDecorView(), R.id.refreshTipText));

		// Once the config is back, one more tap refetches it and the three tabs appear: three
		// requests in all.
		server.store.add("distributor", config);
		ranking.findViewById(R.id.refreshLayout).performClick();
		final ViewPager pager = (ViewPager) ranking.findViewById(R.id.pager);
		waitFor("ranking tabs", () -> pager.getAdapter().getCount() == 3);
		assertEquals(3, requests("/abc.php").size());
	}

	@Test
	public void emptyConfigFetchedJustNowIsNotFetchedAgain() throws Exception {
		server.store.getAsJsonObject("distributor").add("ranklist", new JsonArray());
		final RankingActivity ranking = openRanking();
		ranking.findViewById(R.id.refreshLayout).performClick();
		waitFor("empty config", () -> ranking.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		ranking.findViewById(R.id.refreshLayout).performClick();
		settle();
		assertEquals(1, requests("/abc.php").size());
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.refreshLayout).getVisibility());
	}

	@Test
	public void unknownRankingTypeShowsTheFailureAndStaysRefreshable() throws Exception {
		JsonObject mystery = new JsonObject();
		mystery.addProperty("name", "mystery");
		mystery.addProperty("title", "神秘榜");
		server.store.getAsJsonObject("distributor").getAsJsonArray("ranklist").add(mystery);
		RankingActivity ranking = openRankingTabs();
		((ViewPager) ranking.findViewById(R.id.pager)).setCurrentItem(3);
		final Fragment page = page(ranking.getWindow().getDecorView());
		assertTrue(page instanceof RankingListFragment);
		waitFor("failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, pages("mystery").size());
		assertEquals(0, list(page).getAdapter().getCount());
		// The list stays empty, and mode BOTH keeps pull-to-refresh in both directions available
		// for another try.
		assertEquals(PullToRefreshBase.Mode.BOTH,
				((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getMode());
	}

	@Test
	public void cachedPageShowsAtOnceAndStaysWhenTheServerIsGone() throws Exception {
		charmDayRows(openRankingTabs());
		server.stop();
		RankingActivity again = (RankingActivity) openTab(main, "tab3");
		ShadowLooper.idleMainLooper();
		Fragment day = page(page(again.getWindow().getDecorView()).getView());
		// The cached rows show at once on the second opening, before the failed request ends with
		// the toast, and they are still there after it.
		assertEquals(5, list(day).getAdapter().getCount());
		waitFor("failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, list(day).getAdapter().getCount());
	}
}
