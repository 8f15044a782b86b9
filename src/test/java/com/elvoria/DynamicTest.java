/*
 * Robolectric tests for the post feed screens, run against a StubServer: each test seeds or edits
 * server.store, opens screens through the AppTest helpers, and checks both the views and the
 * requests the stub recorded. The private helpers form a chain: dynamicTab opens tab 2 and clears
 * its empty state, page finds the visible list fragment, list unwraps its ListView, and post and
 * row turn a post index into an adapter position past the headers. requestsTo filters the recorded
 * requests by path, so assertions can read parameters such as type, offset and gender. The
 * filter's gender choice is a stored preference, so the @Before method resets it before every
 * test.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.database.TaskDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.Pic_Size;
import com.elvoria.dynamic.entity.TaskEntity;
import com.elvoria.dynamic.ranking.DynamicListFragment2;
import com.elvoria.dynamic.ranking.SubRankFragment;
import com.elvoria.dynamic.view.BlogShareView;
import com.elvoria.dynamic.view.DynamicFilterActivity;
import com.elvoria.dynamic.view.MyBlogActivity;
import com.elvoria.dynamic.view.Dynamic_CommentsList;
import com.elvoria.dynamic.view.Dynamic_Details_Activity;
import com.elvoria.dynamic.view.Dynamic_Multipic_Activity;
import com.elvoria.invite.activity.Invite_Details_Activity;
import com.elvoria.invite.activity.PublicActivity;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.photo.PhotoViewerActivity;
import com.google.gson.JsonArray;
import com.weihua.tools.SharePreferenceHelp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/** The dynamic tab: its tabs and post lists, praise, a post, the filter, the comments lists, the local queue. */
public class DynamicTest extends AppTest {

