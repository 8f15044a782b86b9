/*
 * Shows another user's profile. onCreate paints whatever is already known at once (the cached
 * UserInfo, or the list row's nickname and avatar), then starts the profile, list, medal and guard
 * tasks and a worker thread for the album and the post count. Task answers come back through
 * onTaskResult keyed by task id, and each one repaints its own part of the screen. The worker
 * thread hands its results to the main thread through handler, which then repaints the album strip
 * and post count. The userInfo and isFriend fields drive the favourite label and the friend menu
 * item. Chat, favourite and photo-invite taps go straight to the server through xUtils requests.
 */
package com.elvoria.nearby.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.chat.asynctask.NearbyListTask;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.common.dialog.PickDialog;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.entity.BlogBaseEntity;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.album.AlbumParser;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.task.MedalListTask;
import com.elvoria.more.task.WatchListSyncTask;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.nearby.adapter.MyGiftAdapter;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.MyGift;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.task.ReportPhotoTask;
import com.elvoria.nearby.task.UserInfoTask;
import com.elvoria.nearby.view.layout.GuardItemView;
import com.elvoria.nearby.view.layout.MedalListItemView;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.model.UserGuardInfo;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.ReportPhotosDescAcivity;
import com.elvoria.view.custom.scrollview.MyHorizontalScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Another user's profile, opened with extra "userid" (and optionally "distance" and the list row "userInfo"):
 * the cached profile first, then the user-info answer; album strip, gift wall, medals, guards and post count;
 * the menu (share, report, friend, chat, gift, report the user), favourite, chat and invite buttons.
 */
