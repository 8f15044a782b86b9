/*
 * Robolectric tests that drive the invitation screens against a stub server, then check both the
 * views and the server's JSON store (server.store) and request log (server.requests). Each test
 * signs in, opens a screen, and waits with waitFor on Callable<Boolean> conditions, because
 * answers arrive on other threads and only show once the main looper runs. The helpers at the
 * bottom build those conditions and find list rows by invitation id. Any reading of the store or
 * log happens inside synchronized (server), except in user(). The tests also share static state on
 * PublicActivity.giftList and GiftShopActivity.selectedCoins, and the lastStarted field set by
 * startedFrom.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.asynctask.GetGiftListIntentService;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.activity.AlertDialogActivity;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.HeaderGridView;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.invite.activity.InviteListActivity;
import com.elvoria.invite.activity.InviteTypeActivity;
import com.elvoria.invite.activity.Invite_Details_Activity;
import com.elvoria.invite.activity.MyInviteActivity;
import com.elvoria.invite.activity.PublicActivity;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.activity.ReportPhotosDescAcivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** The invitations: the sixth tab's list, the detail page, my invitations, publishing and the type picker. */
public class InviteTest extends AppTest {

	@Test
	public void invitationsTabShowsPagesOf20AndPullsForMore() throws Exception {
		// Holding the live array means the edits made here and at the removal below change what
		// the server answers next.
		JsonArray all = server.store.getAsJsonArray("activities");
		// With 22 copies (ids 1000–1021, descriptions 邀约0–邀约21) added to the 3 seeded rows that
		// other tests wait for, the store holds 25 invitations: a first page of 20 and a second of
		// 5.
		addCopies(all, 22, 1000, "description", "邀约", "activity_id", "id");
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		assertTrue(tab instanceof InviteListActivity);
		final PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.plv_invite_list);
		final ListView list = pull.getRefreshableView();
		waitFor("first page", rows(list, 20));
		// The top row is the last copy added (邀约21, id 1021), so the newest invitation comes
		// first, and the first request asks from offset 0.
		assertEquals("邀约21", text(row(list, 0), R.id.invite_desc));
		assertEquals("0", lastRequest("/activity_list.php").param("offset", ""));

		// The mode is set before b(true) so that this load counts as a pull from the end: the
		// request must carry offset 20, and the list grows to 20 + 5 = 25 rows.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull.b(true);
		waitFor("second page", rows(list, 25));
		assertEquals("20", lastRequest("/activity_list.php").param("offset", ""));

