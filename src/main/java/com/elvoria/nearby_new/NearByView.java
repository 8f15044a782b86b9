/*
 * Builds a user-list screen that switches between a city list and a nearby list, with an optional
 * ad header, a match header, a lock notice and playback of each user's sign sound. createView must
 * run first, because it inflates the layout, assigns every view field and registers the broadcast
 * receiver. requestCity and requestNearby start a NearListTask with this object as callback, and
 * loadNearAd starts a NearAdTask the same way. Each result reaches onTaskResult, which picks the
 * branch by task id (1 nearby, 2 city, 3 ad). A page at offset 0 replaces displayedUsers, any
 * other page is appended, and the offset then grows by 20. Audio events travel from the adapter's
 * listener and the recorder's listener through one Handler, which keeps adapter.playing in step
 * with the recorder.
 */
package com.elvoria.nearby_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.view.face.FaceUtil;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.callback.DataCallback;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.util.AppPaths;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.common.util.TextViewContextListener;
import com.elvoria.common.view.RefreshableView;
import com.elvoria.common.view.WebViewLoader;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.StringUtil;
import com.elvoria.match.activity.BoySearchingActivity;
import com.elvoria.match.view.MatchView;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.net.FileDownloader;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.adapter.NearbyUserAdapter;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.AdInfo;
import com.elvoria.nearby.entity.NearTitleEntity;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.nearby.store.NearbyUserStore;
import com.elvoria.nearby.task.NearAdTask;
import com.elvoria.nearby.task.NearListTask;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.SetSignatureActivity;
import com.sjb.audio.AudioRecorder;
import com.weihua.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The instance is not drawn itself; createView returns a separately inflated layout, and the view
 * fields below point into that layout.
 */