public class UserInfoDetailActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
	/**
	 * Labels of the report menu; a menu item's id is its index here plus 1.
	 */
	private static final String[] REPORT_TYPES = { "色情", "暴力", "政治", "抄袭" };

	String userId;
	String distance;
	/**
	 * Mirrors userInfo's isfollowed flag ("1" means friend) and decides whether menu item 3 reads
	 * as add or delete.
	 */
	boolean isFriend;
	boolean photoClicked;
	/**
	 * The profile on screen: it starts as the cached or stub profile from onCreate and is replaced
	 * by the user-info answer.
	 */
	UserInfo userInfo;
	/**
	 * Album items shown in the strip; replaced only when the worker thread's photo request
	 * succeeded, so a failed load keeps the current list.
	 */
	List<DragUserAlbumInfo> albumList = new ArrayList<DragUserAlbumInfo>();
	/**
	 * Number of posts that loadAlbumAndPosts counted across all pages.
	 */
	private int blogCount;

	private TextView titleView, nicknameView, infoView, signView, flowerView, blogsView, favoriteView;
	private ImageView avatarView, giftIcon;
	private MyHorizontalScrollView albumStrip;
	private View inviteButton;
	private LinearLayout medalLayout, guardLayout;
	private MyGiftAdapter giftAdapter;
	private MedalListItemView medalItemView;
	private LoadingDialog loadingDialog;

	/**
	 * Created during activity construction, so it runs on the main thread; message 2 repaints the
	 * album strip and post count after loadAlbumAndPosts has stored its results.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showAlbum();
				blogsView.setText("动态 " + blogCount);
				break;
			case 27:
				// favourite answered: obj is the new isfavorited state
				if (msg.arg1 == 0 && msg.obj != null) {
					userInfo.setIsfavorited((String) msg.obj);
					showFavorite();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_detail);
		// userid is needed by every request below; distance is optional, and when set it overrides
		// the profile's own distance in the info line and is passed on to the chat.
		userId = getIntent().getStringExtra("userid");
		distance = getIntent().getStringExtra("distance");
		titleView = (TextView) findViewById(R.id.titleTextView);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		infoView = (TextView) findViewById(R.id.tv_user_info);
		signView = (TextView) findViewById(R.id.tv_signtext);
		flowerView = (TextView) findViewById(R.id.tv_flower);
		blogsView = (TextView) findViewById(R.id.tv_blogs);
		favoriteView = (TextView) findViewById(R.id.tv_favorite);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		giftIcon = (ImageView) findViewById(R.id.iv_gift_icon);
		inviteButton = findViewById(R.id.bt_invite_photo);
		albumStrip = (MyHorizontalScrollView) findViewById(R.id.hs_album);
		albumStrip.setItemClickListener(new PhotoItemClickListener(this));
		GridView giftGrid = (GridView) findViewById(R.id.gv_gifts);
		giftAdapter = new MyGiftAdapter(this, new ArrayList<MyGift>());
		giftGrid.setAdapter(giftAdapter);
		giftGrid.setOnItemClickListener(new GiftItemClickListener(this));
		medalLayout = (LinearLayout) findViewById(R.id.ll_medals);
		guardLayout = (LinearLayout) findViewById(R.id.ll_guards);
		medalItemView = new MedalListItemView(this);
		medalLayout.addView(medalItemView.getView());

		// The cached profile is shown first so the page is filled before the network answers;
		// without one, a stub keeps the userid and borrows nickname and avatar from the list row
		// when the caller passed it.
		userInfo = new UserInfoCache().getUserInfo(userId);
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setUserid(userId);
			UserBaseInfo row = (UserBaseInfo) getIntent().getSerializableExtra("userInfo");
			if (row != null) {
				userInfo.setNickname(row.getNickname());
				userInfo.setAvatar(row.getAvatar());
			}
		}
		showUser();

		// getLocation's index 1 goes into UserInfoTask's lng slot and index 0 into its lat slot;
		// the answer arrives as task 2.
		Double[] location = ApplicationBase.getLocation();
		new UserInfoTask(this, 2).start(new String[] { userId, String.valueOf(location[1]), String.valueOf(location[0]) });
		// These loads run side by side and each answers with its own id: medals come back as 7 and
		// guards as 8.
		new NearbyListTask(this).execute(userId, "0", "20");
		new MedalListTask(this, 7).execute(new String[] { userId });
		new WatchListSyncTask(this, 8).execute(new String[] { userId, "3" });
		loadAlbumAndPosts();
	}

	/** The album (photo_list) and the number of posts (blog_list), read on a worker thread. */
	private void loadAlbumAndPosts() {
		// A plain thread is used because both requests here are synchronous HttpClient calls.
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new HttpClient();
				// Only the first 18 non-private photos are asked for; a failed request leaves list
				// null.
				HttpClient.HttpResponse photos = client.get("http://album.app.example/photo_list.php?userid=" + userId + "&private=0&offset=0&limit=18");
				List<DragUserAlbumInfo> list = photos.success ? AlbumParser.parseAlbumList(photos.body, userId) : null;
				int count = 0;
				// Posts are counted in pages of 100 until a page comes back short or a request
				// fails. With 250 posts the pages hold 100, 100 and 50, so three requests give
				// 250; exactly 200 posts needs a third request, which returns fewer than 100 items
				// or no data.
				for (int offset = 0; ; offset += 100) {
					HttpClient.HttpResponse blogs = client.get("http://blog.example/blog_list.php?extra=" + userId + "&offset=" + offset + "&limit=100");
					JSONObject object = blogs.success ? JsonUtil.parseObject(blogs.body) : null;
					// A failure on a later page stops the loop but keeps the posts counted so far.
					if (object == null || object.optJSONArray("data") == null) {
						break;
					}
					List<BlogBaseEntity> posts = new Gson().fromJson(object.optJSONArray("data").toString(), new BlogListType(UserInfoDetailActivity.this).getType());
					count += posts.size();
					if (posts.size() < 100) {
						break;
					}
				}
				final List<DragUserAlbumInfo> album = list;
				final int postCount = count;
				// Results are copied into final locals and applied on the main thread, and the
				// fields are set before message 2 is sent, so showAlbum reads the new list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (album != null) {
							albumList = album;
						}
						blogCount = postCount;
						handler.sendEmptyMessage(2);
					}
				});
			}
		}.start();
	}

	/**
	 * Repaints every header field from userInfo and resets isFriend from isfollowed, so it must
	 * run again whenever userInfo is replaced. For example, age "22", level 5 and place "1.2km"
	 * give "22岁  Lv.5  1.2km"; an empty age or place drops that part.
	 */
	private void showUser() {
		titleView.setText(StringUtil.isEmpty(userInfo.getNickname()) ? "个人资料" : userInfo.getNickname());
		nicknameView.setText(userInfo.getNickname());
		medalItemView.setNickName(userInfo.getNickname());
		String place = StringUtil.isNotEmpty(distance) ? distance : userInfo.getDistance();
		infoView.setText((StringUtil.isEmpty(userInfo.getAge()) ? "" : userInfo.getAge() + "岁  ") + "Lv." + userInfo.getLevel()
				+ (StringUtil.isEmpty(place) ? "" : "  " + place));
		signView.setText(userInfo.getSigntext());
		flowerView.setText("鲜花 " + (StringUtil.isEmpty(userInfo.getFlower()) ? "0" : userInfo.getFlower()));
		isFriend = "1".equals(userInfo.getIsfollowed());
		showFavorite();
		// The avatar is loaded only when a URL is present; otherwise the view keeps its current
		// image.
		if (StringUtil.isNotEmpty(userInfo.getAvatar())) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView);
		}
	}

	private void showFavorite() {
		// isfavorited "1" shows the followed label; any other value, null included, shows the
		// follow label.
		favoriteView.setText("1".equals(userInfo.getIsfavorited()) ? "已关注" : "关注");
	}

	private void showAlbum() {
		// The strip is cleared first, so repeated calls never duplicate items.
		albumStrip.clearItems();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (DragUserAlbumInfo info : albumList) {
			ImageView image = (ImageView) inflater.inflate(R.layout.item_album_strip, albumStrip, false);
			ImageLoader.getInstance().displayImage(info.m_icoNetWorkUrl, image);
			albumStrip.addItem(image);
		}
		// The invite button is shown only when there are no album photos to show.
		inviteButton.setVisibility(albumList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		switch (taskId) {
		// A failed profile request keeps the cached or stub profile on screen and only shows a
		// toast; a success replaces it and refreshes the cache for the next visit.
		case 2: {
			UserInfo info = (UserInfo) result.get("userInfo");
			if (info != null) {
				userInfo = info;
				new UserInfoCache().saveUserInfo(info);
				showUser();
			} else {
				ToastUtil.show(this, "网络异常,请重试", 0);
			}
			break;
		}
		// The report answer from ReportPhotoTask arrives as a raw string; an unparseable answer
		// shows the failure toast, and otherwise the server's content is shown.
		case 3: {
			JSONObject answer = JsonUtil.parseObject((String) result.get("result"));
			ToastUtil.show(this, answer == null ? "举报失败,请重试" : answer.optString("content"), 0);
			break;
		}
		// Add (4) and delete (5) answers share one path: the wait dialog from prepareRequest is
		// dismissed, and only on success does isFriend become true for 4 or false for 5, with
		// isfollowed and the cache updated to match so the next menu and visit agree.
		case 4:
		case 5: {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			String content = (String) result.get("content");
			if (Boolean.TRUE.equals(result.get("result"))) {
				isFriend = taskId == 4;
				userInfo.setIsfollowed(isFriend ? "1" : "0");
				new UserInfoCache().saveUserInfo(userInfo);
			}
			// The server's message is shown whether or not the call succeeded, with a generic text
			// when it sent none.
			ToastUtil.show(this, StringUtil.isEmpty(content) ? "操作失败" : content, 0);
			break;
		}
		case 7: {
			List<com.elvoria.more.entity.MedalEntity> medals = (List<com.elvoria.more.entity.MedalEntity>) result.get("list");
			medalItemView.bindMedals(medals);
			// The medal row is hidden when the list is null or empty.
			medalLayout.setVisibility(medals == null || medals.isEmpty() ? View.GONE : View.VISIBLE);
			break;
		}
		case 8: {
			List<UserGuardInfo> guards = (List<UserGuardInfo>) result.get("list");
			// Old guard rows are removed before the new list is added, so repeated answers do not
			// stack; each row is bound with its position i.
			guardLayout.removeAllViews();
			if (guards != null) {
				for (int i = 0; i < guards.size(); i++) {
					GuardItemView item = new GuardItemView(this);
					guardLayout.addView(item.getView());
					item.bindGuard(guards.get(i), i);
				}
			}
			break;
		}
		// Gift answers fill the adapter, and the gift icon animation is started only when at least
		// one gift came back.
		case 12: {
			List<MyGift> gifts = (List<MyGift>) result.get("result");
			giftAdapter.setGifts(gifts);
			giftAdapter.notifyDataSetChanged();
			if (gifts != null && !gifts.isEmpty()) {
				handler.post(new GiftAnimationRunnable(this, giftIcon));
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		// The menu is rebuilt on every tap, so item 3 reflects the current isFriend; ids 1 to 6
		// are what MenuClickListener receives.
		case R.id.rightButton: {
			ListMenuDialog menu = new ListMenuDialog(this);
			List<DialogItem> items = new ArrayList<DialogItem>();
			items.add(new DialogItem(1, "分享"));
			items.add(new DialogItem(2, "举报"));
			items.add(new DialogItem(3, isFriend ? "删除好友" : "加为好友"));
			items.add(new DialogItem(4, "聊天"));
			items.add(new DialogItem(5, "送礼物"));
			items.add(new DialogItem(6, "举报该用户"));
			menu.setMenuItems(items, true);
			menu.setOnMenuClickListener(new MenuClickListener(this));
			menu.show();
			break;
		}
		case R.id.bt_chat:
			checkChat();
			break;
		// The favourite and photo-invite taps both post touid with the common parameters through
		// xUtils, and their callback objects handle the answers.
		case R.id.tv_favorite: {
			RequestParams params = new RequestParams("http://friend.app.example/favorite.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("touid", userId);
			x.http().post(params, new FavoriteCallback(this, 0, "favorite"));
			break;
		}
		case R.id.bt_invite_photo: {
			RequestParams params = new RequestParams("http://album.app.example/photo_invite.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("touid", userId);
			x.http().post(params, new InviteCallback(this));
			break;
		}
		default:
			break;
		}
	}

	/** Asks whether this user may be messaged: 0 opens the chat (or first confirms the server's note), else a dialog. */
	private void checkChat() {
		RequestParams params = new RequestParams("http://friend.app.example/chat_check.php");
		HttpClient.addCommonParams(params);
		params.addQueryStringParameter("touid", userId);
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject object = JsonUtil.parseObject(result);
				// An unparseable answer is dropped, so nothing happens on that tap.
				if (object == null) {
					return;
				}
				int errno = object.optInt("errno", -1);
				String content = object.optString("content");
				// Only errno 0 with no content opens the chat at once; any note or non-zero errno
				// goes to a confirm dialog that shows the content.
				if (errno == 0 && StringUtil.isEmpty(content)) {
					startChat();
					return;
				}
				PickDialog dialog = new PickDialog(UserInfoDetailActivity.this);
				dialog.setTitle("温馨提示");
				dialog.setMessage(content);
				// Errno 405 gets its own listener, and every other errno uses the error listener;
				// both receive the errno.
				if (errno == 405) {
					dialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new CoinPickListener(UserInfoDetailActivity.this, errno));
				} else {
					dialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new ErrorPickListener(UserInfoDetailActivity.this, errno));
				}
				dialog.show();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Transport errors go to HttpClient.handleError, while cancel and finish need no
				// action.
				HttpClient.handleError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * distance is forwarded so the chat can show the same distance as this page.
	 */
	void startChat() {
		Intent intent = new Intent(this, NewChatActivity.class);
		intent.putExtra("userid", userId);
		intent.putExtra("distance", distance);
		startActivity(intent);
	}

	void showShareDialog() {
		final List<ShareEntity> entities = ShareConfig.getShareEntities();
		// An empty share list shows a toast instead of an empty menu.
		if (entities.isEmpty()) {
			ToastUtil.show(this, "暂无分享内容", 0);
			return;
		}
		ListMenuDialog menu = new ListMenuDialog(this);
		List<DialogItem> items = new ArrayList<DialogItem>();
		for (int i = 0; i < entities.size(); i++) {
			// Item ids are list indexes, so onMenuClick can index entities directly.
			items.add(new DialogItem(i, entities.get(i).getTitle()));
		}
		menu.setMenuItems(items, true);
		menu.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int itemId, ListMenuDialog dialog) {
				share(entities.get(itemId));
			}
		});
		menu.show();
	}

	void share(ShareEntity entity) {
		ShareConfig.sendShare(this, entity.getTitle(), entity.getBody(), entity.getUrl());
	}

	/** The report types; the pick is sent at once (ReportPhotoTask, answer 3). */
	void showReportDialog() {
		ListMenuDialog menu = new ListMenuDialog(this);
		List<DialogItem> items = new ArrayList<DialogItem>();
		for (int i = 0; i < REPORT_TYPES.length; i++) {
			items.add(new DialogItem(i + 1, REPORT_TYPES[i]));
		}
		menu.setMenuItems(items, true);
		menu.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int itemId, ListMenuDialog dialog) {
				// Ids start at 1, so picking the first label sends type "1" together with
				// REPORT_TYPES[0]; the answer arrives as task 3.
				new ReportPhotoTask(UserInfoDetailActivity.this).execute(userId, String.valueOf(itemId), REPORT_TYPES[itemId - 1]);
			}
		});
		menu.show();
	}

	/** A report with the user's own words (ReportPhotosDescAcivity). */
	void reportUser(String userid) {
		Intent intent = new Intent(this, ReportPhotosDescAcivity.class);
		intent.putExtra("from", 2);
		intent.putExtra("userid", userid);
		intent.putExtra("reportType", 4);
		startActivity(intent);
	}

	/** Shows the wait dialog while a friend request runs. */
	void prepareRequest() {
		// The dialog is created once and reused, and onTaskResult dismisses it when a friend
		// answer arrives.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.init();
		}
		loadingDialog.showLoading();
	}
}