	/** The filter's gender is kept in the weihua preferences, which outlive one test: each starts unfiltered. */
	@Before
	public void noGenderFilter() {
		// Zero is the value the filter screen shows as its no-limit choice, which the gender
		// filter test checks on first opening.
		SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication()).setIntValue("selectSex", 0);
	}

	/** Tab 2 as a signed-in user first sees it: the tab config is fetched through the empty state's retry. */
	private Activity dynamicTab() throws Exception {
		// This account reads back as user 10001 throughout: that id is asserted as the praiser, as
		// the my-posts extra parameter and as the owner of the local queue.
		return dynamicTab(launchSignedIn("13800000001", "123456"));
	}

	/**
	 * Takes a main screen that is already launched, so a test can compose a post in another tab
	 * first and then open the feed in the same session.
	 */
	private Activity dynamicTab(TabActivity main) throws Exception {
		final Activity tab = openTab(main, "tab2");
		// When the empty state is hidden the tab is returned as it is, with no click and no wait.
		if (tab.findViewById(R.id.refreshLayout).getVisibility() == View.VISIBLE) {
			// The click starts the config fetch, and the wait ends only once the pager is visible,
			// so a config that keeps failing never satisfies it; the failed-config test opens the
			// tab by hand for that reason.
			tab.findViewById(R.id.refreshLayout).performClick();
			waitFor("the tabs", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return tab.findViewById(R.id.pager_dynamic_list).getVisibility() == View.VISIBLE;
				}
			});
		}
		return tab;
	}

	/** The shown list page of the tab, waited for until its first load has arrived. */
	private static ListView shownList(Activity tab) throws Exception {
		// The fragment is looked up once, before waiting, so the page polled below is the one
		// visible at the time of this call.
		final DynamicListFragment2 page = page(tab);
		waitFor("the posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is checked for null first, since the page may not have one yet.
				return list(page).getAdapter() != null && list(page).getAdapter().getCount() > 0;
			}
		});
		// The ListView is looked up again rather than kept, and it is the same view the condition
		// polled.
		return list(page);
	}

	private static DynamicListFragment2 page(Activity tab) {
		// The support library's fragment list may hold null slots, and instanceof is false for
		// null, so those are skipped. Only a list page whose user-visible hint is set counts,
		// which picks the current page when several list pages exist.
		for (Fragment f : ((FragmentActivity) tab).getSupportFragmentManager().getFragments())
			if (f instanceof DynamicListFragment2 && f.getUserVisibleHint())
				return (DynamicListFragment2) f;
		// Thrown as an AssertionError, so a missing page fails the test like any assert instead of
		// surfacing later as a NullPointerException.
		throw new AssertionError("no list page shown");
	}

	private static ListView list(DynamicListFragment2 page) {
		// getView() is null until the fragment's view exists, so callers must pass a page that has
		// been shown. The inner refreshable ListView is returned because it carries the adapter
		// and the header and footer views.
		return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The post at a list position (headers skipped). */
	private static BlogEntity post(ListView list, int index) {
		// Adapter positions count header views first: with one header, index 0 maps to adapter
		// position 1. The cast fails if the position lands on a footer, so index must stay below
		// the post count.
		return (BlogEntity) list.getAdapter().getItem(index + list.getHeaderViewsCount());
	}

	private static View row(ListView list, int index) {
		// A null convertView makes the adapter build a fresh row bound to the current item. That
		// view is not the one on screen, so after a click a test calls row again to see the new
		// state, as the praise test does for the praise count.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private List<StubServer.Request> requestsTo(String path) {
		// The returned list is a new snapshot taken at call time; waits call requestsTo again on
		// each check so they see requests recorded later.
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		// Holding the server's monitor during the copy keeps it consistent with any code that
		// changes requests under the same lock.
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (r.path.equals(path))
					found.add(r);
		}
		return found;
	}

	@Test
	public void dynamicTabShowsTheConfiguredTabsAndTheNewestPosts() throws Exception {
		Activity tab = dynamicTab();
		// The tab config fetched during dynamicTab is stored under dynamiclist_type; the check
		// only needs the quoted hot name somewhere in that JSON text.
		assertTrue(AppPrefs.getString("dynamiclist_type", "").contains("\"hot\""));
		ListView list = shownList(tab);
		// the first tab ("new"): every post, newest first
		assertEquals("new", requestsTo("/blog_list.php").get(0).param("type", ""));
		assertEquals("108", post(list, 0).getId());
		assertEquals("101", post(list, 7).getId());
		// Header and footer views are part of the adapter count, so the posts are counted as the
		// total minus both: 8 posts, ids 108 down to 101.
		assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("加班中……", ((TextView) row(list, 1).findViewById(R.id.blog_description)).getText().toString());

		// the publish button opens the post editor
		tab.findViewById(R.id.rightButton).performClick();
		// The feed's publish button passes tempindex 0; the invitation form later asserts 3 for
		// its own picker.
		Intent publish = nextStarted(tab);
		assertEquals(PublicActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(0, publish.getIntExtra("tempindex", -1));
	}

	@Test
	public void tabWithSubRanksShowsTheirListsMostPraisedFirst() throws Exception {
		// Builds a config holding a single tab named hot whose subrank array lists hot_day and
		// hot_week. It replaces distributor.blog_tabs in the store before the tab opens, so the
		// first config fetch returns it.
		JsonObject hot = new JsonObject();
		hot.addProperty("name", "hot");
		hot.addProperty("title", "热门");
		JsonArray subranks = new JsonArray();
		for (String name : new String[] { "hot_day", "hot_week" }) {
			JsonObject sub = new JsonObject();
			sub.addProperty("name", name);
			sub.addProperty("title", name);
			subranks.add(sub);
		}
		hot.add("subrank", subranks);
		JsonArray tabs = new JsonArray();
		tabs.add(hot);
		server.store.getAsJsonObject("distributor").add("blog_tabs", tabs);

		Activity tab = dynamicTab();
		// With one configured tab, the first fragment is that tab's page, and a tab with subranks
		// is shown as a SubRankFragment that holds list fragments of its own.
		Fragment shown = ((FragmentActivity) tab).getSupportFragmentManager().getFragments().get(0);
		assertTrue(shown instanceof SubRankFragment);
		DynamicListFragment2 first = null;
		// The list pages sit in the child fragment manager and are told apart by their
		// dynamicTypeName argument; the loop keeps the last match, and with distinct names there
		// is at most one.
		for (Fragment f : shown.getChildFragmentManager().getFragments())
			if (f instanceof DynamicListFragment2 && "hot_day".equals(f.getArguments().getString("dynamicTypeName")))
				first = (DynamicListFragment2) f;
		assertNotNull(first);
		final DynamicListFragment2 page = first;
		waitFor("the posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(page).getAdapter().getCount() > 0;
			}
		});
		// The first list request carries hot_day as its type, so the first subrank loaded before
		// hot_week.
		assertEquals("hot_day", requestsTo("/blog_list.php").get(0).param("type", ""));
		assertEquals("108", post(list(page), 0).getId()); // three praises
		assertEquals("102", post(list(page), 1).getId()); // two
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		// Twenty copies of the first stored post, ids 200 to 219, join the 8 seeded posts for 28
		// in all, more than one page holds.
		JsonArray blogs = server.store.getAsJsonArray("blogs");
		for (int i = 0; i < 20; i++) {
			JsonObject more = blogs.get(0).getAsJsonObject().deepCopy();
			more.addProperty("id", String.valueOf(200 + i));
			more.addProperty("description", "post " + i);
			blogs.add(more);
		}
		Activity tab = dynamicTab();
		final ListView list = shownList(tab);
		// The first page stops at 20 of the 28 rows, so there is a second page to fetch.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The wait below expects all 28 rows in the same ListView after this call.
		page(tab).b();
		waitFor("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 28;
			}
		});
		// The second load starts at offset 20, the row count of the first page; the last row,
		// index 27, is 101, as on the unpaged list.
		assertEquals("20", requestsTo("/blog_list.php").get(1).param("offset", ""));
		assertEquals("101", post(list, 27).getId());
	}

	@Test
	public void praiseReachesTheServerOnceAndShowsOnTheRow() throws Exception {
		final ListView list = shownList(dynamicTab());
		final BlogEntity blog = post(list, 0); // 108, praised by me already
		assertEquals("1", blog.getIs_praise());
		BlogEntity other = post(list, 2); // 106, not yet
		assertEquals("0", other.getPraises());
		// The click lands on a detached row built by row(), so it relies on the adapter having
		// wired the icon to the item at position 2, post 106.
		row(list, 2).findViewById(R.id.blog_praise_icon).performClick();
		waitFor("the praise", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// post() reads the adapter's item again on each check, so the wait sees the praise
				// flag whether the entity is changed in place or replaced.
				return "1".equals(post(list, 2).getIs_praise());
			}
		});
		// A fresh row is built to read the count the adapter now binds: 0 before the click, 1
		// after it.
		assertEquals("1", ((TextView) row(list, 2).findViewById(R.id.blog_praises)).getText().toString());
		JsonArray praises = server.store.getAsJsonArray("blog_praises");
		// The stub appends to blog_praises, so the last entry is the one this click made: post
		// 106, praised by user 10001.
		JsonObject last = praises.get(praises.size() - 1).getAsJsonObject();
		assertEquals("106", last.get("blog_id").getAsString());
		assertEquals("10001", last.get("userid").getAsString());

		// praising a post twice is refused on the spot
		int sent = requestsTo("/blog_praises.php").size();
		// Row 0 is 108, which the adapter already shows as praised, so the request count taken
		// just before must stay the same.
		row(list, 0).findViewById(R.id.blog_praise_icon).performClick();
		// settle() runs between the click and the count, so a late request would still be counted.
		settle();
		assertEquals(sent, requestsTo("/blog_praises.php").size());
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostsVoiceClipPlaysAndStopsAndIsDownloadedOnce() throws Exception {
		final ListView list = shownList(dynamicTab());
		assertEquals("104", post(list, 4).getId());
		row(list, 4).findViewById(R.id.blog_sound).performClick();
		waitFor("the clip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return soundLabel(list, 4).startsWith("\u25a0");
			}
		});
		// The clip file is requested once here, and the check at the end proves the replay did not
		// fetch it again.
		assertEquals(1, requestsTo("/sound/104.amr").size());
		assertEquals("\u25b6 8\"", soundLabel(list, 5)); // 103 stays still
		// a second tap stops it; a third plays the kept file again
		row(list, 4).findViewById(R.id.blog_sound).performClick();
		// Stopping is asserted at once, with no wait, so the label changes within the click
		// itself.
		assertEquals("\u25b6 8\"", soundLabel(list, 4));
		row(list, 4).findViewById(R.id.blog_sound).performClick();
		assertEquals("\u25a0 8\"", soundLabel(list, 4));
		assertEquals(1, requestsTo("/sound/104.amr").size());
	}

	/** A post published after the start with a voice clip the app uploaded: the list plays that very clip. */
	@Test
	public void aPostPublishedLaterPlaysTheClipItsAuthorUploaded() throws Exception {
		Activity tab = dynamicTab();
		final ListView list = shownList(tab);
		// a recorded clip queued with its post, as the publish forms queue them, and the service told to send it
		byte[] wav = new byte[44 + 3 * 16000];
		// The buffer gets RIFF and WAVE markers where that format places them, two header bytes
		// set, and filler from i * 7 cut to a byte. The varied bytes let the final byte-for-byte
		// check catch any changed or substituted file.
		System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
		System.arraycopy("WAVE".getBytes(), 0, wav, 8, 4);
		wav[28] = (byte) 0x80;
		wav[29] = (byte) 0x3E;
		for (int i = 44; i < wav.length; i++)
			wav[i] = (byte) (i * 7);
		java.io.File recorded = new java.io.File(com.elvoria.common.util.AppPaths.soundDir, "rec_7.wav");
		// mkdirs comes first because Files.write does not create missing parent directories.
		recorded.getParentFile().mkdirs();
		java.nio.file.Files.write(recorded.toPath(), wav);
		BlogEntity blog = new BlogEntity();
		// The local id ties the queued post to its upload task: the task's taskType is set to this
		// same string.
		blog.setLocalid("local-7");
		blog.setDescription("听听我的新歌");
		blog.setSoundtime("3");
		assertTrue(BlogDao.getInstance("10001").insert(blog));
		TaskEntity clip = new TaskEntity();
		clip.setTaskType("local-7");
		clip.setLocalPath(recorded.getPath());
		// Filetype 1 is set on this clip task; the picture task in the queue test leaves it unset.
		clip.setFiletype(1);
		assertTrue(TaskDao.getInstance("10001").insert(clip));
		// The broadcast names the same local id as blogTaskId; the wait below ends once a publish
		// request reaches the stub.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.elvoria.IICallService.nofince").putExtra("event_tag", 9)
				.putExtra("fromindex", 0).putExtra("blogTaskId", "local-7"));
		waitFor("the published post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !requestsTo("/blog_publish.php").isEmpty();
			}
		});
		// The new post is not in the list yet; after page(tab).a() the wait expects it as the top
		// row.
		page(tab).a();
		waitFor("the post in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "听听我的新歌".equals(post(list, 0).getDescription());
			}
		});
		row(list, 0).findViewById(R.id.blog_sound).performClick();
		waitFor("the clip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return soundLabel(list, 0).startsWith("\u25a0");
			}
		});
		// The played file is found by the server id the post now has, through
		// AppPrefs.getSoundPath, and must equal the recorded bytes exactly.
		java.io.File played = new java.io.File(AppPrefs.getSoundPath(post(list, 0).getId()));
		assertTrue(java.util.Arrays.equals(wav, java.nio.file.Files.readAllBytes(played.toPath())));
	}

	private static String soundLabel(ListView list, int index) {
		// A fresh row is built on each call, so the label reflects the adapter's state at that
		// moment.
		return ((TextView) row(list, index).findViewById(R.id.blog_sound)).getText().toString();
	}

	@Test
	public void myPostsOpenFromMyPageWithOnlyMine() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		// tab5 holds the my-posts entry; its click starts MyBlogActivity, which open() then runs
		// from the captured intent.
		Activity more = openTab(main, "tab5");
		more.findViewById(R.id.rl_my_dynamic).performClick();
		Intent intent = nextStarted(more);
		assertEquals(MyBlogActivity.class.getName(), intent.getComponent().getClassName());
		FragmentActivity mine = (FragmentActivity) open(intent);
		assertEquals("小明的动态", ((TextView) mine.findViewById(R.id.titleTextView)).getText().toString());
		// The first fragment is cast straight to the list page, so any other first fragment fails
		// with a ClassCastException.
		final ListView list = list((DynamicListFragment2) mine.getSupportFragmentManager().getFragments().get(0));
		waitFor("my posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly 2 rows: only 107 and 102 among the 8 seeded posts belong to this user.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		assertEquals("107", post(list, 0).getId());
		assertEquals("102", post(list, 1).getId());
		// The first list load carries the user id, 10001, in its extra parameter.
		assertEquals("10001", requestsTo("/blog_list.php").get(0).param("extra", ""));
	}

	@Test
	public void tappingAPostOpensItsDetailsAndItsAvatarTheAuthor() throws Exception {
		Activity tab = dynamicTab();
		ListView list = shownList(tab);
		// Row 0 is 108, written by user 10004, so its avatar opens that user's details; row 1,
		// 107, is the signed-in user's own post and opens MyInfoActivity instead.
		row(list, 0).findViewById(R.id.blog_avatar).performClick();
		Intent author = nextStarted(tab);
		assertEquals(UserInfoDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("10004", author.getStringExtra("userid"));
		row(list, 1).findViewById(R.id.blog_avatar).performClick(); // my own post
		assertEquals(MyInfoActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
		// its share count opens the share screen with the post's share text
		row(list, 0).findViewById(R.id.blog_shares).performClick();
		Intent share = nextStarted(tab);
		assertEquals(BlogShareView.class.getName(), share.getComponent().getClassName());
		// The blogEntity extra holds a ShareEntity with blog id 108, and the share screen opened
		// from it shows that author's title.
		assertEquals("108", ((ShareEntity) share.getSerializableExtra("blogEntity")).getBlog_id());
		assertEquals("丽丽的动态", ((TextView) open(share).findViewById(R.id.share_title)).getText().toString());

		// performItemClick takes an adapter position, so index 1 is shifted past the headers as in
		// post(); the details screen then shows 107.
		list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 0);
		Intent intent = nextStarted(tab);
		assertEquals(Dynamic_Details_Activity.class.getName(), intent.getComponent().getClassName());
		Activity details = open(intent);
		assertEquals("加班中……", ((TextView) details.findViewById(R.id.blog_description)).getText().toString());
		assertEquals("小明", ((TextView) details.findViewById(R.id.blog_nickname)).getText().toString());

		// its comments open the post's comments list
		details.findViewById(R.id.blog_comments).performClick();
		Intent comments = nextStarted(details);
		assertEquals(Dynamic_CommentsList.class.getName(), comments.getComponent().getClassName());
		// The comments list is opened for post 107 through its dy_id extra.
		assertEquals("107", comments.getStringExtra("dy_id"));
	}

	@Test
	public void postGivenByIdIsLoadedAndAMissingOneSaysSo() throws Exception {
		launchSignedIn("13800000001", "123456");
		// Opened with an id alone, the details screen fetches post 102 itself, so the wait polls
		// the description until the answer is bound.
		final Activity details = open(new Intent(ApplicationBase.appContext, Dynamic_Details_Activity.class)
				.putExtra("blogid", "102"));
		waitFor("the post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "新买的相机试拍".equals(((TextView) details.findViewById(R.id.blog_description)).getText().toString());
			}
		});
		assertEquals("评论 3", ((TextView) details.findViewById(R.id.blog_comments)).getText().toString());

		// No post with id 999 exists in the store, so the fetch is refused and the screen reports
		// it in a toast.
		open(new Intent(ApplicationBase.appContext, Dynamic_Details_Activity.class).putExtra("blogid", "999"));
		waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "动态不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void filterReturnsTheChosenGenderAndTheListShowsOnlyThatGender() throws Exception {
		Activity tab = dynamicTab();
		final ListView list = shownList(tab);
		tab.findViewById(R.id.leftButton).performClick();
		Intent intent = nextStarted(tab);
		assertEquals(DynamicFilterActivity.class.getName(), intent.getComponent().getClassName());
		// The feed opens the filter with isNear set to "0".
		assertEquals("0", intent.getStringExtra("isNear"));
		Activity filter = open(intent);
		// No-limit is selected because @Before stored 0 as the gender.
		assertTrue(filter.findViewById(R.id.sex_button_nolimit).isSelected());
		filter.findViewById(R.id.sex_button_girl).performClick();
		// Picking a gender returns at once, with no confirm step: the filter finishes with
		// RESULT_OK and sex 2.
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
		Intent result = Shadows.shadowOf(filter).getResultIntent();
		assertEquals(2, result.getIntExtra("sex", 0));

		// receiveResult hands the filter's intent, result code and data back to the feed as its
		// activity result.
		Shadows.shadowOf(tab).receiveResult(intent, Activity.RESULT_OK, result);
		waitFor("the women's posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Five of the 8 seeded posts are by authors with gender 2.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5;
			}
		});
		List<StubServer.Request> loads = requestsTo("/blog_list.php");
		// Only the latest load is checked, since the earlier loads were made unfiltered.
		assertEquals("2", loads.get(loads.size() - 1).param("gender", ""));
		for (int i = 0; i < 5; i++)
			assertEquals("2", post(list, i).getGender());

		// reopened, the filter shows the stored choice
		assertTrue(open(intent).findViewById(R.id.sex_button_girl).isSelected());
	}

	/** The gender is chosen while the first page is still loading: its late answer does not join the women's posts. */
	@Test
	public void aFilterChosenDuringTheFirstLoadShowsOnlyTheNewGender() throws Exception {
		// The latch from hold() is counted down only after the women's list is shown, so the
		// unfiltered first load, which matches its predicate, is answered last.
		java.util.concurrent.CountDownLatch first = hold("/blog_list.php", r -> "0".equals(r.param("gender", "")));
		Activity tab = dynamicTab();
		// shownList is not used here: it would wait for posts that the held load has not
		// delivered.
		final ListView list = list(page(tab));
		tab.findViewById(R.id.leftButton).performClick();
		Intent intent = nextStarted(tab);
		Activity filter = open(intent);
		filter.findViewById(R.id.sex_button_girl).performClick();
		Shadows.shadowOf(tab).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
		waitFor("the women's posts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5;
			}
		});
		// Releasing the held unfiltered load makes its answer arrive after the gender 2 list is in
		// place.
		first.countDown();
		waitFor("the first answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// a request is kept once it is answered; the women's list may have asked for its next page meanwhile
				for (StubServer.Request r : requestsTo("/blog_list.php"))
					if ("0".equals(r.param("gender", "")))
						return true;
				return false;
			}
		});
		// settle() gives the released answer time to be handled before the rows are read.
		settle();
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < rows; i++) {
			assertEquals("2", post(list, i).getGender());
			// Set.add returns false on a repeat, so a post shown twice fails with its id in the
			// message.
			assertTrue("post " + post(list, i).getId() + " twice", ids.add(post(list, i).getId()));
		}
		// Five rows, all gender 2 and all distinct, mean the late unfiltered answer added nothing.
		assertEquals(5, rows);
	}

	@Test
	public void photoFilterShowsOnlyPostsOfAuthorsWithAPhotoAndIsKept() throws Exception {
		// Blanking the avatars of 10003 and 10005 leaves those two authors with no photo; they
		// wrote 2 of the 8 posts between them, which leaves 6 for the photo filter.
		for (com.google.gson.JsonElement u : server.store.getAsJsonArray("users"))
			if ("10003".equals(u.getAsJsonObject().get("userid").getAsString()) || "10005".equals(u.getAsJsonObject().get("userid").getAsString()))
				u.getAsJsonObject().addProperty("avatar", ""); // 阿杰 and 晓雯 have no photo
		Activity tab = dynamicTab();
		final ListView list = shownList(tab);
		assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// closing the filter with its cancel changes nothing
		tab.findViewById(R.id.leftButton).performClick();
		Intent intent = nextStarted(tab);
		Activity filter = open(intent);
		// The filter's left button cancels; its result arrives as RESULT_CANCELED, and the list
		// must stay at 8 rows.
		filter.findViewById(R.id.leftButton).performClick();
		Shadows.shadowOf(tab).receiveResult(intent, Activity.RESULT_CANCELED, Shadows.shadowOf(filter).getResultIntent());
		settle();
		assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		tab.findViewById(R.id.leftButton).performClick();
		intent = nextStarted(tab);
		filter = open(intent);
		// The photo choice starts at all before any pick.
		assertTrue(filter.findViewById(R.id.photo_button_all).isSelected());
		filter.findViewById(R.id.photo_button).performClick();
		Shadows.shadowOf(tab).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
		waitFor("the posts of authors with a photo", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6;
			}
		});
		List<StubServer.Request> loads = requestsTo("/blog_list.php");
		// The latest load asks for avatarstatus "1", the photo-only request.
		assertEquals("1", loads.get(loads.size() - 1).param("avatarstatus", ""));
		for (int i = 0; i < 6; i++)
			assertFalse(java.util.Arrays.asList("10003", "10005").contains(post(list, i).getUserid()));
		// reopened, the filter shows the stored choice
		assertTrue(open(intent).findViewById(R.id.photo_button).isSelected());
	}

	@Test
	public void aLockedUserSeesTheLockMessageUntilTheLockIsLifted() throws Exception {
		// A store entry for 10001 under nearby.locked_users holds the message the locked page must
		// show.
		server.store.getAsJsonObject("nearby").getAsJsonObject("locked_users").addProperty("10001", "你的账号暂时不能查看动态");
		Activity tab = dynamicTab();
		final DynamicListFragment2 page = page(tab);
		final TextView limit = (TextView) page.getView().findViewById(R.id.tv_limit);
		waitFor("the lock", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "你的账号暂时不能查看动态".equals(limit.getText().toString());
			}
		});
		View posts = page.getView().findViewById(R.id.pull_refresh_list);
		// While locked, the page shows its refresh root with the message and hides the post list.
		assertEquals(View.VISIBLE, page.getRefreshRoot().getVisibility());
		assertEquals(View.GONE, posts.getVisibility());
		// lifted: pulling the lock view shows the posts
		server.store.getAsJsonObject("nearby").getAsJsonObject("locked_users").remove("10001");
		// With the lock entry gone, refresh() asks again, shownList waits for posts, and the two
		// views swap.
		page.getRefreshRoot().refresh();
		shownList(tab);
		assertEquals(View.GONE, page.getRefreshRoot().getVisibility());
		assertEquals(View.VISIBLE, posts.getVisibility());
	}

	@Test
	public void filterSearchesAUserByNameAndSaysWhenNoneIsFound() throws Exception {
		Activity tab = dynamicTab();
		tab.findViewById(R.id.leftButton).performClick();
		// open() starts the filter from the intent the feed fired.
		final Activity filter = open(nextStarted(tab));
		EditText name = (EditText) filter.findViewById(R.id.search_edit);
		name.setText("丽丽");
		filter.findViewById(R.id.search_button).performClick();
		waitFor("the search", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the started intent in place, so nextStarted below still receives it.
				return Shadows.shadowOf(filter).peekNextStartedActivity() != null;
			}
		});
		Intent found = nextStarted(filter);
		assertEquals(UserInfoDetailActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("10004", found.getStringExtra("userid"));

		// nobody by that name: the server's answer in a dialog, nothing opens
		name.setText("无名氏");
		filter.findViewById(R.id.search_button).performClick();
		waitFor("the answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two getinfo requests, one per search, together with the latest dialog's text
				// containing the message, show that the second answer has been handled.
				return requestsTo("/getinfo.php").size() == 2 && ShadowDialog.getLatestDialog() != null
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有找到该用户");
			}
		});
		// A null next intent shows that the failed search started nothing.
		assertEquals(null, Shadows.shadowOf(filter).getNextStartedActivity());
		// ten characters are too many to search
		name.setText("1380000000");
		// Ten characters disable the search button as soon as the text is set.
		assertFalse(filter.findViewById(R.id.search_button).isEnabled());
	}

	private static String texts(View view) {
		// TextView subclasses such as Button also end the recursion, each with its own text.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		// A ViewGroup adds its children's texts, each followed by a newline; a view that is
		// neither a TextView nor a ViewGroup gives an empty string.
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
		return all.toString();
	}

	@Test
	public void commentsListsShowEachTypeAndOpenTheirItems() throws Exception {
		launchSignedIn("13800000001", "123456");
		// 0: the comments on my posts
		final Activity all = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 0));
		final ListView comments = commentsList(all, 3);
		assertEquals("所有评论", ((TextView) all.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("辛苦了", ((TextView) row(comments, 0).findViewById(R.id.comments_content)).getText().toString());
		// a row's post picture opens that post
		row(comments, 1).findViewById(R.id.comments_picture).performClick();
		// Row 1's picture belongs to post 102, so the details screen opens with that blogid.
		Intent post = nextStarted(all);
		assertEquals(Dynamic_Details_Activity.class.getName(), post.getComponent().getClassName());
		assertEquals("102", post.getStringExtra("blogid"));
		// a row tap answers its writer
		row(comments, 0).performClick();
		// A row tap opens nothing; it sets the input's hint to a reply to that row's writer.
		assertEquals("回复@晓雯:", ((TextView) all.findViewById(R.id.et_input_text)).getHint().toString());

		// 1: the praises of my posts
		Activity praises = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 1));
		ListView praiseList = commentsList(praises, 3);
		assertEquals("所有赞", ((TextView) praises.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("赞了你的动态", ((TextView) row(praiseList, 0).findViewById(R.id.comments_content)).getText().toString());
		// the avatar opens the writer
		row(praiseList, 0).findViewById(R.id.comments_head).performClick();
		assertEquals(UserInfoDetailActivity.class.getName(), nextStarted(praises).getComponent().getClassName());

		// 2: the replies addressed to me
		Activity mentions = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 2));
		ListView mentionList = commentsList(mentions, 1);
		assertEquals("@小明 海边", ((TextView) row(mentionList, 0).findViewById(R.id.comments_content)).getText().toString());
		List<StubServer.Request> loads = requestsTo("/comment_list.php");
		// Replies to this user are loaded with replyto set to "1" on the latest comment_list
		// request.
		assertEquals("1", loads.get(loads.size() - 1).param("replyto", ""));
	}

	@Test
	public void invitationJoinsAndCommentsListsOpenTheirItems() throws Exception {
		// The second account owns invitation 901, so its joins list and its invitation comments
		// list have rows.
		launchSignedIn("13800000002", "123456");
		// 4: the joins of my invitations; a tap opens the invitation
		Activity joins = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 4));
		ListView joinList = commentsList(joins, 1);
		assertEquals("所有报名", ((TextView) joins.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("小明", ((TextView) row(joinList, 0).findViewById(R.id.comments_name)).getText().toString());
		// Tapping a join opens invitation 901, passed under blogid as a post's id would be.
		row(joinList, 0).performClick();
		Intent invitation = nextStarted(joins);
		assertEquals(Invite_Details_Activity.class.getName(), invitation.getComponent().getClassName());
		assertEquals("901", invitation.getStringExtra("blogid"));

		// 5: the comments on my invitations, newest first
		Activity comments = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 5));
		ListView commentList = commentsList(comments, 2);
		assertEquals("科幻片", ((TextView) row(commentList, 0).findViewById(R.id.comments_content)).getText().toString());
	}

	@Test
	public void aReplyToAnInvitationCommentIsKeptOnThatInvitation() throws Exception {
		launchSignedIn("13800000002", "123456");
		Activity comments = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 5));
		ListView commentList = commentsList(comments, 2);
		row(commentList, 1).performClick(); // 阿杰 asked which film
		assertEquals("回复@阿杰:", ((TextView) comments.findViewById(R.id.et_input_text)).getHint().toString());
		// an empty reply is not sent
		comments.findViewById(R.id.sendbutton).performClick();
		// Nothing was typed, so the send is dropped before any request, as the empty
		// comment_publish list shows.
		settle();
		assertTrue(requestsTo("/comment_publish.php").isEmpty());
		((EditText) comments.findViewById(R.id.et_input_text)).setText("星际穿越");
		comments.findViewById(R.id.sendbutton).performClick();
		waitFor("the reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !requestsTo("/comment_publish.php").isEmpty();
			}
		});
		settle();
		// The port is cut off by the regex before comparing, so only the host name is asserted:
		// invitation comments go to the activity host, not the blog host used for posts.
		assertEquals("activity.host.example", requestsTo("/comment_publish.php").get(0).host.replaceFirst(":\\d+$", ""));
		JsonArray kept = server.store.getAsJsonArray("activity_comments");
		JsonObject reply = kept.get(kept.size() - 1).getAsJsonObject();
		assertEquals("901", reply.get("activity_id").getAsString());
		assertEquals("星际穿越", reply.get("content").getAsString());
		// The reply target comes from the tapped row: 10003 wrote the comment in row 1.
		assertEquals("10003", reply.get("replyto_userid").getAsString());
		// A send clears the input field.
		assertEquals("", ((TextView) comments.findViewById(R.id.et_input_text)).getText().toString());
		// the next comment, written without tapping a row, answers no one
		((EditText) comments.findViewById(R.id.et_input_text)).setText("周六见");
		comments.findViewById(R.id.sendbutton).performClick();
		waitFor("the comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requestsTo("/comment_publish.php").size() == 2;
			}
		});
		settle();
		JsonObject plain = kept.get(kept.size() - 1).getAsJsonObject();
		assertEquals("周六见", plain.get("content").getAsString());
		// A send clears the reply target as well, so this comment is stored with an empty
		// replyto_userid.
		assertEquals("", plain.get("replyto_userid").getAsString());
	}

	@Test
	public void commentsListLoadsTheNextPageAtItsEnd() throws Exception {
		// Twenty comments on 107 from user 10002, ids 500 to 519, join the 3 seeded comments for
		// 23 in all. The first page shows 20 of them, newest first, so row 0 is 第19条.
		JsonArray comments = server.store.getAsJsonArray("blog_comments");
		for (int i = 0; i < 20; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(500 + i));
			c.addProperty("blog_id", "107");
			c.addProperty("userid", "10002");
			c.addProperty("content", "第" + i + "条");
			comments.add(c);
		}
		launchSignedIn("13800000001", "123456");
		Activity all = open(new Intent(ApplicationBase.appContext, Dynamic_CommentsList.class).putExtra("type", 0));
		ListView list = commentsList(all, 20);
		assertEquals("第19条", ((TextView) row(list, 0).findViewById(R.id.comments_content)).getText().toString());
		// scrolled to the end: the rest
		((AbsListView.OnScrollListener) list).onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Above, the refreshable view is cast to OnScrollListener and told that the visible count
		// equals the total count, which puts the last row in view; the idle state after that
		// brings the rest. That makes 23 rows, 20 plus the 3 left, with the last load starting at
		// offset 20.
		commentsList(all, 23);
		List<StubServer.Request> loads = requestsTo("/comment_list.php");
		assertEquals("20", loads.get(loads.size() - 1).param("offset", ""));
	}

	private static ListView commentsList(Activity screen, final int rows) throws Exception {
		// Counts leave out headers and footers and must match exactly, so a list that overshoots
		// never satisfies the wait.
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comments_list)).getRefreshableView();
		waitFor("the rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
		return list;
	}

	@Test
	public void aPostsPictureOpensTheViewerAtThatPicture() throws Exception {
		Activity tab = dynamicTab();
		ListView list = shownList(tab);
		// Row 6 is 102, which has three pictures; its cells are tagged by picture index from 0.
		View row = row(list, 6); // 102, three pictures
		// The row from row() is attached to no window, so nothing lays it out; this measure at a
		// fixed 720px width runs before the tag lookup.
		row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		View second = row.findViewById(R.id.dynamic_multiImagView).findViewWithTag(1);
		assertNotNull(second);
		second.performClick();
		Intent intent = nextStarted(tab);
		assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
		// The viewer opens at index 1 and shows it one-based, as 2/3.
		assertEquals(1, intent.getIntExtra("index", -1));
		Activity viewer = open(intent);
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_photo_index)).getText().toString());
		// a post's pictures offer no photo jobs
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_photo_praise).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_photo_delete).getVisibility());
	}

	@Test
	public void aPicturePostIsComposedFromPickedPicturesAndShowsInTheFeed() throws Exception {
		TabActivity main = launchSignedIn("13800000001", "123456");
		Activity nearby = openTab(main, "tab1");
		// tab2_layout is clicked in the nearby tab before its right button, which then opens the
		// picture composer with tempindex 0.
		nearby.findViewById(R.id.tab2_layout).performClick();
		nearby.findViewById(R.id.rightButton).performClick();
		Intent intent = nextStarted(nearby);
		assertEquals(Dynamic_Multipic_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("tempindex", -1));
		Activity composer = open(intent);
		// an empty post is refused
		composer.findViewById(R.id.rightButton).performClick();
		// With no text and no pictures the composer shows a toast and stays open.
		assertEquals("请填写内容或选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());

		View grid = composer.findViewById(R.id.dynamic_multiImagView);
		pickPicture(composer, grid, "sunset1.png");
		pickPicture(composer, grid, "sunset2.png");
		// Tags count from 0, so a cell tagged 1 means both picks are in the grid.
		assertNotNull(grid.findViewWithTag(1));
		((EditText) composer.findViewById(R.id.dynamic_publish_edit)).setText("海边的日落");
		composer.findViewById(R.id.rightButton).performClick();
		// Publishing finishes the composer at once while the post goes out later, so the store is
		// polled for it.
		assertTrue(composer.isFinishing());
		// queued, then published by the service with both uploaded pictures
		waitFor("the published post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JsonArray blogs = server.store.getAsJsonArray("blogs");
				return "海边的日落".equals(blogs.get(blogs.size() - 1).getAsJsonObject().get("description").getAsString());
			}
		});
		// One upload per picture, then a publish request whose host, with the port cut off by the
		// regex, is the blog host.
		assertEquals(2, requestsTo("/upload.php").size());
		assertEquals("blog.chatapp.example", requestsTo("/blog_publish.php").get(0).host.replaceAll(":.*", ""));

		// the feed shows it on top
		ListView list = shownList(dynamicTab(main));
		// dynamicTab(main) opens tab2 in the same session, and the new post is the top row.
		assertEquals("海边的日落", post(list, 0).getDescription());
		assertEquals(2, post(list, 0).getPictures().size());
	}

	@Test
	public void picturesPickedForAnInvitationJoinTheFormAndOneIsRemovedInTheViewer() throws Exception {
		// tab6's right button opens the invitation form, PublicActivity.
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		tab.findViewById(R.id.rightButton).performClick();
		PublicActivity form = (PublicActivity) open(nextStarted(tab));
		// The form's picture grid is measured by hand before the add cell, tagged 100, is looked
		// up.
		form.multiImageView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		form.multiImageView.findViewWithTag(100).performClick();
		Intent intent = nextStarted(form);
		assertEquals(Dynamic_Multipic_Activity.class.getName(), intent.getComponent().getClassName());
		// tempindex 3 and tempcount 0: the picker is opened from the invitation form with no
		// picture taken yet.
		assertEquals(3, intent.getIntExtra("tempindex", -1));
		assertEquals(0, intent.getIntExtra("tempcount", -1));
		Activity picker = open(intent);
		// Opened from the form, the picker hides its text field.
		assertEquals(View.GONE, picker.findViewById(R.id.dynamic_publish_edit).getVisibility());
		View grid = picker.findViewById(R.id.dynamic_multiImagView);
		pickPicture(picker, grid, "room1.png");
		pickPicture(picker, grid, "room2.png");
		picker.findViewById(R.id.rightButton).performClick();
		assertTrue(picker.isFinishing());
		// settle() lets the form take in the picks after the picker finishes.
		settle();
		// the form shows both before its add cell
		assertNotNull(form.multiImageView.findViewWithTag(1));
		// Tags 0 and 1 hold the picks, and 100 stays the add cell after them.
		assertNotNull(form.multiImageView.findViewWithTag(100));

		// the first opens the viewer of the picked pictures, which removes it from the form
		form.multiImageView.findViewWithTag(0).performClick();
		Intent shown = nextStarted(form);
		// The viewer is opened with type 2 on the form's picked pictures.
		assertEquals(2, shown.getIntExtra("type", 0));
		Activity viewer = open(shown);
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_photo_index)).getText().toString());
		viewer.findViewById(R.id.btn_photo_delete).performClick();
		// Deleting in the viewer leaves one picture, 1/1; after settle() the form has lost tag 1
		// and kept tag 0.
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_photo_index)).getText().toString());
		settle();
		assertEquals(null, form.multiImageView.findViewWithTag(1));
		assertNotNull(form.multiImageView.findViewWithTag(0));

		// no more than maxpics less tempcount: with 8 of 9 taken, one pick and the add cell goes
		Activity last = open(new Intent(form, Dynamic_Multipic_Activity.class).putExtra("tempindex", 3)
				.putExtra("tempcount", 8).putExtra("maxpics", 9));
		View lastGrid = last.findViewById(R.id.dynamic_multiImagView);
		pickPicture(last, lastGrid, "room3.png");
		// Tag 100 is the add cell, so its absence means no further pick is offered.
		assertEquals(null, lastGrid.findViewWithTag(100));
	}

	@Test
	public void unsentPostsQueueWithTheirUploadTasks() throws Exception {
		launchSignedIn("13800000001", "123456");
		BlogDao blogs = BlogDao.getInstance("10001");
		BlogEntity blog = new BlogEntity();
		blog.setLocalid("local-1");
		blog.setDescription("还没发出去");
		blog.setPicture_size(new Pic_Size("640", "480"));
		assertTrue(blogs.insert(blog));
		// queryAll reads back the whole queue held by this user's DAO.
		ArrayList<BlogEntity> queued = blogs.queryAll();
		assertEquals(1, queued.size());
		BlogEntity row = queued.get(0);
		// insert assigns a positive task id, which the retry update below uses as its key.
		assertTrue(row.getTaskId() > 0);
		assertEquals("还没发出去", row.getDescription());
		// The nickname was never set on the entity, yet it reads back as the signed-in user's.
		assertEquals("小明", row.getNickname());
		// A post that has just been queued reads back with isUploadSuccess 2.
		assertEquals(2, row.getIsUploadSuccess());
		// Retry updates are keyed by task id: the real id updates the row to retry time 3, while
		// id 0, which no inserted row has, updates nothing and returns false.
		assertTrue(blogs.updateRetryByTaskId(row.getTaskId(), "1797400000", 3));
		assertEquals(3, blogs.queryAll().get(0).getRetrytime());
		assertFalse(blogs.updateRetryByTaskId(0, "1797400000", 4));

		TaskDao tasks = TaskDao.getInstance("10001");
		TaskEntity task = new TaskEntity();
		// taskType holds the post's local id, and the tasks of a post are queried and deleted by
		// that id.
		task.setTaskType("local-1");
		task.setLocalPath("/sdcard/a.jpg");
		assertTrue(tasks.insert(task));
		TaskEntity up = tasks.queryAllByType("local-1").get(0);
		assertTrue(up.getTaskId() > 0);
		assertTrue(tasks.updateNetPath(up.getTaskId(), "http://img.blog.example/a.jpg"));
		up = tasks.queryAllByType("local-1").get(0);
		assertEquals("http://img.blog.example/a.jpg", up.getNetPath());
		// Setting the net path also moves upState to 2 on the task read back.
		assertEquals(2, up.getUpState());
		// Both deletes use the local id, after which the post queue is empty.
		assertTrue(blogs.deleteByTaskBlogId("local-1"));
		assertTrue(tasks.deleteByTaskType("local-1"));
		assertTrue(blogs.queryAll().isEmpty());
	}

	@Test
	public void failedTabConfigKeepsTheRetryState() throws Exception {
		// the tab config fails: the empty state stays, ready for another try
		server.route("/abc.php", new StubServer.Handler() {
			@Override
			public String answer(StubServer.Request request, JsonObject store) {
				// Every config request to /abc.php gets errno 1 and content busy, so the config
				// never arrives.
				return "{\"errno\":1,\"content\":\"busy\"}";
			}
		});
		TabActivity main = launchSignedIn("13800000001", "123456");
		// The tab is opened by hand, since dynamicTab waits for a pager that a failing config
		// never shows.
		final Activity tab = openTab(main, "tab2");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.refreshLayout).getVisibility());
		tab.findViewById(R.id.refreshLayout).performClick();
		waitFor("the retry state", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The progress bar going away marks the end of the retry, after which the empty
				// state and the hidden pager are checked.
				return tab.findViewById(R.id.progressBar).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, tab.findViewById(R.id.refreshLayout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.pager_dynamic_list).getVisibility());
	}

	@Test
	public void pullingDownShowsANewPostAndAFailedLoadKeepsTheShown() throws Exception {
		Activity tab = dynamicTab();
		final ListView list = shownList(tab);
		// A copy of the first stored post, with id 109, is added after the first load.
		JsonObject added = server.store.getAsJsonArray("blogs").get(0).getAsJsonObject().deepCopy();
		added.addProperty("id", "109");
		server.store.getAsJsonArray("blogs").add(added);
		page(tab).a();
		waitFor("the new post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "109".equals(post(list, 0).getId());
			}
		});
		server.route("/blog_list.php", new StubServer.Handler() {
			@Override
			public String answer(StubServer.Request request, JsonObject store) {
				return "{\"errno\":5,\"msg\":\"服务器忙\"}";
			}
		});
		// Every list load now fails with errno 5, and the same call is made again; the stub's msg
		// reaches the user as a toast.
		page(tab).a();
		waitFor("the failure", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "服务器忙".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The failed load leaves the 9 rows in place: the 8 seeded posts plus 109.
		assertEquals(9, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