public class NearByView extends View implements View.OnClickListener, DataCallback,
		TaskCallback {
	private PullToRefreshListView pullListView;
	private LinearLayout noListLayout;

	private View adHeadView;

	private WebView adWebView;

	private ListView listView;

	private NearbyUserAdapter adapter;
	/**
	 * Holds only the list cached on disk, read once in createView; the adapter works on
	 * displayedUsers instead.
	 */
	private List<UserBaseInfo> nearbyUsers = new ArrayList<UserBaseInfo>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Sent as the page size with every request, and equal to the step that each successful
	 * response adds to the offsets.
	 */
	private int pageSize = 20;
	/**
	 * Replaced by the cursor parsed from every unlocked response of either list and sent back with
	 * the next request of either list.
	 */
	private String cursor = "";

	private String listType = "0";// "0" 城市列表 "1" 附近列表
	/**
	 * Paging offset for the city list: 0 makes the next response replace the list, and any other
	 * value makes it append.
	 */
	private int cityOffset = 0;

	/**
	 * Backing list of the adapter, so every change to it is followed by notifyDataSetChanged.
	 */
	private LinkedList<UserBaseInfo> displayedUsers = new LinkedList<UserBaseInfo>();

	/**
	 * Paging offset for the nearby list, with the same replace-or-append rule as cityOffset.
	 */
	private int nearOffset = 0;

	private Context context = null;
	private SharePreferenceHelp prefs = SharePreferenceHelp
			.getInstance(ApplicationBase.appContext);
	/**
	 * Passed to NearAdTask and WebViewLoader; the receiver shows the ad only when a finish
	 * broadcast carries this same tag.
	 */
	private Integer webViewEventTag = 1;
	private UserSet userSet = null;

	private AdInfo adInfo = null;

	/**
	 * Blocks a second page request while one is running; onTaskResult clears it for tasks 1 and 2,
	 * whether or not the response was empty.
	 */
	private boolean loadingMore = false;

	private UserInfoCache userCache = new UserInfoCache();
	/**
	 * Set by the adapter's play and stop events; the handler stores the local sign-sound path on
	 * this user.
	 */
	UserBaseInfo clickedUser = null;
	private AudioRecorder recorder = new AudioRecorder();
	boolean playing = false;

	/**
	 * When it has entries, each request sends entry 0 as the title for list type "0" and entry 1
	 * for type "1"; otherwise it sends an empty title.
	 */
	ArrayList<NearTitleEntity> titles = null;

	private MatchView matchView;

	/**
	 * Set only by an unlocked city response. The starting value 0 makes the first refreshIfStale
	 * call always reload.
	 */
	private long lastRefreshTime = 0;

	/**
	 * Filters read by loadSelectConfig: the "Near" pair goes with requestNearby and the "Yinyuan"
	 * pair with requestCity.
	 */
	private String avatarStatusNear = "";
	int sexNear = 0;
	private String avatarStatusYinyuan = "";
	int sexYinyuan = 0;

	public NearByView(Context context) {
		super(context);
		this.context = context;
	}

	public NearByView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	/**
	 * Inflates the layout and wires the views, the receiver and the cached data, and returns the
	 * root for the host to attach. No other method may run before it, because they all use the
	 * view fields assigned here.
	 */
	public final View createView() {
		View root = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_nearby_users_new, null);
		recorder.listener = recordListener;
		// Falls back to an empty UserSet when nothing is stored for the saved userid, so userSet
		// is never null afterwards.
		userSet = UserSettingDao
				.queryUserSet(prefs.getStringValue("userid"));
		if (userSet == null) {
			userSet = new UserSet();
		}
		initView(root);
		// The receiver is registered at once and also tied to the root's attachment. Detaching
		// unregisters it and nulls the field, and attaching again registers a new one only while
		// the field is null, so it is never registered twice.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvoria.user.info.refresh.action");
		intentFilter.addAction("com.elvoria.nearby.match.statu.change");
		intentFilter.addAction("com.elvoria.view.action_show_webview.finish");
		intentFilter.addAction("com.elvoria.get.new_nearby_list_new.action");
		receiver = new NearReceiver();
		this.context.registerReceiver(receiver, intentFilter);
		root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (receiver == null) {
					receiver = new NearReceiver();
					context.registerReceiver(receiver, intentFilter);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (receiver != null) {
					context.unregisterReceiver(receiver);
					receiver = null;
				}
			}
		});
		String stringValue = SharePreferenceHelp.getInstance(
				ApplicationBase.appContext).getStringValue(
				"is_lock_user", "");
		// A stored lock of "1" shows the lock view with the saved message. Any other value shows
		// the cached list at once, ahead of the network request.
		if ("1".equals(stringValue)) {
			locked = true;
			lockMsg = SharePreferenceHelp.getInstance(
					ApplicationBase.appContext).getStringValue(
					"is_lock_msg_nearby", "");
			switchState(1);
		} else {
			nearbyUsers.clear();
			NearbyUserStore store = new NearbyUserStore();
			// Replaces the list with the disk cache written by the city branch of onTaskResult.
			nearbyUsers = NearbyUserStore.loadNearbyUsers();
			AdInfoParser parser = new AdInfoParser();
			// The ad saved in app settings is shown before the network answer arrives.
			adInfo = AdInfoParser.parseAd(ApplicationBase.appSettings
					.getString("nearbyAdInfo", null));
			if (adInfo != null) {
				// The cached ad is shown only when its id differs from the one stored under nearby_ad_id.
				if (!prefs.getStringValue("nearby_ad_id").equals(
						adInfo.getAid())) {
					if (!StringUtil.isEmpty(adInfo.getUrl())) {
						refreshAdHeader();
						WebViewLoader.loadUrl(context, adWebView, adInfo.getUrl(),
								webViewEventTag);
					}
				}
			}
			if (nearbyUsers.size() == 0) {
				// The empty notice is shown only when some lock state was stored earlier; on a
				// first start the stored value is "" and only the list is hidden.
				if (StringUtil.isNotEmpty(stringValue)) {
					noListLayout.setVisibility(View.VISIBLE);
				}
				pullListView.setVisibility(View.GONE);
			} else {
				noListLayout.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);
			}
			displayedUsers.clear();
			// Gives the adapter the cached users right away.
			displayedUsers.addAll(nearbyUsers);
		}
		loadNearAd();
		AppPrefs.getValue("nearlist", "");
		loadSelectConfig();
		// While matching is active the header refreshes itself; otherwise it shows the saved
		// count, title and description.
		if (!BoySearchingActivity.matchingActive) {
			matchView.update(prefs.getIntValue(
					"nowMatchingUserNumber", Integer.valueOf((0))),
					prefs.getStringValue("match_title"),
					prefs.getStringValue("match_desc"));
		} else {
			matchView.refresh();
		}
		// The first network load (the city list) comes from the host's onResume: refreshIfStale
		// finds nothing loaded yet. A second request here would answer twice at offset 0 and list
		// every user twice.
		return root;
	}

	/**
	 * Sex filter for the city list: a saved value always wins. Otherwise the default is 0 with no
	 * current user, 2 when the user's gender is "1", and 1 for any other gender. For example, a
	 * user with gender "1" and nothing saved gets 2. Avatar statuses are kept as strings because
	 * they are sent as task parameters.
	 */
	private void loadSelectConfig() {
		/** 加载用户是否选择性别,在网络照片或用户可以照片中选择的信息 */
		if (ApplicationBase.currentUser == null) {
			sexYinyuan = prefs.getIntValue("selectSex_yinyuan", 0);
		} else {
			if (StringUtil.isNotEmpty(ApplicationBase.currentUser.getGender())
					&& ApplicationBase.currentUser.getGender().equals("1")) {
				sexYinyuan = prefs.getIntValue("selectSex_yinyuan", Integer.valueOf(2));
			} else {
				sexYinyuan = prefs.getIntValue("selectSex_yinyuan", Integer.valueOf(1));
			}
		}
		avatarStatusYinyuan = prefs.getIntValue("avatarstatus_yinyuan", Integer.valueOf(0))
				+ "";

		sexNear = prefs.getIntValue("selectSex_near", Integer.valueOf(0));
		avatarStatusNear = prefs.getIntValue("avatarstatus_near", Integer.valueOf(0))
				+ "";
	}

	/**
	 * Reloads when the stored lock is "1" or more than 180000 ms (3 minutes) have passed since the
	 * last city response. For example, if the last load was 200000 ms ago, it reloads. Only
	 * cityOffset is reset, so a city reload replaces the list.
	 */
	public final void refreshIfStale() {
		String old_locked = SharePreferenceHelp.getInstance(
				ApplicationBase.appContext).getStringValue(
				"is_lock_user", "0");
		if (old_locked != null && "1".equals(old_locked)
				|| (System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000)) {
			cityOffset = 0;
			if (listType.equals("0")) {
				requestCity();
			} else {
				requestNearby();
			}
		}
	}

	/**
	 * Requests the ad only when the remote setting "nearlist_ad" is "1"; the result comes back as
	 * task 3.
	 */
	private void loadNearAd() {
		if ("1".equals(AppPrefs.getValue("nearlist_ad", "0"))) {
			new NearAdTask(this, 3).execute(new String[] { String.valueOf(webViewEventTag) });
		}
	}

	private NearReceiver receiver = null;

	/**
	 * Handles four actions: a profile edit, a match status change, a finished ad page load, and a
	 * request to reload the city list.
	 */
	private final class NearReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("com.elvoria.user.info.refresh.action".equals(intent.getAction())) {
				String userid = intent.getStringExtra("userid");
				String avatar = intent.getStringExtra("avatar");
				String nickname = intent.getStringExtra("nickname");
				String signtext = intent.getStringExtra("signtext");
				UserInfo userInfo = null;
				if (!StringUtil.isEmpty(userid)) {
					userInfo = userCache.getUserInfo(userid);
				}
				if (displayedUsers != null) {
					// indexOf relies on UserBaseInfo.equals, so this probe, which carries only the
					// userid, finds an entry only when equality is decided by the userid.
					UserBaseInfo temp = new UserBaseInfo();
					temp.setUserid(userid);
					int index = displayedUsers.indexOf(temp);
					if (index >= 0) {
						UserBaseInfo userBaseInfo = displayedUsers.get(index);
						userBaseInfo.setAvatar(avatar);
						userBaseInfo.setNickname(nickname);
						userBaseInfo.setSigntext(signtext);
						// The sign sound and age come from the user cache and overwrite the list
						// entry only when they are non-empty.
						if (!StringUtil.isEmpty(userInfo.getSignsound())) {
							userBaseInfo.setSignsound(userInfo.getSignsound());
						}
						
						if (!StringUtil.isEmpty(userInfo.getAge())) {
							userBaseInfo.setAge(userInfo.getAge());
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("com.elvoria.nearby.match.statu.change".equals(intent
					.getAction())) {
				if (BoySearchingActivity.matchingActive) {
					matchView.refresh();
				} else {
					matchView.update(prefs.getIntValue(
							"nowMatchingUserNumber", Integer.valueOf((0))),
							prefs.getStringValue("match_title"),
							prefs.getStringValue("match_desc"));
				}
			} else if ("com.elvoria.view.action_show_webview.finish"
					.equals(intent.getAction())) {
				// The default -1 never matches the tag, so a broadcast without the extra leaves
				// the ad hidden.
				int tag = intent.getIntExtra("event_tag", -1);
				if (tag == webViewEventTag && adWebView != null) {
					adWebView.setVisibility(View.VISIBLE);
				}

			} else if ("com.elvoria.get.new_nearby_list_new.action"
					.equals(intent.getAction())) {
				// Rereads the filter settings before reloading, so the new filters apply from the
				// first page.
				loadSelectConfig();
				cityOffset = 0;
				requestCity();
			}
		}
	}

	/**
	 * Task 1. The location pair is sent with its second element before its first, followed by
	 * nearOffset, the page size, the cursor, listType, the avatar filter and the title.
	 */
	private void requestNearby() {
		Double[] latlng = ApplicationBase.getLocation();
		String title = "";
		if (titles != null && titles.size() > 0) {
			if (listType.equals("0")) {
				title = titles.get(0).getName();
			} else if (listType.equals("1")) {
				title = titles.get(1).getName();
			}
		}

		new NearListTask(this, 1).execute(new String[] { sexNear + "",
				String.valueOf(latlng[1]), String.valueOf(latlng[0]),
				String.valueOf(nearOffset), String.valueOf(pageSize), cursor,
				listType, avatarStatusNear, title });
	}

	/**
	 * Task 2. It has the same layout as requestNearby, but the seventh parameter is the one-city
	 * flag instead of listType, and it uses the city filters and cityOffset.
	 */
	private void requestCity() {
		String title = "";
		if (titles != null && titles.size() > 0) {
			if (listType.equals("0")) {
				title = titles.get(0).getName();
			} else if (listType.equals("1")) {
				title = titles.get(1).getName();
			}
		}

		Double[] latlng = ApplicationBase.getLocation();
		String onecityStr = AppPrefs.getValue("nearlist_search", "0");
		// A saved one-city value wins. Otherwise the remote "nearlist_search" value, converted to
		// an int, is the default.
		int isCity = prefs.getIntValue(
				"onecity_yinyuan_0602",
				StringUtil.toInt(onecityStr));

		new NearListTask(this, 2).execute(new String[] { sexYinyuan + "",
				String.valueOf(latlng[1]), String.valueOf(latlng[0]),
				String.valueOf(cityOffset), String.valueOf(pageSize), cursor,
				"" + isCity, avatarStatusYinyuan, title });
	}

	/**
	 * Loads the next page of the current list when the last row becomes visible. The offset is
	 * left as is, so the response is appended.
	 */
	PullToRefreshBase.OnLastItemVisibleListener lastListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			if (loadingMore) {
				return;
			}
			loadingMore = true;
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			pullListView.b(true);
			if (listType.equals("0")) {
				requestCity();
			} else {
				requestNearby();
			}

		}
	};

	private void initView(View parentView) {
		pullListView = (PullToRefreshListView) parentView
				.findViewById(R.id.plv_nearby_user_list);
		noListLayout = (LinearLayout) parentView
				.findViewById(R.id.ll_no_nearby_list1);
		noListLayout.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(context);
		adHeadView = inflater.inflate(R.layout.nearby_ad_headview,
				null);
		ImageView closeHead = (ImageView) adHeadView
				.findViewById(R.id.iv_close_ad_tip);
		closeHead.setVisibility(View.GONE);
		closeHead.setOnClickListener(this);
		adWebView = (WebView) adHeadView.findViewById(R.id.webView_ad);
		adWebView.setOnClickListener(this);
		listView = pullListView.getRefreshableView();
		// Headers are added below before setAdapter, which older Android versions require for
		// ListView headers.
		pullListView.a();
		pullListView.b(false);
		pullListView
				.a(new PullToRefreshBase.c<ListView>() {
					// pull-down refresh restarts both lists from the first page
					@Override
					public void a() {
						// Both offsets are reset, so whichever list is shown next starts from its
						// first page; the ad is also requested again.
						cityOffset = 0;
						nearOffset = 0;
						if (listType.equals("0")) {
							requestCity();
						} else {
							requestNearby();
						}
						loadNearAd();
					}

					@Override
					public void b() {
					}
				});
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnLastItemVisibleListener(lastListener);

		// The match header is added as not selectable, so it takes no item clicks.
		matchView = new MatchView(context, this);
		listView.addHeaderView(matchView, null, false);
		if (adapter == null) {
			adapter = new NearbyUserAdapter(context, displayedUsers,
					eventListener);
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Stops any sign sound first. It then opens the user's own profile page for the current
		// user and the detail page, which also gets the distance, for anyone else.
		// getItemAtPosition on the parent accounts for the header rows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.playing) {
					sendStopMessage();
					adapter.playing = false;
				}
				UserBaseInfo userBaseInfo = (UserBaseInfo) parent
						.getItemAtPosition(position);
				if (ApplicationBase.currentUser != null
						&& userBaseInfo.getUserid().equals(
						ApplicationBase.currentUser.getUserid())) {
					Intent intent = new Intent(context, MyInfoActivity.class);
					intent.putExtra("userid", userBaseInfo.getUserid());
					intent.putExtra("userInfo", userBaseInfo);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							UserInfoDetailActivity.class);
					intent.putExtra("distance", userBaseInfo.getDistance());
					intent.putExtra("userid", userBaseInfo.getUserid());
					intent.putExtra("userInfo", userBaseInfo);
					context.startActivity(intent);
				}
			}
		});
		// A hint of 0 is a transparent cache colour, so the background shows through while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDivider(null);

		initViewLock(parentView);
	}

	private RefreshableView refreshableView;

	private TextView limitText;

	/**
	 * The lock view's own refresh retries the current list. It shares loadingMore with the list's
	 * load-more, so the two never overlap.
	 */
	private void initViewLock(View parentView) {
		limitText = (TextView) parentView.findViewById(R.id.tv_limit);
		refreshableView = (RefreshableView) parentView
				.findViewById(R.id.refresh_root);
		refreshableView.setOnRefreshListener(new RefreshableView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (loadingMore) {
					return;
				}
				loadingMore = true;
				if (listType.equals("0")) {
					requestCity();
				} else {
					requestNearby();
				}
			}
		});
	}

	/**
	 * Stops the recorder, resets the audio helper and tells the host activity. This cast requires
	 * the context to be a BaseActivity.
	 */
	public final void stopPlayback() {
		recorder.stop();
		recorder.setPlaying(true);
		AudioManagerHelper.getInstance().reset();
		((BaseActivity) context).onAudioStopped();
	}

	EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int eventModel, Object firstArgument) {
		}

		@Override
		public void onEvent(int eventModel, Object firstArgument,
				Object secondArgument, Object thirdArgument) {
			// Event 100 plays the clicked user's sign sound, and 101 stops it. Both remember the
			// user and the row, so the adapter can mark that row.
			if (eventModel == 100) {
				clickedUser = (UserBaseInfo) firstArgument;
				int position = (Integer) secondArgument;
				adapter.selectedPosition = position;
				playSignSound(clickedUser.getSignsound(), handler);
			} else if (eventModel == 101) {
				clickedUser = (UserBaseInfo) firstArgument;
				int position = (Integer) secondArgument;
				adapter.selectedPosition = position;
				adapter.playing = false;
				stopPlayback();
				adapter.notifyDataSetChanged();
			}
		}
	};

	public final void playVoice(String filename) {
		recorder.setPlaying(true);
		recorder.listener = recordListener;
		recorder.play(filename);
	}

	/**
	 * Message 25 marks playback as ended and stops the recorder, and 26 marks it as playing. 2023
	 * brings the local path of a sign sound, which is stored on clickedUser and played if it is
	 * non-empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 25: {
				// playback finished or stopped
				adapter.playing = false;
				adapter.notifyDataSetChanged();
				stopPlayback();
				break;
			}
			case 26: {
				// playback started
				adapter.playing = true;
				adapter.notifyDataSetChanged();
				break;
			}
			case 2023: {
				// sign sound file is available locally
				final String source = (String) msg.obj;
				// Keeping the local path means a later click on this user passes a non-http value
				// to playSignSound.
				clickedUser.setSignsound(source);
				if (!StringUtil.isEmpty(source)) {
					playVoice(source);
					adapter.playing = true;
					adapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}
	};

	/**
	 * The local path is always rebuilt as imageDir plus the name that MediaManager derives from
	 * the URL. A value not starting with "http" counts as already downloaded, and message 2023 is
	 * sent with that rebuilt path. Otherwise a FileDownloader gets the URL, the path and the
	 * handler.
	 */
	public static void playSignSound(final String url, final Handler handler) {
		String saveName = MediaManager.getFileName(url);
		final String saveDir = AppPaths.imageDir;
		final String savePath = saveDir + "/" + saveName;
		if (!url.startsWith("http")) {
			// 已经加载过，发送消息，播放语音
			Message message = Message.obtain();
			message.what = 2023;
			message.obj = savePath;
			handler.sendMessage(message);
		} else {
			// 没下载过
			FileDownloader downloader = new FileDownloader(url, handler);
			downloader.setSourceUrl(url);
			downloader.setTargetPath(savePath);
			downloader.start();
		}
	}

	AudioRecorder.RecordListener recordListener = new AudioRecorder.RecordListener() {
		@Override
		public void onRecordVolume(long seconds, float voltage) {
		}

		@Override
		public void onRecordProgress(long seconds, float voltage) {
		}

		@Override
		public void onRecordDone(AudioRecorder.RecordResult result, boolean bIntercepted) {
		}

		// Statuses -1 and 2 both end playback, and 1 starts it. Each is turned into a handler
		// message, so the adapter is only changed inside handleMessage.
		@Override
		public void onPlayStateChanged(int status) {
			if (status == -1 || status == 2) {
				AudioManagerHelper.getInstance().reset();
				((BaseActivity) context).onAudioStopped();
				Message message = new Message();
				message.what = 25;
				// The ending status travels in arg1, although case 25 does not read it.
				message.arg1 = status;
				if (handler != null) {
					handler.sendMessage(message);
				}
			} else if (status == 1) {
				Message message = new Message();
				message.what = 26;
				handler.sendMessage(message);
			}
		}
	};

	@Override
	public void onAction(int actionID, Map data) {
		// Action 2 opens the matching activity; every other action is ignored.
		if (actionID == 2) {
			Intent intent = new Intent(context, BoySearchingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onTaskResult(int taskID, Map<String, Object> data) {
		if (taskID == 1) {
			// Cleared before the result is checked, so an empty or failed response still allows
			// the next load.
			loadingMore = false;
			String sResult = (String) data.get("resultStr");
			// An empty result leaves the list untouched and only ends the refresh animation.
			if (!StringUtil.isEmpty(sResult)) {
				// A locked response shows the lock view and skips parsing and paging entirely.
				locked = parseLockState(sResult);
				if (locked) {
					switchState(1);
				} else {
					switchState(0);
					noListLayout.setVisibility(View.GONE);
					pullListView.setVisibility(View.VISIBLE);
					AdInfoParser parser = new AdInfoParser();
					ArrayList<UserBaseInfo> tempData = parser
							.parseUsers(sResult);
					cursor = AdInfoParser.parseCursor(sResult);
					// At offset 0 the page replaces the list. For example, 20 users give a list of
					// 20, and nearOffset becomes 20, so the next load asks from 20 and appends.
					if (nearOffset == 0) {
						displayedUsers.clear();
						displayedUsers.addAll(tempData);
						if (tempData != null && tempData.size() > 0) {
							int oldSize = displayedUsers.size();
							if (displayedUsers.size() == 0 && oldSize == 0) {
								noListLayout.setVisibility(View.VISIBLE);
								pullListView.setVisibility(View.GONE);
							} else {
								noListLayout.setVisibility(View.GONE);
								pullListView.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (tempData != null) {
							for (UserBaseInfo userBaseInfo : tempData) {
								displayedUsers.addLast(userBaseInfo);
							}
						}
					}
					// The offset grows by 20 however many users came back, including none.
					nearOffset += 20;
					adapter.notifyDataSetChanged();
					PullToRefreshListView.b = 2;
					if (!BoySearchingActivity.matchingActive) {
						matchView
								.update(prefs.getIntValue(
										"nowMatchingUserNumber",
										Integer.valueOf(0)),
										prefs.getStringValue("match_title"),
										prefs.getStringValue("match_desc"));
					}
				}
			} else {
				PullToRefreshListView.b = 1;
			}
			updateRefreshTime();
			// Completion is posted 1000 ms later, so the refresh indicator stays visible for at
			// least that long.
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (refreshableView != null) {
				refreshableView.finishRefresh();
			}
		} else if (taskID == 2) {
			loadingMore = false;
			String sResult = (String) data.get("resultStr");
			if (!StringUtil.isEmpty(sResult)) {
				locked = parseLockState(sResult);
				if (locked) {
					switchState(1);
				} else {
					switchState(0);

					// Only this branch stamps lastRefreshTime, so the 3-minute check in
					// refreshIfStale follows the city list.
					lastRefreshTime = System.currentTimeMillis();
					noListLayout.setVisibility(View.GONE);
					pullListView.setVisibility(View.VISIBLE);
					AdInfoParser parser = new AdInfoParser();
					ArrayList<UserBaseInfo> tempData = parser
							.parseUsers(sResult);
					cursor = AdInfoParser.parseCursor(sResult);
					if (cityOffset == 0) {
						displayedUsers.clear();
						displayedUsers.addAll(tempData);
						if (tempData != null && tempData.size() > 0) {
							int oldSize = displayedUsers.size();
							if (displayedUsers.size() == 0 && oldSize == 0) {
								noListLayout.setVisibility(View.VISIBLE);
								pullListView.setVisibility(View.GONE);
							} else {
								noListLayout.setVisibility(View.GONE);
								pullListView.setVisibility(View.VISIBLE);
							}
							// Only a non-empty first page of the city list is saved, and that is
							// what createView shows on the next start.
							NearbyUserStore store = new NearbyUserStore();
							NearbyUserStore.saveNearbyUsers(tempData);
						}
					} else {
						if (tempData != null) {
							for (UserBaseInfo userBaseInfo : tempData) {
								displayedUsers.addLast(userBaseInfo);
							}
						}
					}
					cityOffset += 20;
					adapter.notifyDataSetChanged();
					PullToRefreshListView.b = 2;
					if (!BoySearchingActivity.matchingActive) {
						matchView.update(prefs.getIntValue(
								"nowMatchingUserNumber", Integer.valueOf((0))),
								prefs.getStringValue("match_title"),
								prefs.getStringValue("match_desc"));
					}
				}
			} else {
				PullToRefreshListView.b = 1;
			}
			updateRefreshTime();
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
					pullListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}, 1000);
			if (refreshableView != null) {
				refreshableView.finishRefresh();
			}
		} else if (taskID == 3) {
			// An empty aid removes the ad header. Otherwise the ad is shown when no dismissed id
			// is stored or the stored id differs, and only when it has a URL.
			adInfo = (AdInfo) data.get("adInfo");
			if (adInfo != null) {
				if (StringUtil.isEmpty(adInfo.getAid())) {
					listView.removeHeaderView(adHeadView);
					adapter.notifyDataSetChanged();
				} else {
					String aidString = prefs.getStringValue("nearby_ad_id");
					if (!StringUtil.isBlank(aidString)) {
						if (!aidString.equals(adInfo.getAid())) {
							if (!StringUtil.isEmpty(adInfo.getUrl())) {
								refreshAdHeader();
								WebViewLoader.loadUrl(context, adWebView,
										adInfo.getUrl(), webViewEventTag);
							}
						}
					} else {
						if (!StringUtil.isEmpty(adInfo.getUrl())) {
							refreshAdHeader();
							WebViewLoader.loadUrl(context, adWebView,
									adInfo.getUrl(), webViewEventTag);
						}
					}
				}
			}
		}
	}

	private boolean locked = false;
	private String lockMsg = null;

	/**
	 * Returns false when the JSON cannot be parsed, lacks "is_lock" or has an empty value.
	 * Otherwise it stores is_lock and lock_msg for createView and refreshIfStale and returns true
	 * only for "1". For example, {"is_lock":"0"} stores "0" and returns false.
	 */
	private boolean parseLockState(String sResult) {
		JSONObject docsss = JsonUtil.parseObject(sResult);
		if (docsss == null) {
			return false;
		}
		if (!docsss.has("is_lock")) {
			return false;
		}
		String locked_state = docsss.optString("is_lock");
		if (!StringUtil.isNotEmpty(locked_state)) {
			return false;
		} else {
			lockMsg = docsss.optString("lock_msg");
			SharePreferenceHelp.getInstance(ApplicationBase.appContext)
					.setStringValue("is_lock_user", locked_state);
			SharePreferenceHelp.getInstance(ApplicationBase.appContext)
					.setStringValue("is_lock_msg_nearby", lockMsg);
			return "1".equals(locked_state);
		}
	}

	/**
	 * Index 0 shows the list and hides the lock view; any other index shows the lock view. An
	 * empty lockMsg leaves the text from an earlier lock in place.
	 */
	private void switchState(int index) {
		if (index == 0) {
			pullListView.setVisibility(View.VISIBLE);
			refreshableView.setVisibility(View.GONE);
		} else {
			noListLayout.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
			refreshableView.setVisibility(View.VISIBLE);
			if (StringUtil.isNotEmpty(lockMsg)) {
				// The message is parsed for face codes, and its links are made clickable through
				// LinkMovementMethod.
				Spanned spaned = FaceUtil.parseFaceText(lockMsg, null, null,
						new TextViewContextListener.ContextListener(context));
				limitText.setText(spaned);
				TextViewContextListener.setupLinks(limitText);
				limitText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Removes the header first, so repeated calls never add it twice. The adapter is detached
	 * while the header is added, following the same header-before-adapter order as initView.
	 */
	private void refreshAdHeader() {
		if (!StringUtil.isEmpty(adInfo.getUrl())) {
			listView.removeHeaderView(adHeadView);
			listView.setAdapter(null);
			listView.addHeaderView(adHeadView);
			adapter.setUsers(displayedUsers);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void updateRefreshTime() {
		long curTime = System.currentTimeMillis();
		// The time is shown as "MM-dd HH:mm" through dateFormat.
		String time = 0 == curTime ? "" : (dateFormat.format(new Date(curTime)));
		pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
	}

	/**
	 * Every click first stops a playing sign sound. The left button is only tracked, and the right
	 * button opens the signature editor only while the network is available.
	 */
	@Override
	public void onClick(View v) {
		if (adapter.playing) {
			sendStopMessage();
			adapter.playing = false;
		}
		switch (v.getId()) {
		case R.id.leftButton:
			EventTracker.trackEvent(72);
			break;
		case R.id.rightButton:
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtil.show(context, "网络异常，请检查网络", 1);
				return;
			}
			Intent intent = new Intent(context, SetSignatureActivity.class);
			context.startActivity(intent);
			break;
		case R.id.webView_ad:
			EventTracker.trackEvent(11);
			// Opens the ad URL through ACTION_VIEW in whatever app handles it.
			Uri uri = Uri.parse(adInfo.getUrl());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			break;
		case R.id.iv_close_ad_tip:
			EventTracker.trackEvent(12);
			listView.removeHeaderView(adHeadView);
			// Storing the dismissed id keeps the same ad hidden in createView and in later ad
			// responses, until an ad with a different id arrives.
			prefs.setStringValue("nearby_ad_id", adInfo.getAid());
			break;
		default:
			break;
		}
	}

	/**
	 * Stops playback through handler case 25, the same path the recorder takes when playback ends.
	 */
	private void sendStopMessage() {
		Message message = new Message();
		message.what = 25;
		handler.sendMessage(message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back sends the user to the home screen and consumes the key instead of passing it on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(home);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
