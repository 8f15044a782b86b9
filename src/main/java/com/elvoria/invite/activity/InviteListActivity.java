/*
 * Shows a paged, pull-to-refresh list of invitation posts (BlogEntity). It first fills the list
 * from JSON cached in AppPrefs, then reloads through ActivityListTask, whose result comes back in
 * onTaskResult. Row events from InviteListAdapter reach eventListener, which opens profile, gift
 * shop, share, album and detail screens, or starts an enrolment: either at once by HTTP, or after
 * a gift choice whose broadcast triggers the request. blogList is handed to the adapter in
 * onCreate and changed in place by onTaskResult and InviteReceiver, each followed by
 * notifyDataSetChanged. Voice playback runs from playBlogSound through the Handler and the
 * recorder listener, which keep the adapter's playing flags and positions in step.
 */
package com.elvoria.invite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.activity.AlertDialogActivity;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.util.AppPaths;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.DeviceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.elvoria.dynamic.parser.BlogListParser;
import com.elvoria.dynamic.view.BlogShareView;
import com.elvoria.dynamic.view.Dynamic_CommentsList;
import com.elvoria.invite.adapter.InviteListAdapter;
import com.elvoria.invite.task.ActivityListTask;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.weihua.tools.SharePreferenceHelp;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 邀约列表
 */
public class InviteListActivity extends BaseActivity implements TaskCallback, IWeiboHandler.Response {

	private PullToRefreshListView refreshListView;// 下拉刷新
	private ListView listView;// 邀约列表

	private Button publishButton;// 发布
	LinearLayout tipLayout;

	private InviteListAdapter adapter;// 适配器

	/**
	 * Offset of the next page to request. A pull-down resets it to 0, and it grows by pageSize
	 * only when a page returns entries, so a first page sets it to 20.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * The fields from here to filter are sent by loadBlogList, in a fixed order, as the six string
	 * arguments of ActivityListTask.
	 */
	private String orderType = "0";
	/**
	 * Read from the "userid" extra in onCreate; it is null when the starting Intent lacks that
	 * extra, and is then passed to the task as null.
	 */
	private String targetUserId = "";
	private String myUserId = "";
	private int initialIndex = 0;
	private String searchKey = "";
	private String filter = "";

	private List<BlogEntity> blogList = new ArrayList<BlogEntity>();

	/**
	 * onTaskResult tells results apart by these ids: 0 for the list, 2 for visitors, and a literal
	 * 1 for the deletion result.
	 */
	private int listTaskId = 0;// 邀约list
	private int visitorTaskId = 2;// 邀约 新访客

	private InviteReceiver refreshReceiver;
	/**
	 * Set in onCreate; onResume reloads the first page once more than 180000 ms (three minutes)
	 * have passed since this time.
	 */
	private long lastResumeTime;

	/** 删除邀约 */
	private BlogEntity deletingBlog = null;

	/**
	 * Created in onCreate with recordListener attached, stopped by stopAudio and dropped in
	 * onDestroy.
	 */
	private com.sjb.audio.AudioRecorder mAudioRecorder = null;
	/**
	 * Cancelled and cleared in onDestroy when set.
	 */
	private org.xutils.common.Callback.Cancelable pendingRequest = null;//异步网络请求状态

	/**
	 * The post whose gift or enrolment flow is in progress. Events 101 and 110 set it, while 99,
	 * 103 and 111 clear it; the gift broadcasts read it to know which post to enrol or credit.
	 */
	private BlogEntity pendingBlog;