		// Dropping 邀约21 leaves 24 rows, so a refresh that replaces the list shows 20 rows starting
		// at 邀约20. Rows appended to the old list would leave 25.
		all.remove(all.size() - 1);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		pull.b(true);
		waitFor("refreshed first page", rows(list, 20));
		assertEquals("邀约20", text(row(list, 0), R.id.invite_desc));
	}

	@Test
	public void rowOpensTheDetailWithItsJoinsAndCommentsTabs() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		// clickRow returns the intent the row started; its "entity" extra carries the tapped
		// BlogEntity, checked here by id.
		Intent intent = clickRow(tab, list, "901");
		assertEquals(Invite_Details_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("901", ((BlogEntity) intent.getSerializableExtra("entity")).getId());

		Activity detail = open(intent);
		final ListAdapter joins = detailAdapter(detail);
		// The detail adapter's position 0 is the tab row, so 2 rows means the tab row plus one
		// join.
		waitFor("joins tab", rows(joins, 2));
		View join = joins.getView(1, null, null);
		assertEquals("小明", text(join, R.id.comments_name_watch));

		// The tab buttons sit in the tab row at position 0. Tapping tab2 switches the same adapter
		// from joins to comments, so the earlier count no longer applies.
		joins.getView(0, null, null).findViewById(R.id.invite_detail_tab2).performClick();
		waitFor("comments tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A count over 1 comes first, so the last position is a comment and not the tab
				// row.
				return joins.getCount() > 1 && "什么电影呀？".equals(text(joins.getView(joins.getCount() - 1, null, null), R.id.comments_content));
			}
		});
		assertEquals("周六晚上一起去看新上映的电影吧", text(detailHeader(detail), R.id.invite_desc));
	}

	@Test
	public void commentIsPublishedAndShownOnTop() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		// Tapping the row's comment area, rather than the row itself, must start the detail with
		// showInput set to 1.
		row(list, position(list, "901")).findViewById(R.id.layout_blog_comment).performClick();
		Intent intent = nextStarted(tab);
		assertEquals(1, intent.getIntExtra("showInput", 0));
		Activity detail = open(intent);
		final ListAdapter adapter = detailAdapter(detail);
		waitFor("joins", rows(adapter, 2));
		adapter.getView(0, null, null).findViewById(R.id.invite_detail_tab2).performClick();
		// 3 rows are the tab row plus the two stored comments on 901.
		waitFor("comments", rows(adapter, 3));

		((EditText) detail.findViewById(R.id.et_input_text)).setText("我也想去");
		detail.findViewById(R.id.sendbutton).performClick();
		// The new comment must show at position 1, right under the tab row, so it is listed above
		// the older comments.
		waitFor("comment shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.getCount() > 1 && "我也想去".equals(text(adapter.getView(1, null, null), R.id.comments_content));
			}
		});
		// The server's comment array gets the new comment at its end, whatever order the page
		// shows.
		assertEquals("我也想去", last(server.store.getAsJsonArray("activity_comments")).get("content").getAsString());
		assertEquals("", ((EditText) detail.findViewById(R.id.et_input_text)).getText().toString());
	}

	@Test
	public void aCommentOver140CharactersShowsTheTooLongDialogAndIsNotSent() throws Exception {
		Activity detail = openDetail("13800000001", "901");
		waitFor("joins", rows(detailAdapter(detail), 2));
		((EditText) detail.findViewById(R.id.et_input_text)).setText(new String(new char[141]).replace('\0', '长'));
		// The length counter shows the characters left: 140 − 141 = −1.
		assertEquals("-1", text(detail.getWindow().getDecorView(), R.id.tv_textlength));
		detail.findViewById(R.id.sendbutton).performClick();
		settle();
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你输入的文字超过了规定的字数,请重新编辑"));
		// No publish request may reach the server once the dialog shows.
		assertEquals(null, lastRequest("/comment_publish.php"));
	}

	@Test
	public void plainEnrollIsRefusedWhereClosedAndElseRecordedAndKeptAfterAReload() throws Exception {
		// This account's joins are stored under userid 10005.
		Activity tab = openTab(launchSignedIn("13800000005", "123456"), "tab6");
		final ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		// 903 is an invitation the server no longer takes joins for, so the enrol request is
		// answered with a refusal toast and no join row is written.
		Activity closed = open(clickRow(tab, list, "903")); // under way: the server refuses
		waitFor("joins", rows(detailAdapter(closed), 2));
		detailHeader(closed).findViewById(R.id.layout_blog_enroll).performClick();
		pickMenu("普通报名");
		waitFor("refusal", toastIs("该邀约已不能报名"));
		assertEquals(null, joinOf("903", "10005"));

		Activity detail = open(clickRow(tab, list, "901"));
		waitFor("joins", rows(detailAdapter(detail), 2));
		detailHeader(detail).findViewById(R.id.layout_blog_enroll).performClick();
		pickMenu("普通报名");
		waitFor("join recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return joinOf("901", "10005") != null;
			}
		});
		// A plain join is stored with an empty gift_id, unlike the gift join in the next test.
		assertEquals("", joinOf("901", "10005").get("gift_id").getAsString());
		waitFor("joins counted in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list row's enrol count goes from the one seeded join to 2 without a reload.
				return "2".equals(text(row(list, position(list, "901")), R.id.tv_enroll));
			}
		});
		assertEquals("报名提交成功", ShadowToast.getTextOfLatestToast());

		// Only after a fresh first page does the entity carry the server's is_join flag of "1".
		reload(tab);
		assertEquals("1", ((BlogEntity) list.getAdapter().getItem(position(list, "901"))).getIs_join());
	}

	@Test
	public void enrollWithAGiftPaysItAndTooFewCoinsOpensTheRechargePrompt() throws Exception {
		Activity detail = openDetail("13800000005", "901");
		waitFor("joins", rows(detailAdapter(detail), 2));

		detailHeader(detail).findViewById(R.id.layout_blog_enroll).performClick();
		// Choosing the gift option starts the gift shop instead of sending a join.
		pickMenu("带诚意报名");
		Intent shop = nextStarted(detail);
		assertEquals(GiftShopActivity.class.getName(), shop.getComponent().getClassName());
		// Index 6 and type_id 901 tell the shop which invitation the chosen gift is for.
		assertEquals(6, shop.getIntExtra("index", 0));
		assertEquals("901", shop.getStringExtra("type_id"));

		// The test broadcasts the shop's answer directly: one of gift 202, which this user's coins
		// cannot cover.
		detail.sendBroadcast(chosenGift("202", 1));
		// startedFrom keeps polling the started activities until the recharge dialog shows up,
		// then stores it in lastStarted for the check below.
		waitFor("recharge prompt", startedFrom(detail, AlertDialogActivity.class));
		assertEquals("你的余额不足，请先充值", lastStarted.getStringExtra("content"));
		assertEquals(null, joinOf("901", "10005"));

		// Two of gift 101 are affordable, so the join is recorded with the gift and the coins are
		// taken.
		detail.sendBroadcast(chosenGift("101", 2));
		waitFor("gift join recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return joinOf("901", "10005") != null;
			}
		});
		assertEquals("101", joinOf("901", "10005").get("gift_id").getAsString());
		// The user's goldcoin in the store reads "80" after the paid join.
		assertEquals("80", user("10005").get("goldcoin").getAsString());
	}

	@Test
	public void ownerAcceptsAJoin() throws Exception {
		// This account owns 901, so each join row shows an accept button.
		Activity detail = openDetail("13800000002", "901");
		final ListAdapter joins = detailAdapter(detail);
		waitFor("joins", rows(joins, 2));
		TextView accept = (TextView) joins.getView(1, null, null).findViewById(R.id.comments_zhang);
		assertEquals(View.VISIBLE, accept.getVisibility());
		accept.performClick();
		waitFor("complete and report offered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row is rebuilt with getView on each poll, so the check reads the adapter's
				// current data and not a stale view.
				return joins.getView(1, null, null).findViewById(R.id.layout_invite_accepte).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, joins.getView(1, null, null).findViewById(R.id.comments_zhang).getVisibility());
		// The stored join's status becomes "1" once accepted.
		assertEquals("1", joinOf("901", "10001").get("status").getAsString());
		assertEquals("已接受报名", ShadowToast.getTextOfLatestToast());

		// "完成" first appears on the row; the same text is then tapped again on the confirming
		// dialog's button.
		find(joins.getView(1, null, null), "完成").performClick();
		pickButton("完成");
		waitFor("completed", toastIs("邀约已完成"));
		// The invitation's stored status becomes "4".
		assertEquals("4", activity("901").get("status").getAsString());
	}

	@Test
	public void ownerReportsFromAJoinRowThroughTheFiveReasonMenu() throws Exception {
		// Account 13800000004 is user 10004, owner of 903.
		Activity detail = openDetail("13800000004", "903");
		ListAdapter joins = detailAdapter(detail);
		waitFor("joins", rows(joins, 2));

		find(joins.getView(1, null, null), "举报").performClick();
		// The first of the five reasons is picked; the report screen is started with from 1 and
		// the invitation id under "specilid".
		pickMenu("色情信息");
		Intent intent = nextStarted(detail);
		assertEquals(ReportPhotosDescAcivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("from", 0));
		assertEquals("903", intent.getStringExtra("specilid"));

		Activity report = open(intent);
		// An empty submit must stop at a toast and send nothing.
		report.findViewById(R.id.bt_report_submit).performClick();
		settle();
		assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastRequest("/activity_report.php"));
		((EditText) report.findViewById(R.id.et_report_content)).setText("发布色情图片");
		report.findViewById(R.id.bt_report_submit).performClick();
		waitFor("report sent", toastIs("举报成功，我们会尽快处理"));
		// A report that was sent closes the screen.
		assertTrue(report.isFinishing());
		JsonObject sent = last(server.store.getAsJsonArray("activity_reports"));
		assertEquals("903", sent.get("activity_id").getAsString());
		assertEquals("10004", sent.get("userid").getAsString());
		// The picked reason reaches the server as type "2".
		assertEquals("2", sent.get("type").getAsString());
		assertEquals("发布色情图片", sent.get("content").getAsString());
	}

	@Test
	public void followIsOfferedOnceTheDetailHasLoaded() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		Activity detail;
		// Holding the server's lock keeps it from answering, so the menu is seen while the detail
		// has not loaded yet: it offers 查看详情 but no follow entry.
		synchronized (server) { // the server answers nothing yet
			detail = open(clickRow(tab, list, "901"));
			detail.findViewById(R.id.rightButton).performClick();
			assertNotNull(menuItem("查看详情"));
			assertEquals(null, menuItem("取消关注"));
		}
		// Once the detail has answered, the menu offers 取消关注, because user 10001 already follows
		// the owner 10002.
		waitForDetail(detail);
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("取消关注");
		// follows polls the store until 10002 drops out of 10001's list, and later until it is
		// back.
		waitFor("unfollowed", follows("10001", "10002", false));
		waitFor("answer shown", toastIs("已取消关注"));
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("关注");
		waitFor("followed again", follows("10001", "10002", true));
		waitFor("answer shown", toastIs("关注成功"));
	}

	@Test
	public void followingTheOwnerShowsOnTheOwnersProfile() throws Exception {
		Activity detail = openDetail("13800000005", "901");
		waitForDetail(detail);
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("关注");
		waitFor("answer shown", toastIs("关注成功"));
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("查看详情");
		final Activity owner = open(nextStarted(detail));
		// The owner's profile is titled with her name once it loads; its menu then offers 删除好友,
		// which shows the follow made above.
		waitFor("her profile", () -> "小红".equals(text(owner.getWindow().getDecorView(), R.id.titleTextView)));
		owner.findViewById(R.id.rightButton).performClick();
		assertNotNull(menuItem("删除好友"));
	}

	@Test
	public void myOwnInvitationsMenuOpensMyProfileCancelsAndDeletesIt() throws Exception {
		// 902 belongs to the signed-in user 10001, so the menu has owner entries.
		final Activity detail = openDetail("13800000001", "902");
		waitForDetail(detail);
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("查看详情");
		Intent me = nextStarted(detail);
		// On one's own invitation, 查看详情 starts MyInfoActivity for 10001 instead of another user's
		// profile.
		assertEquals(MyInfoActivity.class.getName(), me.getComponent().getClassName());
		assertEquals("10001", me.getStringExtra("userid"));

		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("取消邀约");
		waitFor("cancelled", toastIs("邀约已取消"));
		assertEquals("已取消", text(detailHeader(detail), R.id.tv_state));
		// A cancel updates the header to 已取消 and sets the stored status to "2"; a later delete
		// removes the row from the store.
		assertEquals("2", activity("902").get("status").getAsString());

		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("删除邀约");
		waitFor("deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity("902"));
	}

	@Test
	public void theOwnersAvatarAndNameOpenTheOwnersProfile() throws Exception {
		Activity detail = openDetail("13800000001", "901");
		// The header is tapped without waiting for the detail's answer, so the owner's id 10002
		// must already come from the list's entity.
		detailHeader(detail).findViewById(R.id.imageView).performClick();
		Intent profile = nextStarted(detail);
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10002", profile.getStringExtra("userid"));
		detailHeader(detail).findViewById(R.id.nameTextView).performClick();
		assertEquals("10002", nextStarted(detail).getStringExtra("userid"));
	}

	@Test
	public void copyingShowsItsToastAndACommentIsDeletedOnlyOnceConfirmed() throws Exception {
		// User 10003 neither owns 901 nor wrote its comments.
		Activity detail = openDetail("13800000003", "901");
		final ListAdapter adapter = detailAdapter(detail);
		waitFor("joins", rows(adapter, 2));
		detailHeader(detail).findViewById(R.id.invite_desc).performLongClick();
		pickMenu("复制");
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周六晚上一起去看新上映的电影吧", clipboard());

		adapter.getView(0, null, null).findViewById(R.id.invite_detail_tab2).performClick();
		waitFor("comments", rows(adapter, 3));
		// Position 2 is the last of the two comments, which holds 什么电影呀？.
		adapter.getView(2, null, null).findViewById(R.id.comments_content).performLongClick();
		pickMenu("复制");
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("什么电影呀？", clipboard());

		adapter.getView(2, null, null).findViewById(R.id.comments_content).performLongClick();
		pickMenu("删除");
		// Cancelling the confirm dialog must send no delete request.
		pickButton("取消");
		settle();
		assertEquals(null, lastRequest("/comment_delete.php"));
		adapter.getView(2, null, null).findViewById(R.id.comments_content).performLongClick();
		pickMenu("删除");
		pickButton("删除");
		waitFor("comment deleted", rows(adapter, 2));
		// Of the two stored comments on 901, one is left.
		assertEquals(1, server.store.getAsJsonArray("activity_comments").size());
	}

	@Test
	public void theContributionTabListsTheOwnersGiversAndCountsThem() throws Exception {
		Activity detail = openDetail("13800000003", "901");
		final ListAdapter adapter = detailAdapter(detail);
		waitForDetail(detail);
		// The third tab's label carries the count of givers, here 1.
		assertEquals("贡献 1", text(adapter.getView(0, null, null), R.id.invite_detail_tab3));
		adapter.getView(0, null, null).findViewById(R.id.invite_detail_tab3).performClick();
		waitFor("givers", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is switched to givers when it has exactly the tab row and one giver
				// row, showing a contribution value of 2.
				return adapter.getCount() == 2 && "贡献值:2".equals(text(adapter.getView(1, null, null), R.id.comments_watch_value));
			}
		});
		assertEquals("小明", text(adapter.getView(1, null, null), R.id.comments_name_watch));
	}

	@Test
	public void theOwnersRankIconOnARowThatShowedAJoinAcceptsNothing() throws Exception {
		// The owner sees accept buttons on join rows, which the rank-icon case below depends on.
		Activity detail = openDetail("13800000002", "901");
		final ListView list = (ListView) detail.findViewById(R.id.pinnedListView);
		final ListAdapter adapter = detailAdapter(detail);
		waitFor("joins", rows(adapter, 2));
		waitForDetail(detail);
		// The join row is kept so that it can be handed back as convertView, the way a ListView
		// recycles rows.
		View row = adapter.getView(1, null, list); // the join of 小明, with its accept button
		adapter.getView(0, null, list).findViewById(R.id.invite_detail_tab3).performClick();
		waitFor("givers", () -> adapter.getCount() == 2 && "贡献值:2".equals(text(adapter.getView(1, null, list), R.id.comments_watch_value)));
		// Passing the old join row into getView makes the giver row reuse it. A tap on
		// comments_zhang there must not send /agree_join.php.
		adapter.getView(1, row, list).findViewById(R.id.comments_zhang).performClick(); // the list reuses the row
		settle();
		assertEquals(null, lastRequest("/agree_join.php"));
	}

	@Test
	public void aGiftSentToAnInvitationCountsAfterAReload() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		final ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		// 901's row shows 2 gifts before the send.
		assertEquals("2", text(row(list, position(list, "901")), R.id.tv_blog_gift));
		Activity detail = open(clickRow(tab, list, "901"));
		detailHeader(detail).findViewById(R.id.layout_blog_send_gift).performClick();
		Intent shop = nextStarted(detail);
		// Index 7 marks a gift sent to the invitation itself, unlike 5 (publish) and 6
		// (enrolment).
		assertEquals(7, shop.getIntExtra("index", 0));
		// what the shop's send (SendGiftIntentService) asks with the shop's extras
		assertTrue(ApiRequests.sendGift(shop.getStringExtra("userId"), "101", "1", shop.getStringExtra("type"),
				shop.getStringExtra("type_id")).body.contains("\"errno\":0"));

		// The count is read after a reload, so it comes from the server's list and not from a
		// local update.
		reload(tab);
		assertEquals("3", text(row(list, position(list, "901")), R.id.tv_blog_gift));
	}

	@Test
	public void myInvitationsCountTheCommentsAnsweringMeAndDeleteARowOnceConfirmed() throws Exception {
		Activity more = openTab(launchSignedIn("13800000001", "123456"), "tab5");
		more.findViewById(R.id.rl_my_invite).performClick();
		final Activity mine = open(nextStarted(more));
		assertTrue(mine instanceof MyInviteActivity);
		// The counter counts one comment answering this user.
		waitFor("@me counter", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(text(mine.getWindow().getDecorView(), R.id.tv_at_me_count));
			}
		});
		final ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.plv_blog_list)).getRefreshableView();
		waitFor("my invitations", rows(rows, 1));
		// The one row is 902; its delete waits for 确定 and then removes the row and the stored
		// invitation.
		find(row(rows, 0), "删除").performClick();
		pickButton("确定");
		waitFor("row deleted", rows(rows, 0));
		assertEquals(null, activity("902"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailListHidesTheKeyboardOnAFlingAndKeepsItsPlaceAfterLoadingMore() throws Exception {
		// The 23 copies take their activity_id from the first comment, so all go to 901: 25
		// comments in total, a first page of 20 and then 5 more.
		addCopies(server.store.getAsJsonArray("activity_comments"), 23, 7000, "content", "评论", "id");
		Activity detail = openDetail("13800000001", "901");
		final ListView pinned = (ListView) detail.findViewById(R.id.pinnedListView);
		final ListAdapter adapter = detailAdapter(detail);
		waitFor("joins", rows(adapter, 2));
		adapter.getView(0, null, null).findViewById(R.id.invite_detail_tab2).performClick();
		// 21 rows are the tab row plus the first 20 comments.
		waitFor("first comments", rows(adapter, 21));
		// The listener is fetched from the shadow so that scroll states can be sent directly; a
		// real fling cannot be driven in this environment.
		AbsListView.OnScrollListener scrolling = Shadows.shadowOf(pinned).getOnScrollListener();

		detailHeader(detail).findViewById(R.id.layout_blog_comment).performClick();
		// The keyboard is shown after a delay, so the looper is run 200 ms ahead before checking.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		InputMethodManager keyboard = (InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(Shadows.shadowOf(keyboard).isSoftInputVisible());
		scrolling.onScrollStateChanged(pinned, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertFalse(Shadows.shadowOf(keyboard).isSoftInputVisible());

		// Selecting the last row puts the list at its end, where the next idle state loads more.
		pinned.setSelection(pinned.getCount() - 1);
		settle();
		final int first = pinned.getFirstVisiblePosition();
		assertTrue(first > 1);
		scrolling.onScrollStateChanged(pinned, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Loading more is scheduled after the scroll stops, so the looper is run 500 ms ahead.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// 26 rows are the tab row plus all 25 comments.
		waitFor("more comments", rows(adapter, 26));
		settle();
		// After the 5 new comments the first visible position moves on by exactly one.
		assertEquals(first + 1, pinned.getFirstVisiblePosition());
	}

	@Test
	public void publishQueuesTheInviteAndMyInvitationsShowItOnTop() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		tab.findViewById(R.id.rightButton).performClick();
		PublicActivity form = (PublicActivity) open(nextStarted(tab));

		form.findViewById(R.id.layout_type).performClick();
		InviteTypeActivity picker = (InviteTypeActivity) open(nextStarted(form));
		final HeaderGridView grid = (HeaderGridView) picker.findViewById(R.id.type_data_list);
		// The picker lists 6 types; position 1 is 电影, stored below as typeid "2".
		waitFor("types", rows(grid.getAdapter(), 6));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.type_name).performClick();
		settle();
		assertTrue(picker.isFinishing());
		assertEquals("电影", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());

		form.findViewById(R.id.layout_time).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(((TextView) form.findViewById(R.id.tv_time)).getText().toString().isEmpty());
		((EditText) form.findViewById(R.id.et_adress)).setText("广州塔");
		form.findViewById(R.id.layout_buyer).performClick();
		pickMenu("AA制");
		((EditText) form.findViewById(R.id.dynamic_publish_edit)).setText("一起登塔看夜景");
		// Recording is timed by the clock, so real sleep and an equal looper advance both pass 1.2
		// s.
		form.findViewById(R.id.tv_audio_start).performClick(); // record a voice clip of over a second
		ShadowLooper.idleMainLooper();
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		form.findViewById(R.id.tv_audio_start).performClick();
		settle();
		// The second recording is started but not stopped; publishing must save it first.
		form.findViewById(R.id.layout_reaudio).performClick(); // 重录: the new clip still records when publish is tapped
		Thread.sleep(600);
		form.findViewById(R.id.tv_audio_start).performClick();
		ShadowLooper.idleMainLooper();
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		form.findViewById(R.id.layout_gift).performClick();
		// Index 5 marks the shop as opened from the publish form.
		assertEquals(5, nextStarted(form).getIntExtra("index", 0));
		Gift rose = new Gift();
		rose.setId("101");
		rose.setNum(1);
		// Instead of going through the shop, the gift is put straight into the form's static list,
		// which publishing reads.
		PublicActivity.giftList.add(rose);
		form.findViewById(R.id.rightButton).performClick();
		settle();
		// Publishing without a picture stops at a dialog.
		assertNotNull(find(form.getWindow().getDecorView(), "请先选择图片"));

		View pictureGrid = form.findViewById(R.id.dynamic_multi_public);
		// The picture grid lays out its cells only when measured, so a width of 720 px is forced
		// before its add cell (tag 100) can be found.
		pictureGrid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		pictureGrid.findViewWithTag(100).performClick();
		Activity pictures = open(nextStarted(form));
		pickPicture(pictures, pictures.findViewById(R.id.dynamic_multiImagView), "tower.png");
		pictures.findViewById(R.id.rightButton).performClick();
		settle();
		form.findViewById(R.id.rightButton).performClick();
		settle(); // the recording is saved, then it publishes
		// Publishing starts my invitations and first queues the invitation in the local BlogDao.
		Intent mine = nextStarted(form);
		assertEquals(MyInviteActivity.class.getName(), mine.getComponent().getClassName());
		List<BlogEntity> queued = BlogDao.getInstance("10001").query(1, 1);
		assertEquals(1, queued.size());
		assertEquals("一起登塔看夜景", queued.get(0).getDescription());
		assertEquals("2", queued.get(0).getTypeid());
		assertEquals("AA制", queued.get(0).getActivity_payor());

		Activity my = open(mine);
		final ListView rows = ((PullToRefreshListView) my.findViewById(R.id.plv_blog_list)).getRefreshableView();
		waitFor("my invitations", rows(rows, 2));
		assertEquals("一起登塔看夜景", text(row(rows, 0), R.id.invite_desc));
		// The queued row is on top and not yet uploaded (isUploadSuccess not 0), above the
		// server's own row for 902.
		assertTrue(((BlogEntity) rows.getAdapter().getItem(0)).getIsUploadSuccess() != 0);
		assertEquals("新开的火锅店，找个饭搭子", text(row(rows, 1), R.id.invite_desc));

		waitFor("the service publishes it and the row becomes the server's", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row is done once it is marked uploaded and its id is the one the server gave
				// the new activity.
				BlogEntity top = (BlogEntity) rows.getAdapter().getItem(0);
				return top.getIsUploadSuccess() == 0 && top.getId() != null
						&& top.getId().equals(last(server.store.getAsJsonArray("activities")).get("activity_id").getAsString());
			}
		});
		// Still 2 rows: the uploaded invitation replaces its queued row instead of being added
		// again.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("一起登塔看夜景", last(server.store.getAsJsonArray("activities")).get("description").getAsString());
		assertTrue(last(server.store.getAsJsonArray("activities")).get("sound").getAsString().matches("http://activity\\..*\\.wav"));
	}

	@Test
	public void aFourthGiftChosenOnItsDetailPageIsRefusedAndNotAddedToTheInvitation() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		tab.findViewById(R.id.rightButton).performClick();
		Activity form = open(nextStarted(tab));
		form.findViewById(R.id.layout_gift).performClick();
		GiftShopActivity shop = (GiftShopActivity) open(nextStarted(form));
		// Started services are queued; they are popped until the gift list fetch is found, and the
		// others are skipped.
		Intent fetch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!GetGiftListIntentService.class.getName().equals(fetch.getComponent().getClassName()))
			fetch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Running the fetch service by hand fills the shop at once, without a background service.
		Robolectric.buildIntentService(GetGiftListIntentService.class, fetch).create().handleIntent();
		settle();

		GridView hot = grid(shop, 0);
		// Three taps on the hot page choose three gifts, the most allowed.
		for (int i = 0; i < 3; i++)
			hot.getAdapter().getView(i, null, hot).findViewById(R.id.gift_ico_choose).performClick();
		assertEquals(3, PublicActivity.giftList.size());
		// The selected coins are noted so that a refused fourth gift can be shown to add nothing.
		int coins = GiftShopActivity.selectedCoins;
		((ViewPager) shop.findViewById(R.id.pager)).setCurrentItem(1);
		settle();
		GridView luxury = grid(shop, 1);
		// A tap on a luxury gift opens its detail page, where gift_btn tries to add it as a fourth
		// gift.
		luxury.performItemClick(luxury.getAdapter().getView(0, null, luxury), 0, 0);
		open(nextStarted(shop)).findViewById(R.id.gift_btn).performClick();
		settle();
		assertEquals("最多选择三个礼物(2)", ShadowToast.getTextOfLatestToast());
		assertEquals(3, PublicActivity.giftList.size());
		assertEquals(coins, GiftShopActivity.selectedCoins);
	}

	@Test
	public void aRefusedDetailClosesThePageWithTheServersText() throws Exception {
		launchSignedIn("13800000001", "123456");
		// Opening the detail by blogid alone, with no entity, makes the page depend on the
		// server's answer for 999.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Invite_Details_Activity.class);
		intent.putExtra("blogid", "999");
		final Activity detail = open(intent);
		waitFor("page closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("邀约不存在", ShadowToast.getTextOfLatestToast());
		// The newest entry under the tag checked here must be BlogClickInfo.
		assertEquals("BlogClickInfo", ShadowLog.getLogsForTag("MobclickAgent").get(ShadowLog.getLogsForTag("MobclickAgent").size() - 1).msg);
	}

	@Test
	public void ownInvitationCannotBeJoinedAndAnIncompleteFormIsNotPublished() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		// Enrolling from one's own row is refused locally, with no join request.
		row(list, position(list, "902")).findViewById(R.id.layout_blog_enroll).performClick();
		settle();
		assertEquals("不能报名自己的邀约", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastRequest("/activity_join.php"));

		tab.findViewById(R.id.rightButton).performClick();
		Activity form = open(nextStarted(tab));
		((EditText) form.findViewById(R.id.dynamic_publish_edit)).setText("没选类型");
		form.findViewById(R.id.rightButton).performClick();
		settle();
		// Without a type nothing starts and a dialog asks for the type.
		assertEquals(null, Shadows.shadowOf(form).getNextStartedActivity());
		assertNotNull(find(form.getWindow().getDecorView(), "请先选择活动类型"));
	}

	// ------------------------------------------------------------------ helpers

	private Intent lastStarted;

	/**
	 * The pull-to-refresh view wraps the ListView that actually holds the rows.
	 */
	private static ListView listOf(Activity tab) {
		return ((PullToRefreshListView) tab.findViewById(R.id.plv_invite_list)).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		// A fresh view is built with no convertView, so it shows the adapter's current data even
		// when the row is off screen. The adapter must already be set.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row of this invitation and answers the screen it started. */
	private static Intent clickRow(Activity tab, ListView list, String id) {
		// item_layout is the part of the row whose click opens the detail; the started intent is
		// taken from the tab.
		row(list, position(list, id)).findViewById(R.id.item_layout).performClick();
		return nextStarted(tab);
	}

	private static int position(ListView list, String id) {
		// A linear scan that casts each item to BlogEntity, so it only suits the invitation lists.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (id.equals(((BlogEntity) list.getAdapter().getItem(i)).getId()))
				return i;
		// An id not in the list fails the test, naming the id.
		throw new AssertionError("no row " + id);
	}

	/** The detail's tab list (tab row first, then the rows), without the header view. */
	private static ListAdapter detailAdapter(Activity detail) {
		ListAdapter adapter = ((ListView) detail.findViewById(R.id.pinnedListView)).getAdapter();
		// Unwrapping drops the header, so position 0 becomes the tab row and positions 1 and on
		// are the rows of the selected tab.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The invitation itself, the list's header view. */
	private static View detailHeader(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.pinnedListView);
		// Unlike detailAdapter, this reads the list's own adapter, where position 0 is the header
		// view.
		return list.getAdapter().getView(0, null, list);
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null adapter counts as not ready. An exact count makes waits precise: waiting
				// for 20 fails if the list goes straight to 25.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	private static Callable<Boolean> rows(final Adapter adapter, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Adapters here are always set, so only the count is compared.
				return adapter.getCount() == count;
			}
		};
	}

	private Callable<Boolean> startedFrom(final Activity activity, final Class<?> screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll pops one started activity; intents for other screens are dropped. Once
				// a match is kept, it stays for the rest of the test, since JUnit builds a new
				// test instance for each test.
				Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent().getClassName().equals(screen.getName()))
					lastStarted = next;
				return lastStarted != null;
			}
		};
	}

	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		// A missing view gives null; a view that is not a TextView throws ClassCastException.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Signs in, opens the sixth tab and from its row the detail of this invitation. */
	private static Activity openDetail(String account, String id) throws Exception {
		Activity tab = openTab(launchSignedIn(account, "123456"), "tab6");
		ListView list = listOf(tab);
		// The tab must show the 3 seeded invitations before the row can be found.
		waitFor("list", rows(list, 3));
		return open(clickRow(tab, list, id));
	}

	/** Waits for the detail's own answer (after that the page shows what it says). */
	private void waitForDetail(Activity detail) throws Exception {
		waitFor("detail answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A request in the log only means it was sent; the settle below lets the answer
				// reach the page.
				return lastRequest("/activity_detail.php") != null;
			}
		});
		settle();
	}

	/** Pulls the list down and waits for the new first page. */
	private void reload(Activity tab) throws Exception {
		// Only requests after this count, so an earlier list request cannot end the wait.
		final int before = server.requests.size();
		PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.plv_invite_list);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		pull.b(true);
		waitFor("reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The log is read under the server's lock because the server thread appends to it.
				synchronized (server) {
					for (int i = before; i < server.requests.size(); i++)
						if (server.requests.get(i).path.equals("/activity_list.php"))
							return true;
				}
				return false;
			}
		});
		settle();
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the newest toast counts, so an older toast with the same text could end the
				// wait early.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The row of the open list menu that shows this text, if any. */
	private static TextView menuItem(String label) {
		// Searches the newest dialog's views and returns null when the text is absent, so tests
		// can check that an entry is missing.
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
	}

	/** Taps the button of the open dialog that shows this text. */
	private static void pickButton(String label) {
		TextView button = menuItem(label);
		// A missing button fails with its label instead of a NullPointerException.
		assertNotNull("no button " + label, button);
		button.performClick();
	}

	private static String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip, so a copy must have happened before.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Taps the row of the open list menu that shows this text. */
	private static void pickMenu(String label) {
		TextView item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull("no menu item " + label, item);
		((View) item.getParent()).performClick();
	}

	private static TextView find(View view, String label) {
		// Depth-first, in child order; the first exact text match wins.
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** What GiftDetailActivity broadcasts when a gift is chosen for an enrolment. */
	private static Intent chosenGift(String id, int num) {
		Gift gift = new Gift();
		gift.setId(id);
		gift.setNum(num);
		// Tests send this intent themselves as a broadcast, standing in for choosing a gift.
		return new Intent("com.elvoria.intent.action.GIFT_JOIN_REFRESH").putExtra("gift", gift);
	}

	private Callable<Boolean> follows(final String me, final String other, final boolean yes) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server) {
					// Quoting the id keeps a shorter id from matching a longer one: "1000" does
					// not match inside "10002". The user me must have an entry, or get returns
					// null.
					return server.store.getAsJsonObject("follows").get(me).toString().contains("\"" + other + "\"") == yes;
				}
			}
		};
	}

	private StubServer.Request lastRequest(String path) {
		synchronized (server) {
			// Searches from the end, so the newest request for the path wins; null means none was
			// sent.
			for (int i = server.requests.size() - 1; i >= 0; i--)
				if (server.requests.get(i).path.equals(path))
					return server.requests.get(i);
		}
		return null;
	}

	private JsonObject joinOf(String activityId, String userid) {
		synchronized (server) {
			for (JsonElement e : server.store.getAsJsonArray("activity_joins")) {
				JsonObject j = e.getAsJsonObject();
				// The first join of this user on this invitation, or null if there is none.
				if (activityId.equals(j.get("activity_id").getAsString()) && userid.equals(j.get("userid").getAsString()))
					return j;
			}
		}
		return null;
	}

	private JsonObject activity(String id) {
		synchronized (server) {
			for (JsonElement e : server.store.getAsJsonArray("activities"))
				if (id.equals(e.getAsJsonObject().get("activity_id").getAsString()))
					return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject user(String userid) {
		// Finds the user row by userid; null if there is none.
		for (JsonElement e : server.store.getAsJsonArray("users"))
			if (userid.equals(e.getAsJsonObject().get("userid").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/** Adds n copies of the array's first row: ids (under each of idKeys) from firstId, text + i under textKey. */
	private static void addCopies(JsonArray rows, int n, int firstId, String textKey, String text, String... idKeys) {
		for (int i = 0; i < n; i++) {
			// Each copy is a deep copy of row 0, so editing it leaves the original alone; keys not
			// named keep row 0's values. With firstId 7000 and n 23, ids run 7000–7022 and the
			// texts 评论0–评论22.
			JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
			for (String key : idKeys)
				row.addProperty(key, String.valueOf(firstId + i));
			row.addProperty(textKey, text + i);
			rows.add(row);
		}
	}

	private static JsonObject last(JsonArray array) {
		// The newest row, where the server appends; an empty array throws.
		return array.get(array.size() - 1).getAsJsonObject();
	}
}
