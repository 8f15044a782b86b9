package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.chat.activity.GiftShopActivity;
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
import com.elvoria.view.activity.ReportPhotosDescAcivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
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
		JsonArray all = server.store.getAsJsonArray("activities");
		for (int i = 0; i < 22; i++) {
			JsonObject a = all.get(0).getAsJsonObject().deepCopy();
			a.addProperty("activity_id", String.valueOf(1000 + i));
			a.addProperty("id", String.valueOf(1000 + i));
			a.addProperty("description", "邀约" + i);
			all.add(a);
		}
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		assertTrue(tab instanceof InviteListActivity);
		final PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.plv_invite_list);
		final ListView list = pull.getRefreshableView();
		waitFor("first page", rows(list, 20));
		assertEquals("邀约21", text(row(list, 0), R.id.invite_desc));
		assertEquals("0", lastRequest("/activity_list.php").param("offset", ""));

		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull.b(true);
		waitFor("second page", rows(list, 25));
		assertEquals("20", lastRequest("/activity_list.php").param("offset", ""));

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
		Intent intent = clickRow(tab, list, "901");
		assertEquals(Invite_Details_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("901", ((BlogEntity) intent.getSerializableExtra("entity")).getId());

		Activity detail = open(intent);
		final ListAdapter joins = detailAdapter(detail);
		waitFor("joins tab", rows(joins, 2));
		View join = joins.getView(1, null, null);
		assertEquals("小明", text(join, R.id.comments_name_watch));

		joins.getView(0, null, null).findViewById(R.id.invite_detail_tab2).performClick();
		waitFor("comments tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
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
		row(list, position(list, "901")).findViewById(R.id.layout_blog_comment).performClick();
		Intent intent = nextStarted(tab);
		assertEquals(1, intent.getIntExtra("showInput", 0));
		Activity detail = open(intent);
		final ListAdapter adapter = detailAdapter(detail);
		waitFor("joins", rows(adapter, 2));
		adapter.getView(0, null, null).findViewById(R.id.invite_detail_tab2).performClick();
		waitFor("comments", rows(adapter, 3));

		((EditText) detail.findViewById(R.id.et_input_text)).setText("我也想去");
		detail.findViewById(R.id.sendbutton).performClick();
		waitFor("comment shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.getCount() > 1 && "我也想去".equals(text(adapter.getView(1, null, null), R.id.comments_content));
			}
		});
		assertEquals("我也想去", last(server.store.getAsJsonArray("activity_comments")).get("content").getAsString());
		assertEquals("", ((EditText) detail.findViewById(R.id.et_input_text)).getText().toString());
	}

	@Test
	public void aCommentOver140CharactersShowsTheTooLongDialogAndIsNotSent() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		Activity detail = open(clickRow(tab, list, "901"));
		waitFor("joins", rows(detailAdapter(detail), 2));
		((EditText) detail.findViewById(R.id.et_input_text)).setText(new String(new char[141]).replace('\0', '长'));
		assertEquals("-1", text(detail.getWindow().getDecorView(), R.id.tv_textlength));
		detail.findViewById(R.id.sendbutton).performClick();
		settle();
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你输入的文字超过了规定的字数,请重新编辑"));
		assertEquals(null, lastRequest("/comment_publish.php"));
	}

	@Test
	public void plainEnrollIsRecordedAndMarksTheRow() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000005", "123456"), "tab6");
		final ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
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
		assertEquals("", joinOf("901", "10005").get("gift_id").getAsString());
		waitFor("joins counted in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(text(row(list, position(list, "901")), R.id.tv_enroll));
			}
		});
		assertEquals("报名提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enrollWithAGiftPaysItAndTooFewCoinsOpensTheRechargePrompt() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000005", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		Activity detail = open(clickRow(tab, list, "901"));
		waitFor("joins", rows(detailAdapter(detail), 2));

		detailHeader(detail).findViewById(R.id.layout_blog_enroll).performClick();
		pickMenu("带诚意报名");
		Intent shop = nextStarted(detail);
		assertEquals(GiftShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(6, shop.getIntExtra("index", 0));
		assertEquals("901", shop.getStringExtra("type_id"));

		detail.sendBroadcast(chosenGift("202", 1));
		waitFor("recharge prompt", startedFrom(detail, AlertDialogActivity.class));
		assertEquals("你的余额不足，请先充值", lastStarted.getStringExtra("content"));
		assertEquals(null, joinOf("901", "10005"));

		detail.sendBroadcast(chosenGift("101", 2));
		waitFor("gift join recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return joinOf("901", "10005") != null;
			}
		});
		assertEquals("101", joinOf("901", "10005").get("gift_id").getAsString());
		assertEquals("80", user("10005").get("goldcoin").getAsString());
	}

	@Test
	public void ownerAcceptsAJoin() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000002", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		Activity detail = open(clickRow(tab, list, "901"));
		final ListAdapter joins = detailAdapter(detail);
		waitFor("joins", rows(joins, 2));
		TextView accept = (TextView) joins.getView(1, null, null).findViewById(R.id.comments_zhang);
		assertEquals(View.VISIBLE, accept.getVisibility());
		accept.performClick();
		waitFor("complete and report offered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return joins.getView(1, null, null).findViewById(R.id.layout_invite_accepte).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, joins.getView(1, null, null).findViewById(R.id.comments_zhang).getVisibility());
		assertEquals("1", joinOf("901", "10001").get("status").getAsString());
	}

	@Test
	public void ownerReportsFromAJoinRowThroughTheFiveReasonMenu() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000004", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		Activity detail = open(clickRow(tab, list, "903"));
		ListAdapter joins = detailAdapter(detail);
		waitFor("joins", rows(joins, 2));

		joins.getView(1, null, null).findViewById(R.id.comments_report).performClick();
		pickMenu("色情信息");
		Intent report = nextStarted(detail);
		assertEquals(ReportPhotosDescAcivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("from", 0));
		assertEquals("903", report.getStringExtra("specilid"));
		assertEquals("10004", report.getStringExtra("userid"));
		assertEquals(2, report.getIntExtra("reportType", 0));
	}

	@Test
	public void followTheOwnerFromTheTopRightMenu() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		Activity detail = open(clickRow(tab, list, "901"));
		waitFor("detail", rows(detailAdapter(detail), 2));
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("取消关注");
		waitFor("unfollowed", follows("10001", "10002", false));
		settle(); // the answer reaches the screen after the server has recorded it
		detail.findViewById(R.id.rightButton).performClick();
		pickMenu("关注");
		waitFor("followed again", follows("10001", "10002", true));
	}

	@Test
	public void publishQueuesTheInviteAndMyInvitationsShowItOnTop() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		tab.findViewById(R.id.rightButton).performClick();
		PublicActivity form = (PublicActivity) open(nextStarted(tab));

		form.findViewById(R.id.layout_type).performClick();
		InviteTypeActivity picker = (InviteTypeActivity) open(nextStarted(form));
		final HeaderGridView grid = (HeaderGridView) picker.findViewById(R.id.type_data_list);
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
		form.findViewById(R.id.tv_audio_start).performClick(); // record a voice clip of over a second
		ShadowLooper.idleMainLooper();
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		form.findViewById(R.id.tv_audio_start).performClick();
		settle();
		form.findViewById(R.id.layout_gift).performClick();
		assertEquals(5, nextStarted(form).getIntExtra("index", 0));
		Gift rose = new Gift();
		rose.setId("101");
		rose.setNum(1);
		PublicActivity.giftList.add(rose);

		form.findViewById(R.id.rightButton).performClick();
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
		assertTrue(((BlogEntity) rows.getAdapter().getItem(0)).getIsUploadSuccess() != 0);
		assertEquals("新开的火锅店，找个饭搭子", text(row(rows, 1), R.id.invite_desc));

		waitFor("the service publishes it and the row becomes the server's", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				BlogEntity top = (BlogEntity) rows.getAdapter().getItem(0);
				return top.getIsUploadSuccess() == 0 && top.getId() != null
						&& top.getId().equals(last(server.store.getAsJsonArray("activities")).get("activity_id").getAsString());
			}
		});
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("一起登塔看夜景", last(server.store.getAsJsonArray("activities")).get("description").getAsString());
		assertTrue(last(server.store.getAsJsonArray("activities")).get("sound").getAsString().matches("http://activity\\..*\\.wav"));
	}

	@Test
	public void aMissingInvitationShowsTheErrorInsteadOfTheDetail() throws Exception {
		launchSignedIn("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Invite_Details_Activity.class);
		intent.putExtra("blogid", "999");
		final Activity detail = open(intent);
		waitFor("detail answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lastRequest("/activity_detail.php") != null;
			}
		});
		settle();
		assertEquals(View.GONE, detail.findViewById(R.id.pinnedListView).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_progress_bar).getVisibility());
	}

	@Test
	public void ownInvitationCannotBeJoinedAndAnIncompleteFormIsNotPublished() throws Exception {
		Activity tab = openTab(launchSignedIn("13800000001", "123456"), "tab6");
		ListView list = listOf(tab);
		waitFor("list", rows(list, 3));
		row(list, position(list, "902")).findViewById(R.id.layout_blog_enroll).performClick();
		settle();
		assertEquals("不能报名自己的邀约", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastRequest("/activity_join.php"));

		tab.findViewById(R.id.rightButton).performClick();
		Activity form = open(nextStarted(tab));
		((EditText) form.findViewById(R.id.dynamic_publish_edit)).setText("没选类型");
		form.findViewById(R.id.rightButton).performClick();
		settle();
		assertEquals(null, Shadows.shadowOf(form).getNextStartedActivity());
		assertNotNull(find(form.getWindow().getDecorView(), "请先选择活动类型"));
	}

	// ------------------------------------------------------------------ helpers

	private Intent lastStarted;

	private static ListView listOf(Activity tab) {
		return ((PullToRefreshListView) tab.findViewById(R.id.plv_invite_list)).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row of this invitation and answers the screen it started. */
	private static Intent clickRow(Activity tab, ListView list, String id) {
		row(list, position(list, id)).findViewById(R.id.item_layout).performClick();
		return nextStarted(tab);
	}

	private static int position(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (id.equals(((BlogEntity) list.getAdapter().getItem(i)).getId()))
				return i;
		throw new AssertionError("no row " + id);
	}

	/** The detail's tab list (tab row first, then the rows), without the header view. */
	private static ListAdapter detailAdapter(Activity detail) {
		ListAdapter adapter = ((ListView) detail.findViewById(R.id.pinnedListView)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The invitation itself, the list's header view. */
	private static View detailHeader(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.pinnedListView);
		return list.getAdapter().getView(0, null, list);
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	private static Callable<Boolean> rows(final Adapter adapter, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.getCount() == count;
			}
		};
	}

	private Callable<Boolean> startedFrom(final Activity activity, final Class<?> screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent().getClassName().equals(screen.getName()))
					lastStarted = next;
				return lastStarted != null;
			}
		};
	}

	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Taps the row of the open list menu that shows this text. */
	private static void pickMenu(String label) {
		TextView item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull("no menu item " + label, item);
		((View) item.getParent()).performClick();
	}

	private static TextView find(View view, String label) {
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
		return new Intent("com.elvoria.intent.action.GIFT_JOIN_REFRESH").putExtra("gift", gift);
	}

	private Callable<Boolean> follows(final String me, final String other, final boolean yes) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server) {
					return server.store.getAsJsonObject("follows").get(me).toString().contains("\"" + other + "\"") == yes;
				}
			}
		};
	}

	private StubServer.Request lastRequest(String path) {
		synchronized (server) {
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
				if (activityId.equals(j.get("activity_id").getAsString()) && userid.equals(j.get("userid").getAsString()))
					return j;
			}
		}
		return null;
	}

	private JsonObject user(String userid) {
		for (JsonElement e : server.store.getAsJsonArray("users"))
			if (userid.equals(e.getAsJsonObject().get("userid").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject last(JsonArray array) {
		return array.get(array.size() - 1).getAsJsonObject();
	}
}