	/**
	 * Builds the screen with the title bar hidden and shows cached posts at once. It reads the
	 * viewed and own user ids, wires the list, listeners, recorder and broadcast receiver, and
	 * then starts the first network load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitelist_layout);
		this.getRootView().setFitsSystemWindows(false);
		getTitleBar().setShown(false);
		setStatusBarTint(false);

		getTitleBar().setShown(false);

		View mStatusBarTintView = findViewById(R.id.statusBarTintView);
		ViewGroup.LayoutParams statusBarParams = mStatusBarTintView.getLayoutParams();
		// The tint view's height depends on whether the title bar is shown, and it was hidden just
		// above.
		statusBarParams.height = getTitleBar().isShown() ? getStatusBarHeight(this) : 0;
		mStatusBarTintView.setLayoutParams(statusBarParams);
		
		List<BlogEntity> bdList = new ArrayList<BlogEntity>();
		// JSON saved by onTaskResult after the last first-page load, so the list has content
		// before the network answers; when parsing gives null, the empty list stays.
		String jsonString = AppPrefs.getString("InviteList", "");
		List<BlogEntity> list = new BlogListParser().parseBlogList(jsonString);
		if (list != null) {
			blogList = list;
		}

		Intent intent = getIntent();
		targetUserId = intent.getStringExtra("userid");
		initialIndex = intent.getIntExtra("m_index", 0);
		// Compared with a post's user id to decide between the own profile screen and another
		// user's profile.
		myUserId = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");

		((TextView) findViewById(R.id.titleTextView)).setText("邀约");
		findViewById(R.id.rl_leftButton).setVisibility(View.GONE);
		findViewById(R.id.rightButton).setOnClickListener(clickListener);

		// This is the same rightButton found above; as the publish button it opens PublicActivity
		// through clickListener.
		publishButton = (Button) findViewById(R.id.rightButton);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setText("发布");
		publishButton.setOnClickListener(clickListener);

		refreshListView = (PullToRefreshListView) findViewById(R.id.plv_invite_list);
		listView = (ListView) refreshListView.getRefreshableView();
		refreshListView.a();
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH allows both a pull-down refresh and a pull-up for the next page; the refresh
		// listener narrows the mode while a load runs.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter receives eventListener, so taps inside a row come back as coded onEvent
		// calls.
		adapter = new InviteListAdapter(this, blogList, eventListener, 3);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
				BlogEntity entity = (BlogEntity) adapter.getItemAtPosition(position);
				if (entity != null) {
					entity.getIsUploadSuccess();
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the tip layout if it is showing.
				if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
					tipLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		listView.setCacheColorHint(0);
		listView.setDivider(null);
		if (mAudioRecorder == null) {
			mAudioRecorder = new com.sjb.audio.AudioRecorder();
		}
		// Attached even when the recorder already existed, so play-state changes always reach this
		// activity's handler.
		mAudioRecorder.listener = recordListener;

		refreshReceiver = new InviteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvoria.invite.enroll.comment.action");
		intentFilter.addAction("com.elvoria.intent.action.GIFT_JOIN_REFRESH");
		intentFilter.addAction("com.elvoria.seng.blog.gift.action");
		// On Android 13 and later the receiver is registered as not exported, so other apps cannot
		// deliver these actions to it; onDestroy unregisters it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, intentFilter);
		}

		// Starts the three-minute window that onResume checks.
		lastResumeTime = System.currentTimeMillis();
		loadBlogList();
	}


	/**
	 * 下拉刷新Listener
	 */
	PullToRefreshBase.c<ListView> refreshListener = new PullToRefreshBase.c<ListView>() {

		// 下拉刷新
		@Override
		public void a() {

			// A pull-down starts again from offset 0, which makes onTaskResult replace the list
			// instead of appending to it.
			startIndex = 0;
			if (refreshListView != null)
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			loadBlogList();
		}

		// 上拉加载
		@Override
		public void b() {

			// startIndex is left as is, so the request asks for the next offset. PULL_FROM_END
			// also makes onTaskResult end the refresh animation at once rather than after a delay.
			if (refreshListView != null)
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			loadBlogList();
		}
	};
	/**
	 * 懒加载Listener
	 */
	PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
		}
	};
	/**
	 * 动态事件Listener
	 */
	EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int eventModel, Object ob) {

		}

		// Dispatches row events by code: ob is always the BlogEntity, and for codes 99, 103, 106,
		// 108 and 111 ob2 holds the row position as an Integer.
		@Override
		public void onEvent(int eventModel, Object ob, Object ob2, Object ob3) {
			// Code 100 opens a profile: MyInfoActivity for the signed-in user's own post,
			// UserInfoDetailActivity for anyone else's.
			if (eventModel == 100) {
				BlogEntity entity = (BlogEntity) ob;
				if (entity == null)
					return;

				// Guards against a post whose user id came back empty, which would otherwise break
				// the equals call below.
				if (entity == null || !StringUtil.isNotEmpty(entity.getUserid())) {// 当用户id没返回，防止点击崩溃
					return;
				}

				Intent intent = null;
				if (!entity.getUserid().equals(myUserId)) {
					intent = new Intent(InviteListActivity.this, UserInfoDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", entity.getUserid());
					openPage(intent);
				} else {
					intent = new Intent(InviteListActivity.this, MyInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", entity.getUserid());
					openPage(intent);
				}
			} else if (eventModel == 101) {
				// Code 101 remembers the post so that the gift-count broadcast can add the sent
				// gifts to it, then opens the gift shop for that post's author.
				BlogEntity entity = (BlogEntity) ob;
				if (entity == null)
					return;
				pendingBlog = entity;
				Intent intent = new Intent(InviteListActivity.this, GiftShopActivity.class);
				intent.putExtra("userId", entity.getUserid());
				intent.putExtra("type", "2");
				intent.putExtra("index", 7);
				intent.putExtra("type_id", entity.getId());
				startActivity(intent);
			} else if (eventModel == 102) {
				// Code 102 opens the share screen only when the post has share data, stamping the
				// post id onto that share entity first.
				BlogEntity entity_e = (BlogEntity) ob;
				if (entity_e != null && entity_e.getShare() != null) {
					ShareEntity mShareEntity = entity_e.getShare();
					if (mShareEntity != null) {
						mShareEntity.setBlog_id(entity_e.getId());
					}
					Intent intent = new Intent(InviteListActivity.this, BlogShareView.class);
					intent.putExtra("blogEntity", mShareEntity);
					startActivity(intent);
				}
			} else if (eventModel == 99 || eventModel == 103) {
				// Codes 99 and 103 open the detail screen, but only for posts whose upload state
				// is 0; the send-failure handler sets 2, which blocks entries marked that way.
				final BlogEntity entity = (BlogEntity) ob;
				if (entity == null || entity.getIsUploadSuccess() != 0) {
					return;
				}

				// Clearing pendingBlog makes later gift-count broadcasts match posts by blog_id
				// instead of crediting an earlier post.
				pendingBlog = null;
				int position = (Integer) ob2;
				Intent mIntet = new Intent(InviteListActivity.this, Invite_Details_Activity.class);
				mIntet.putExtra("entity", (Serializable) entity);
				mIntet.putExtra("position", position);
				// Tells the detail screen whether this exact row's voice is playing now, so it can
				// carry playback on.
				mIntet.putExtra("list_playing", adapter.isSoundPlaying && adapter.selectedPosition == position);
				mIntet.putExtra("indexOfShow", 1);
				mIntet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntet.putExtra("entity", (Serializable) entity);
				startActivity(mIntet);
			} else if (eventModel == 110) {
				// Code 110 starts enrolment, which is refused for the signed-in user's own
				// invitation.
				final BlogEntity entity = (BlogEntity) ob;
				if (entity == null || entity.getIsUploadSuccess() != 0) {
					return;
				}

				if (ApplicationBase.currentUser != null && entity.getUserid().equals(ApplicationBase.currentUser.getUserid())) {
					ToastUtil.show(InviteListActivity.this, "不能报名自己的邀约", 1);
					return;
				}
				// Kept so that the GIFT_JOIN_REFRESH branch of InviteReceiver knows which post a
				// chosen gift enrols in.
				pendingBlog = entity;
				ListMenuDialog mMenuDialog = new ListMenuDialog(InviteListActivity.this);
				List<DialogItem> items = new ArrayList<DialogItem>();
				items.add(new DialogItem("带诚意报名", "礼物越大诚意越大,约会失败礼物原路退还"));
				// The plain enrolment option, with menu id 2, is offered only when the current
				// user's gender value is "2"; the gift option is always listed.
				if (ApplicationBase.currentUser != null && ApplicationBase.currentUser.getGender() != null && "2".equals(ApplicationBase.currentUser.getGender())) {
					items.add(new DialogItem(2, "普通报名"));
				}
				mMenuDialog.setItems(items, false);
				mMenuDialog.setTitle("报名方式");
				mMenuDialog.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
					@Override
					public void onMenuClick(int id, ListMenuDialog menuDialog1) {
						switch (id) {
						// The gift route: InviteReceiver's GIFT_JOIN_REFRESH branch later sends
						// the join request for pendingBlog with the Gift that broadcast carries.
						case 1:
							Intent intent = new Intent(InviteListActivity.this, GiftShopActivity.class);
							intent.putExtra("userId", entity.getUserid());
							intent.putExtra("index", 6);
							intent.putExtra("type", "2");
							intent.putExtra("type_id", entity.getId());
							startActivity(intent);
							break;
						case 2:
							if (entity != null) {
								// Plain enrolment sends the join request with an empty gift id and
								// a gift count of 0.
								RequestParams params = new RequestParams("http://activity.invite-service.example/activity_join.php");
								HttpClient.addCommonParams(params);
								params.addBodyParameter("activity_id", entity.getId());
								params.addBodyParameter("gift_id", "");
								params.addBodyParameter("gift_num", String.valueOf(0));

								x.http().get(params, new Callback.CommonCallback<String>() {
									@Override
									public void onCancelled(org.xutils.common.Callback.CancelledException ex) {

									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {

										HttpClient.logError(ex);
									}

									@Override
									public void onFinished() {

									}

									@Override
									public void onSuccess(String resultStr) {

										// errno 0 sends the enrolment broadcast with tag 102,
										// which this activity's own receiver handles by marking
										// the post joined. errno 502 passes the message to handler
										// case 1 for the top-up dialog; any other errno is
										// ignored. optInt gives 0 when errno is absent, so a reply
										// without it counts as success.
										if (StringUtil.isNotEmpty(resultStr)) {
											JSONObject resultJson = JsonUtils.parseObject(resultStr, true);
											if (resultJson != null) {
												String error_tip = resultJson.optString("content");
												int errno = resultJson.optInt("errno");
												if (errno == 0) {
													Intent intent = new Intent("com.elvoria.invite.enroll.comment.action");
													intent.putExtra("event_tag", 102);
													intent.putExtra("entity_info", entity);
													sendBroadcast(intent);
													ToastUtil.show(InviteListActivity.this, StringUtil.isNotEmpty(error_tip) ? error_tip : "报名提交成功", 1);
												} else if (errno == 502) {
													//余额不足 ,到充值
													Message msg = new Message();
													msg.obj = error_tip;
													msg.what = 1;
													handler.sendMessage(msg);
												}

											}
										}
									}

								});
							}
							break;
						}
					}
				});

				mMenuDialog.setCancelable(Boolean.valueOf(true));
				mMenuDialog.show();
			} else if (eventModel == 111) {
				// Code 111 matches 99 and 103 but adds showInput 1 to the detail Intent.
				final BlogEntity entity = (BlogEntity) ob;
				if (entity == null || entity.getIsUploadSuccess() != 0) {
					return;
				}

				pendingBlog = null;
				int position = (Integer) ob2;
				Intent mIntet = new Intent(InviteListActivity.this, Invite_Details_Activity.class);
				mIntet.putExtra("entity", (Serializable) entity);
				mIntet.putExtra("position", position);
				mIntet.putExtra("list_playing", adapter.isSoundPlaying && adapter.selectedPosition == position);
				mIntet.putExtra("indexOfShow", 1);
				mIntet.putExtra("showInput", 1);
				mIntet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntet.putExtra("entity", (Serializable) entity);
				startActivity(mIntet);
			} else if (eventModel == 106) {
				// Code 106 stores the tapped row as selectedPosition before playBlogSound, because
				// handler case 2023 compares it with lastPosition to choose between play and stop.
				BlogEntity entity = (BlogEntity) ob;
				if (entity == null) {
					return;
				} else {
					adapter.selectedPosition = (Integer) ob2;
					playBlogSound(entity, handler);
				}
			} else if (eventModel == 108) {
				// 点击邀约图片
				BlogEntity info = (BlogEntity) ob;
				// Code 108 opens the album viewer on the post's pictures.
				if (info == null)
					return;
				((Integer) ob2).intValue();
				List<BlogImageEntity> urlEntityList = info.getPictures();
				if (urlEntityList != null) {
					int size = urlEntityList.size();
					if (size > 0) {
						UserPhotos userPhotos = new UserPhotos();
						ArrayList<DragUserAlbumInfo> albumInfos = new ArrayList<DragUserAlbumInfo>();
						// Pictures without a large URL are skipped, so the album can hold fewer
						// items than the post has pictures; the thumbnail may be empty.
						for (int k = 0; k < size; k++) {
							String pic_Big = urlEntityList.get(k).getLarge();// 高清图片
							String pic_Small = urlEntityList.get(k).getThumb();//缩略图片
							if (StringUtil.isNotEmpty(pic_Big)) {
								DragUserAlbumInfo albumInfo = new DragUserAlbumInfo();
								albumInfo.m_imageNetWorkUrl = pic_Big;
								albumInfo.m_icoNetWorkUrl = pic_Small;
								albumInfos.add(albumInfo);
							}
						}
						userPhotos.setAlbumInfos(albumInfos);
						// 启动滚动视图
						AlbumLauncher.launch(userPhotos, 0, 1, 0);
					}
				}
			}
		}
	};
	

	/**
	 * handler事件
	 */
	Handler handler = new Handler() {
		// Runs playback and dialog steps on the thread that created the Handler, the activity's
		// main thread, fed by recordListener, playBlogSound and the enrolment callbacks.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 25 comes from recordListener when playback stops or fails: it clears the
			// playing flag, stops audio and broadcasts the sound-operate action with tag 2.
			case 25:
				adapter.isSoundPlaying = false;
				adapter.notifyDataSetChanged();
				stopAudio();
				Intent intent2 = new Intent("com.elvoria.view.action_sound_play_operate.action");
				intent2.putExtra("event_tag", 2);
				ApplicationBase.appContext.sendBroadcast(intent2);
				break;
			case 26:
				adapter.isSoundPlaying = true;
				adapter.notifyDataSetChanged();
				break;
			// Case 2023 toggles playback. Tapping row 3 while row 3 plays stops it. Tapping row 5
			// while row 3 plays stops row 3, plays the new path and sets lastPosition to 5.
			case 2023:
				String playPath = (String) msg.obj;
				if (StringUtil.isEmpty(playPath)) {
					return;
				}
				if (adapter != null) {
					if (adapter.isSoundPlaying && adapter.lastPosition == adapter.selectedPosition) {
						if (adapter.lastPosition == adapter.selectedPosition) {
							adapter.isSoundPlaying = false;
							stopAudio();
						}
					} else {
						stopAudio();
						playVoice(playPath);
						adapter.isSoundPlaying = true;
						adapter.lastPosition = adapter.selectedPosition;
					}
					adapter.notifyDataSetChanged();
				}
				break;
			// Case 1 opens the top-up dialog with the server's message, and only when that message
			// is non-empty.
			case 1:
				String error_tip = (String) msg.obj;
				if (StringUtil.isNotEmpty(error_tip)) {
					Intent intent = new Intent(InviteListActivity.this,AlertDialogActivity.class);
					intent.putExtra("type",1);
					intent.putExtra("from","giftDetail");
					intent.putExtra("title","温馨提示");
					intent.putExtra("content",error_tip);
					intent.putExtra("ok_text","去充值");
					intent.putExtra("cancel_text","取消");
					startActivity(intent);
				}
				break;
			}
		};
	};


	@Override
	protected void onResume() {
		super.onResume();
		if (System.currentTimeMillis() - lastResumeTime > 180000L) {
			startIndex = 0;
			loadBlogList();
		}
	}

	/**
	 * The six arguments are positional and use the current fields, so startIndex must be set
	 * before the call. The result comes back to onTaskResult, because this activity is the
	 * TaskCallback.
	 */
	private void loadBlogList() {
		new ActivityListTask(this).start(new String[]{targetUserId, searchKey, orderType, String.valueOf(startIndex), String.valueOf(pageSize), filter});
	}

	/**
	 * Keeps blogList in step with actions taken elsewhere. Each branch finds the first entry with
	 * a matching id or local id, changes it in place, replaces it or removes it, and then
	 * refreshes the adapter.
	 */
	private class InviteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Gives -1 when the extra is missing, which matches none of the tag branches below.
			int eventTag = intent.getIntExtra("event_tag", -1);
			if ("com.elvoria.invite.enroll.comment.action".equals(intent.getAction())) {
				if (1 == eventTag) {//动态评论个数更新
					String dycomids = intent.getStringExtra("dynamic_nums");
					if (StringUtil.isNotEmpty(dycomids)) {

					}
				} else if (102 == eventTag) {//提交邀约报名
					// Tag 102 is a confirmed enrolment: it sets is_join to "1" and adds one to
					// joins, so "4" becomes "5", on the first post with the same id.
					BlogEntity entity = (BlogEntity) intent.getSerializableExtra("entity_info");
					if (entity != null) {
						for (int i = 0, size = blogList.size(); i < size; i++) {
							BlogEntity mEntity = blogList.get(i);
							if (mEntity != null && mEntity.getId() != null) {	
								if (mEntity.getId().equals(entity.getId())) {//替换数据
									blogList.get(i).setIs_join("1");
									if (mEntity != null) {
										int joins = StringUtil.toInteger(mEntity.getJoins()) + 1;
										mEntity.setJoins(String.valueOf(joins));
									}
									blogList.set(i, mEntity);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						}
					}
				} else if (100 == eventTag) {
					// Tag 100 replaces the matching entry with the whole entity from the
					// broadcast.
					BlogEntity entity = (BlogEntity) intent.getSerializableExtra("entity_info");
					if (entity != null) {
						for (int i = 0, size = blogList.size(); i < size; i++) {
							BlogEntity mEntity = blogList.get(i);
							if (mEntity != null && mEntity.getId() != null) {
								if (mEntity.getId().equals(entity.getId())) {
									blogList.set(i, entity);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						}
					}
				} else if (2 == eventTag) {//评论动态
					// Tag 2 puts the new comment at the top of the post's comment list and adds
					// one to its comment count.
					CommentsInfo comments = (CommentsInfo) intent.getSerializableExtra("blog_info");
					if (comments != null) {
						for (int i = 0, size = blogList.size(); i < size; i++) {
							BlogEntity entity = blogList.get(i);
							if (entity != null && entity.getId() != null && entity.getId().equals(comments.getBlog_id())) {
								blogList.get(i).getComment_list().add(0, comments);
								if (entity != null) {
									int comment_nums = StringUtil.toInteger(entity.getComments());
									entity.setComments(String.valueOf(comment_nums + 1));
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				} else if (98 == eventTag) {
					// Tag 98 also replaces the matching entry, but reads it from the "blog_info"
					// extra.
					BlogEntity entity = (BlogEntity) intent.getSerializableExtra("blog_info");
					if (entity != null) {
						for (int i = 0, size = blogList.size(); i < size; i++) {
							BlogEntity entity_list = blogList.get(i);
							if (entity_list != null && entity_list.getId() != null) {
								if (entity_list.getId().equals(entity.getId())) {
									blogList.set(i, entity);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						}
					}
				} else if (3 == eventTag) {
					intent.getSerializableExtra("blog_info");
				} else if (99 == eventTag) {
					// Tag 99 removes the first entry with the same id.
					BlogEntity entity = (BlogEntity) intent.getSerializableExtra("blog_info");
					if (entity != null) {
						for (int i = 0, size = blogList.size(); i < size; i++) {
							BlogEntity list_entity = blogList.get(i);
							if (list_entity != null && list_entity.getId() != null) {
								if (list_entity.getId().equals(entity.getId())) {
									blogList.remove(i);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						}
					}
				}
			} else if ("com.elvoria.intent.action.GIFT_JOIN_REFRESH".equals(intent.getAction())) {
				// A gift was picked for enrolment; the join request is sent only if an enrolment
				// flow left pendingBlog set.
				Gift gift=(Gift)intent.getSerializableExtra("gift");
				if(gift!=null && pendingBlog!=null){
					BlogEntity entity=pendingBlog;
					if(entity != null){
						RequestParams params = new RequestParams("http://activity.invite-service.example/activity_join.php");
						HttpClient.addCommonParams(params);
						params.addBodyParameter("activity_id", entity.getId());
						params.addBodyParameter("gift_id", gift.getId());
						// The gift id and count come from the Gift in the broadcast, unlike plain
						// enrolment, which sends an empty id and 0.
						params.addBodyParameter("gift_num", String.valueOf(gift.getNum()));

						x.http().get(params, new Callback.CommonCallback<String>() {
							@Override
							public void onCancelled(org.xutils.common.Callback.CancelledException ex) {

							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {

								HttpClient.logError(ex);
							}

							@Override
							public void onFinished() {

							}

							@Override
							public void onSuccess(String resultStr) {

								if (StringUtil.isNotEmpty(resultStr)) {
									JSONObject resultJson = JsonUtils.parseObject(resultStr, true);
									if (resultJson != null) {
										String error_tip = resultJson.optString("content");
										int errno = resultJson.optInt("errno");
										// Same result handling as plain enrolment: success sends
										// the tag 102 broadcast and 502 opens the top-up dialog.
										if (errno == 0) {
											Intent broudcase = new Intent("com.elvoria.invite.enroll.comment.action");
											broudcase.putExtra("event_tag", 102);
											broudcase.putExtra("entity_info", entity);
											sendBroadcast(broudcase);
											ToastUtil.show(InviteListActivity.this, StringUtil.isNotEmpty(error_tip) ? error_tip : "报名提交成功", 1);
										} else if (errno == 502) {
											//余额不足 ,到充值
											Message msg = new Message();
											msg.obj = error_tip;
											msg.what = 1;
											handler.sendMessage(msg);
										}

									}
								}
							}

						});
					}
				}
			} else if ("com.elvoria.seng.blog.gift.action".equals(intent.getAction())) {
				int blog_gift_num = intent.getIntExtra("gift_num", -1);
				String blogid = intent.getStringExtra("blog_id");
				// Only positive counts count; the -1 default means a broadcast without gift_num is
				// ignored.
				if (blog_gift_num > 0) {
					// While pendingBlog is set, the count goes to that post whatever blog_id says;
					// for example gifts "3" plus 2 becomes "5".
					if (pendingBlog!=null) {// 当前页面发出的礼物
						int last_gift_num = StringUtil.toInt(pendingBlog.getGifts()) + blog_gift_num;
						pendingBlog.setGifts(String.valueOf(last_gift_num));
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						// Otherwise the first post whose id equals blog_id is credited, and the
						// adapter is refreshed even when none matched.
						if (blogList != null && blogList.size() > 0) {
							for (int i = 0; i < blogList.size(); i++) {
								BlogEntity entity = blogList.get(i);
								if (entity != null && entity.getId().equals(blogid)) {
									int new_gift_nums = StringUtil.toInt(entity.getGifts());
									new_gift_nums += blog_gift_num;
									entity.setGifts(String.valueOf(new_gift_nums));
									break;
								}
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}

				}
			} else if (intent.getAction().equals("com.elvoria.sendblog.fail.action")) {
				// A failed send is matched by the post's local id and marked with upload state 2,
				// which makes the detail and enrolment events ignore that post.
				String taskId = intent.getStringExtra("blogid");
				AppLogs.log("===我动态列表==失败taskId====="+taskId);
				if (StringUtil.isNotEmpty(taskId)) {
					if (blogList != null) {
						for (int i = 0; i < blogList.size(); i++) {
							BlogEntity entity = blogList.get(i);
							AppLogs.log("===我动态列表==失败 entity.getLocalid()====="+entity.getLocalid());
							if (entity != null && StringUtil.isNotEmpty(entity.getLocalid()) && entity.getLocalid().equals(taskId)) {
								entity.setIsUploadSuccess(2);
								blogList.set(i, entity);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
			} else if (intent.getAction().equals("com.elvoria.sendblog.success.action")) {//这个广播包含id,所以要修改
				// A successful send replaces the temporary entry with the same local id with the
				// server's entity, then returns.
				String taskId = intent.getStringExtra("taskId");// 覆盖temp
				AppLogs.log("====成功动态本地id===="+taskId);
				if (StringUtil.isNotEmpty(taskId)) {
					BlogEntity fbEntity = (BlogEntity) intent.getSerializableExtra("blogEntity");
					if (fbEntity != null) {
						for (int i = 0; i < blogList.size(); i++) {
							if (blogList.get(i).getLocalid().equals(taskId)) {
								blogList.set(i, fbEntity);
								return;
							}
						}
					}
				}
			} else if (intent.getAction().equals("com.elvoria.dynamic.shareshow.action")) {

			} else if (intent.getAction().equals("com.elvoria.update.blog.info.action")) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.elvoria.dynamic.newopreate.action".equals(intent.getAction())) {
				// Tag 103 on this action raises the share count of the post whose id equals
				// share_blog_id.
				if (103 == eventTag) {// 分享数
					String blogid = intent.getStringExtra("share_blog_id");
					AppLogs.log("==blogid==="+blogid);
					if (StringUtil.isNotEmpty(blogid) && blogList != null) {
						int blog_total = blogList.size();
						if (blog_total > 0) {
							for (int i = 0; i < blog_total; i++) {
								BlogEntity entity = blogList.get(i);
								if (entity != null && entity.getId() != null && entity.getId().equals(blogid)) {
									AppLogs.log("==getShares==="+entity.getShares());
									entity.setShares(StringUtil.increment(entity.getShares()));
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 暂停声音
	 * */
	public void stopAudio() {
		// Stops the recorder and the audio helper together and releases the recorder; nothing is
		// done while mAudioRecorder is null.
		if (this.mAudioRecorder != null) {
			this.mAudioRecorder.stop();
			com.sjb.audio.AudioRecorder.setPlaybackMode(true);
			AudioManagerHelper.getInstance().stopPlayback();
			releaseRecorder();
		}
	}

	/**
	 * 播放录音
	 * **/
	public void playVoice(String mPlayVoicePath) {
		// Starts the file and registers a callback. At start it passes true to setSoundPlaying
		// only when no headset is plugged in, and false when playback finishes.
		if (mAudioRecorder != null) {
			com.sjb.audio.AudioRecorder.setPlaybackMode(true);
			mAudioRecorder.listener = recordListener;
			mAudioRecorder.play(mPlayVoicePath);
			AudioManagerHelper.getInstance().setPlaybackListener(new AudioManagerHelper.PlaybackListener() {
				@Override
				public void onPlayStarted() {
					if (!DeviceUtil.getInstance().isHeadsetPlugged()) {
						setSoundPlaying(true);
					} else {
						setSoundPlaying(false);
					}
				}
				@Override
				public void onPlayFinished() {
					setSoundPlaying(false);
				}
			});
			// Resets to false before playback starts; the start callback then chooses the value.
			setSoundPlaying(false);
			AudioManagerHelper.getInstance().startPlayback();
			// Hiding before showing rebuilds the sound panel for the new clip.
			hideSoundPanel();
			showSoundPanel();
		}
	}

	private com.sjb.audio.AudioRecorder.RecordListener recordListener = new com.sjb.audio.AudioRecorder.RecordListener() {

		@Override
		public void onRecordTimer(long costTime, float mean) {
		}

		@Override
		public void onRecordFinished(com.sjb.audio.AudioRecorder.RecordResult record, boolean isValidRecord) {

		}

		// Sends play-state changes to the handler as messages 25 (stop or error, with the state in
		// arg1) and 26 (start), so that adapter and UI updates go through the handler.
		@Override
		public void onPlayStateChanged(int state) {
			// -1:播放出错 2:播放停止 1:开始播放
			if (state == -1 || state == 2) {
				// The helper and recorder are released here already, before case 25 calls
				// stopAudio again.
				AudioManagerHelper.getInstance().stopPlayback();
				releaseRecorder();
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = state;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else if (state == 1) {
				Message msg = new Message();
				msg.what = 26;
				handler.sendMessage(msg);

			}
		}

		@Override
		public void onVolumeChanged(long costTime, float volume) {

		}
	};

	/**
	 * Formats the "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@Override
	public void onTaskResult(int taskID, Map<String, Object> data) {

		// A non-empty reply is parsed. At offset 0 a non-empty page replaces the list and is
		// cached, and an empty page clears the list; later pages are appended. A null parse
		// changes neither the list nor the cache.
		if (taskID == listTaskId) {

			String resultStr = (String) data.get("resultStr");

			if (!StringUtil.isEmpty(resultStr)) {

				BlogListParser blogListParser = new BlogListParser();
				List<BlogEntity> newDataList = blogListParser.parseBlogList(resultStr);

				if (startIndex == 0) {
					if (newDataList != null) {
						if (newDataList.size() > 0) {
							blogList.clear();
							blogList.addAll(newDataList);
							refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							// Grows by pageSize, not by the page's size: a page of 7 entries at
							// offset 20 still moves it to 40.
							startIndex += pageSize;
						}else{
							blogList.clear();
						}
						//缓存列表
						AppPrefs.putString("InviteList", resultStr);
					}
				} else {
					// An empty later page leaves startIndex as it was, so the next pull-up asks
					// for the same offset again.
					if (newDataList != null && newDataList.size() > 0) {
						blogList.addAll(newDataList);
						startIndex += pageSize;
					}
				}
				adapter.notifyDataSetChanged();
				PullToRefreshListView.b = 2;
			} else {
				PullToRefreshListView.b = 1;
			}
			//刷新完成;刷新时间更新
			if (refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				refreshListView.onRefreshComplete();
			} else {
				refreshListView.postDelayed(new Runnable() {
					public void run() {
						refreshListView.onRefreshComplete();
					}
				}, 1200);
			}
			long currentTime=System.currentTimeMillis();
			String s = 0L == currentTime ? "" : dateFormat.format(new Date(currentTime));
			refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(s);
			if (refreshListView != null) {
				// Puts both pull directions back after any list result, undoing the narrowing done
				// by the refresh listener.
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (taskID == 1) {
			try {
				// Removes deletingBlog from the list and reports its id through BroadcastSender;
				// any exception is caught and printed.
				blogList.remove(this.deletingBlog);
				adapter.notifyDataSetChanged();
				BroadcastSender.sendFansFocusOperate(3, 2, this.deletingBlog.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (taskID == visitorTaskId) {
			String v_nums = (String) data.get("visitorNum");
			if (StringUtil.isEmpty(v_nums)) {
			}
		}
	}



	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}

	/**
	 * Click handler shared by the publish button and the "more at me" row.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rightButton:
				// Opens the publish screen with tempindex 0.
				Intent intent = new Intent(InviteListActivity.this, PublicActivity.class);
				intent.putExtra("tempindex", 0);
				startActivity(intent);
				break;
			
			case R.id.rl_more_at_me:
				// Opens the comment list with type 2 and sends the new-operate broadcast with
				// index 24; the handler has no case for message 4.
				openPage(new Intent(InviteListActivity.this, Dynamic_CommentsList.class).putExtra("type", 2));
				handler.sendEmptyMessage(4);
				Intent operateIntent = new Intent("com.elvoria.dynamic.newopreate.action");
				operateIntent.putExtra("index", 24);
				ApplicationBase.appContext.sendBroadcast(operateIntent);
				break;
			}
		}
	};

	/**
	 * 邀约播放声音
	 * 
	 * @param blogEntity
	 */
	public void playBlogSound(BlogEntity blogEntity, final Handler mHandler) {
		// Prefers the local file saved for the sound URL; for posts not yet uploaded (state other
		// than 0) it uses the post's own local sound path.
		String playPath = AppPrefs.getLocalPath(blogEntity.getSignsound());
		if (blogEntity.getIsUploadSuccess() != 0) {
			playPath = blogEntity.getSoundPath();
		}
		AppLogs.log("===Down=======playPath=="+playPath);
		// With a path ready, message 2023 goes to the given handler. Otherwise the file is
		// downloaded to the sound directory, its path saved for that URL so later plays skip the
		// download, and 2023 is sent to this activity's handler.
		if (!StringUtil.isEmpty(playPath)) {
			Message msg = Message.obtain();
			msg.what = 2023;
			msg.obj = playPath;
			mHandler.sendMessage(msg);
		} else {
			// A post with no sound URL and no local path plays nothing.
			if (StringUtil.isEmpty(blogEntity.getSignsound())) {
				return;
			}
			RequestParams params = new RequestParams(blogEntity.getSignsound());
			HttpClient.addCommonParams(params);
			final String fileName = MediaManager.getFileName(blogEntity.getSignsound());

			params.setSaveFilePath(AppPaths.soundDir + "/" + fileName);
			x.http().get(params, new Callback.CommonCallback<File>() {
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException ex) {

				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					HttpClient.logError(ex);
				}
				@Override
				public void onFinished() {

				}
				@Override
				public void onSuccess(File file) {
					if (file != null) {
						String path = file.getPath();
						if (StringUtil.isNotEmpty(path)) {
							AppPrefs.saveLocalPath(blogEntity.getSignsound(), path);
							Message msg = Message.obtain();
							msg.what = 2023;
							msg.obj = path;
							handler.sendMessage(msg);
						}
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		refreshReceiver = null;
		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
		AppPrefs.putString("share_blogid", "");//分享结束后置空
		stopAudio();

		if (mAudioRecorder != null) {
			mAudioRecorder = null;
		}

		AudioManagerHelper.getInstance().stopPlayback();
		AudioManagerHelper.getInstance().setPlaybackListener(null);
		releaseRecorder();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		AppLogs.log("===我的动态列表==分享之后=baseResp.errCode======="+baseResp.errCode);
		switch (baseResp.errCode) {
		case 0:
			ShareConfig.recordShare("sina_weibo");
			InviteListActivity.this.finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

}
