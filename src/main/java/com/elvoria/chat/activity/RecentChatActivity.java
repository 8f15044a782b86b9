/*
 * Shows the signed-in user's recent chat conversations, one row per partner, with an optional ad
 * header and a do-not-disturb header above the rows. The shared recentMessages list is refilled by
 * loadRecentMessages, and refreshView redraws it through the adapter, which holds that same list.
 * The two steps run together after incoming messages, state changes, broadcasts and task results.
 * UserInfoTask (id 3) fills in missing partner profiles, and AdInfoTask (id 2) decides whether the
 * ad header shows. Tapping a row marks that conversation read, sends read receipts and opens a
 * chat screen; a long press offers delete or clear-all.
 */
package com.elvoria.chat.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.adapter.RecentMessageAdapter;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.chat.message.MessageHelper;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.view.WebViewLoader;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.nearby.entity.AdInfo;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.NearbyJsonParser;
import com.elvoria.nearby.task.AdInfoTask;
import com.elvoria.nearby.task.UserInfoTask;
import com.elvoria.user.dao.UserInfoDao;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.activity.SetNotDisturbActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class RecentChatActivity extends ChatBaseActivity implements View.OnClickListener, TaskCallback {

	
	private ListView listView;
	private RelativeLayout emptyLayout;
	/**
	 * Renders dates as month-day and hour:minute; the shown code never calls it.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * This same list instance is handed to the adapter, so code must change it in place
	 * (clear/addAll/remove) and then call refreshView.
	 */
	private LinkedList<RecentMessage> recentMessages = new LinkedList<RecentMessage>();
	private RecentMessageAdapter adapter;
	private View notDisturbHeaderView;
	private View adHeaderView;
	private WebView adWebView;
	/**
	 * Comes first from the cached "chatAdInfo" preference and is replaced by the AdInfoTask result
	 * in onTaskResult.
	 */
	private AdInfo adInfo = null;
	ChatMessageDao chatMessageDao = null;
	RecentMessageDao recentMessageDao = null;
	String selfUserid = "";
	private Handler handler = new Handler();
	private SharePreferenceHelp preferenceHelp = SharePreferenceHelp.getInstance(ApplicationBase.appContext);
	private UserSet userSet = null;
	boolean notDisturbOpen = false;
	String userid = "";
	/**
	 * Goes to WebViewLoader with the ad URL and is matched against "event_tag" in the
	 * webview-finish broadcast, tying that broadcast to this screen's ad.
	 */
	private Integer adEventTag=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_recent_message_layout);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_layout);


		getContentLayout().setFitsSystemWindows(false);
		getTintManager().setStatusBarTintEnabled(false);
		View statusBarTintView = findViewById(R.id.statusBarTintView);
		ViewGroup.LayoutParams layoutParams = statusBarTintView.getLayoutParams();
		// Adds the status bar height only while tint is enabled, so the spacer view otherwise
		// keeps its layout height.
		layoutParams.height += (getTintManager().isStatusBarTintEnabled() ? getStatusBarHeight(this) : 0);
		statusBarTintView.setLayoutParams(layoutParams);
		userid = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
		this.selfUserid = userid;
		// With no stored userid both DAOs stay null, so loadRecentMessages does nothing and the
		// empty layout keeps its layout state.
		if (!StringUtil.isEmpty(userid)) {
			this.chatMessageDao = ChatMessageDao.getInstance(userid);
			this.recentMessageDao = RecentMessageDao.getInstance(userid);
		}
		// A null result is replaced by a fresh UserSet. Do-not-disturb counts as on only when
		// Not_Disturb_Start_Boolean is 1.
		this.userSet = UserSettingDao.queryUserSet(userid);
		if (this.userSet == null) {
			this.userSet = new UserSet();
		} else if (this.userSet.Not_Disturb_Start_Boolean == 1) {
			this.notDisturbOpen = true;
		}
		
		// Runs before the adapter exists, which works because it only fills recentMessages and
		// toggles the empty layout.
		loadRecentMessages();
		((TextView) findViewById(R.id.leftButton)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.main_news);

		this.listView = ((ListView) findViewById(R.id.plv_datalist));
		this.adHeaderView = LayoutInflater.from(this).inflate(R.layout.nearby_ad_headview, null);
		this.adWebView = ((WebView) this.adHeaderView.findViewById(R.id.webView_ad));
		this.notDisturbHeaderView = LayoutInflater.from(this).inflate(R.layout.nearby_set_notdisturb_headview, null);
		this.listView.setDivider(null);
		this.listView.setFadingEdgeLength(0);
		this.listView.setFooterDividersEnabled(true);
		this.listView.setSelector(R.drawable.more_item_selector);
		this.listView.setCacheColorHint(0);
		this.adapter = new RecentMessageAdapter(this, this.recentMessages);
		if (this.notDisturbOpen) {
			// Added before setAdapter so the header is part of the list from the first layout.
			this.listView.addHeaderView(this.notDisturbHeaderView);
		}
		NearbyJsonParser jsonParser = new NearbyJsonParser();
		this.adInfo = jsonParser.parseAdInfo(ApplicationBase.preferences.getString("chatAdInfo", null));
		// Shows the cached ad only if its aid differs from the stored "chat_ad_id" (an ad the user
		// closed) and it has a URL.
		if ((this.adInfo != null) && (!this.preferenceHelp.getStringValue("chat_ad_id").equals(this.adInfo.getAid())) && (!StringUtil.isEmpty(this.adInfo.getUrl()))) {
			showAdHeader();
			loadAd(this.adInfo.getUrl());
			refreshView();
		}
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the header-aware adapter, so the position maps to
				// the right RecentMessage even with headers present.
				RecentMessage recentMessage = (RecentMessage) parent.getItemAtPosition(position);
				// Fetched before markAllRead so the receipts sent below still cover the messages
				// that were unread.
				LinkedList<ChatMessage> unreadMessages = RecentChatActivity.this.chatMessageDao.getUnreadMessages(recentMessage.getUserid());
				RecentChatActivity.this.chatMessageDao.markAllRead(recentMessage.getUserid());
				RecentChatActivity.this.recentMessageDao.clearUnreadCount(recentMessage.getUserid());
				recentMessage.setUnreadCount(0);
				// Clamps tiny distances up to 0.01; for example 0.004 becomes "0.01km" and 2.5
				// stays "2.5km".
				String distance = new StringBuilder().append(recentMessage.getDistance() < 0.01D ? 0.01D : recentMessage.getDistance()).append("km").toString();
				// Partner "8000" opens ChatActivity with an extra flag; every other partner opens
				// NewChatActivity.
				if ((recentMessage.getUserid() != null) && (recentMessage.getUserid().equals("8000"))) {
					Intent chatIntent = new Intent();
					chatIntent.setClass(RecentChatActivity.this, ChatActivity.class);
					chatIntent.putExtra("userid", recentMessage.getUserid());
					chatIntent.putExtra("friendShowName", recentMessage.getShowName());
					chatIntent.putExtra("distance", distance);
					chatIntent.setFlags(268435456);
					RecentChatActivity.this.startActivity(chatIntent);
				} else {
					Intent newChatIntent = new Intent();
					newChatIntent.setClass(RecentChatActivity.this, NewChatActivity.class);
					newChatIntent.putExtra("userid", recentMessage.getUserid());
					newChatIntent.putExtra("friendShowName", recentMessage.getShowName());
					newChatIntent.putExtra("distance", distance);
					RecentChatActivity.this.startActivity(newChatIntent);
				}
				
				// Redraws so the cleared unread count shows at once.
				RecentChatActivity.this.refreshView();
				sendReadReceipts(unreadMessages, recentMessage.getType(), RecentChatActivity.this.selfUserid, recentMessage.getUserid());
				// Tells other screens that unread totals changed.
				Intent countIntent = new Intent("com.elvoria.msg.refresh.chatmessage.count");
				RecentChatActivity.this.sendBroadcast(countIntent);
			}
		});
		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// skip every row when the list holds no entry
				int offset = 0;
				if (parent.getAdapter().getCount() < 1) {
					offset = 1;
				}
				// Only positions inside the list that have a row view open the menu.
				if ((position > -1) && (position < parent.getCount() - offset) && (view != null)) {
					RecentChatActivity.this.showMenuDialog((RecentMessage) parent.getItemAtPosition(position), position);
				}
				return true;
			}
		});
		// Task id 2 routes this result to the ad branch of onTaskResult.
		AdInfoTask adInfoTask = new AdInfoTask(this, 2);
		adInfoTask.start(new String[] { String.valueOf(this.adEventTag) });
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction("com.elvoria.msg.refresh.chat.list");
		intentFilter.addAction("com.elvoria.friend.black.action");
		intentFilter.addAction("com.elvoria.friend.black.recover.action");
		intentFilter.addAction("com.elvoria.user.info.refresh.action");
		intentFilter.addAction("com.elvoria.setting.disturb.action");
		intentFilter.addAction("com.elvoria.view.action_show_webview.finish");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(this.receiver, intentFilter);
	}

	/** Sends the partner a ReadMsg receipt for each of these unread messages (none when the type is 2, 9 or 10). */
	static void sendReadReceipts(LinkedList<ChatMessage> unreadMessages, int type, String selfUserid, String userid) {
		if ((unreadMessages != null) && (unreadMessages.size() > 0)) {
			Iterator iterator = unreadMessages.iterator();
			while (iterator.hasNext()) {
				ChatMessage chatMessage = (ChatMessage) iterator.next();
				// Loops over every message even when the type blocks receipts, so those types just
				// send nothing.
				if ((type != 2) && (type != 10) && (type != 9)) {
					String jsonStr = MessageHelper.buildReadMessage(chatMessage, selfUserid);
					MessageHelper.sendMessage("ReadMsg", jsonStr, userid);
				}
			}
		}
	}

	/**
	 * Removes before adding so the ad header never appears twice. The adapter is set again so the
	 * list rebuilds with the header in place; the header is added unselectable.
	 */
	private void showAdHeader() {
		if (!StringUtil.isEmpty(this.adInfo.getUrl())) {
			this.listView.removeHeaderView(this.adHeaderView);
			this.listView.addHeaderView(this.adHeaderView, null, false);
			this.listView.setAdapter(this.adapter);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The message and position are stored on the dialog as tag and position, and the click handler
	 * reads them back from there.
	 */
	public void showMenuDialog(final RecentMessage recentMessage, final int position) {
		if (recentMessage != null) {
			ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>(4);
			menuItems.add(new DialogItem(0, "删除该消息"));
			menuItems.add(new DialogItem(1, "清空消息列表"));
			ListMenuDialog menuDialog = new ListMenuDialog(this);
			menuDialog.setTitle(recentMessage.getShowName());
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.setMenuItems(menuItems);
			menuDialog.setTag(recentMessage);
			menuDialog.setPosition(position);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
				public void onMenuClick(int menuId, ListMenuDialog dialog) {
					int itemPosition = ((Integer) dialog.getPosition()).intValue();
					RecentMessage selectedMessage = (RecentMessage) dialog.getTag();
					switch (menuId) {
					case 0:
						// Removes the stored summary, the whole message history with that partner
						// and the in-memory row.
						RecentChatActivity.this.recentMessageDao.deleteRecentMessage(selectedMessage.getUserid());
						RecentChatActivity.this.chatMessageDao.deleteMessages(selectedMessage.getUserid());
						RecentChatActivity.this.recentMessages.remove(selectedMessage);
						RecentChatActivity.this.refreshView();
						Intent deleteIntent = new Intent("com.elvoria.msg.refresh.chatmessage.count");
						RecentChatActivity.this.sendBroadcast(deleteIntent);
						return;
					case 1:
						// Iterates a copy so recentMessages can be changed inside the loop without
						// a ConcurrentModificationException.
						ArrayList<RecentMessage> recentMessageList = new ArrayList<RecentMessage>();
						recentMessageList.addAll(RecentChatActivity.this.recentMessages);
						for(RecentMessage recentMessageTemp:recentMessageList){
							RecentChatActivity.this.recentMessageDao.deleteRecentMessage(recentMessageTemp.getUserid());
							RecentChatActivity.this.chatMessageDao.deleteMessages(recentMessageTemp.getUserid());
							// Every partner's summary and history are deleted, not just the
							// long-pressed one.
							RecentChatActivity.this.recentMessages.remove(recentMessageTemp);
						}
						RecentChatActivity.this.refreshView();
						recentMessageList.clear();
						Intent clearIntent = new Intent("com.elvoria.msg.refresh.chatmessage.count");
						RecentChatActivity.this.sendBroadcast(clearIntent);
						return;
					}
				}
			});
			menuDialog.show();
		}
	}

	/**
	 * Replaces recentMessages with the DAO's rows and decorates each one. Nothing changes if the
	 * DAO returns null, except that the empty layout is shown. Hiding that layout again is left to
	 * refreshView.
	 */
	private void loadRecentMessages() {
		if (this.recentMessageDao != null) {
			LinkedList<RecentMessage> loadedMessages = this.recentMessageDao.getRecentMessages();
			if (loadedMessages != null) {
				this.recentMessages.clear();
				this.recentMessages.addAll(loadedMessages);
				if (this.recentMessages.size() > 0) {
					for (int i = 0; i < this.recentMessages.size(); i++) {
						RecentMessage recentMessage = this.recentMessages.get(i);
						// For type 3 rows, copies the linked chat message's state when it is one
						// of 12 to 18. State 16 also takes the message body as the row's content.
						if (recentMessage.getType() == 3) {
							ChatMessage chatMessage = ChatMessageDao.getInstance(this.userid).getMessage(recentMessage.getMsgId());
							if (chatMessage.getState() == 12) {
								recentMessage.setState(12);
							} else if (chatMessage.getState() == 13) {
								recentMessage.setState(13);
							} else if (chatMessage.getState() == 14) {
								recentMessage.setState(14);
							} else if (chatMessage.getState() == 15) {
								recentMessage.setState(15);
							} else if (chatMessage.getState() == 16) {
								recentMessage.setState(16);
								recentMessage.setContent(chatMessage.getBody());
							} else if (chatMessage.getState() == 17) {
								recentMessage.setState(17);
							} else if (chatMessage.getState() == 18) {
								recentMessage.setState(18);
							}
						}
						// A cached profile is attached right away. Otherwise a UserInfoTask (id 3)
						// fetches it with the current location, and onTaskResult attaches it
						// later.
						UserInfo userInfo = new UserInfoDao().getUserInfo(recentMessage.getUserid());
						if (userInfo == null) {
							String friendUserid = recentMessage.getUserid();
							Double[] location = ApplicationBase.getLocation();
							UserInfoTask userInfoTask = new UserInfoTask(this, 3);
							// The location array is passed in reverse index order, element 1 and
							// then element 0.
							userInfoTask.start(new String[] { friendUserid, String.valueOf(location[1]), String.valueOf(location[0]) });
						} else {
							recentMessage.setUserInfo(userInfo);
						}
					}
				} else {
					this.emptyLayout.setVisibility(View.VISIBLE);
				}
			} else {
				this.emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Recomputes empty-layout visibility from the list size, so it is the only place the layout is
	 * hidden again.
	 */
	public void refreshView() {
		if ((this.recentMessages != null) && (this.recentMessages.size() > 0)) {
			this.emptyLayout.setVisibility(View.GONE);
		} else {
			this.emptyLayout.setVisibility(View.VISIBLE);
		}
		this.adapter.notifyDataSetChanged();
	}

	public void onReceiveChatMessage(ChatMessage chatMessage) {
		super.onReceiveChatMessage(chatMessage);
		// Reloads on the main-thread handler 200 ms after the callback instead of inside it.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				RecentChatActivity.this.loadRecentMessages();
				RecentChatActivity.this.refreshView();
			}
		},200L);
	}

	public void onMessageStateChanged(String fromUserid, String toUserid, String msgID, int status, int msgState) {
		super.onMessageStateChanged(fromUserid, toUserid, msgID, status, msgState);
		this.handler.postDelayed(new Runnable() {
			public void run() {
				RecentChatActivity.this.loadRecentMessages();
				RecentChatActivity.this.refreshView();
			}
		}, 200L);
	}

	public void onMessageChanged(String msgID) {
		super.onMessageChanged(msgID);
		this.handler.postDelayed(new Runnable() {
			public void run() {
				RecentChatActivity.this.loadRecentMessages();
				RecentChatActivity.this.refreshView();
			}
		}, 200L);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.receiver);
	}

	/**
	 * Routes by the id each task was built with: 3 for UserInfoTask and 2 for AdInfoTask.
	 */
	public void onTaskResult(int taskID, Map<String, Object> data) {
		if (taskID == 3) {
			UserInfo userInfo = (UserInfo) data.get("userInfo");
			if (userInfo != null) {
				new UserInfoDao().saveUserInfo(userInfo);
				for (int i = 0; i < this.recentMessages.size(); i++) {
					// Updates every row for that userid, in case more than one row has the same
					// partner.
					if (this.recentMessages.get(i).getUserid().equals(userInfo.getUserid())) {
						this.recentMessages.get(i).setUserInfo(userInfo);
					}
				}
				refreshView();
			}
		} else if (taskID == 2) {
			this.adInfo = ((AdInfo) data.get("adInfo"));
			// An ad result with an empty aid removes the ad header. A new, unclosed ad with a URL
			// shows and loads it.
			if ((this.adInfo != null) && (StringUtil.isEmpty(this.adInfo.getAid()))) {
				this.listView.removeHeaderView(this.adHeaderView);
				refreshView();
			} else if ((this.adInfo != null) && (!this.preferenceHelp.getStringValue("chat_ad_id").equals(this.adInfo.getAid())) && (!StringUtil.isEmpty(this.adInfo.getUrl()))) {
				showAdHeader();
				loadAd(this.adInfo.getUrl());
				refreshView();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Key code 4 is consumed. The home screen intent starts instead of the default handling,
		// and true is returned.
		if (keyCode == 4) {
			Intent homeIntent = new Intent("android.intent.action.MAIN");
			homeIntent.setFlags(268435456);
			homeIntent.addCategory("android.intent.category.HOME");
			startActivity(homeIntent);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			if ("com.elvoria.msg.refresh.chat.list".equals(intent.getAction())) {
				RecentChatActivity.this.loadRecentMessages();
				RecentChatActivity.this.refreshView();
			} else if ("com.elvoria.msg.refresh.chat.list.by.userid".equals(intent.getAction())) {
				String refreshUserid = intent.getStringExtra("userid");
			} else if ("com.elvoria.friend.black.action".equals(intent.getAction())) {
				String blackUserid = intent.getStringExtra("userid");
				if (RecentChatActivity.this.recentMessageDao != null) {
					// Blacklist state is written through the DAO (1 blocked, 0 restored) and the
					// list is reloaded so the rows show it.
					RecentChatActivity.this.recentMessageDao.updateBlackState(blackUserid, 1);
					RecentChatActivity.this.loadRecentMessages();
					RecentChatActivity.this.refreshView();
				}
			} else if ("com.elvoria.friend.black.recover.action".equals(intent.getAction())) {
				String recoverUserid = intent.getStringExtra("userid");
				if (RecentChatActivity.this.recentMessageDao != null) {
					RecentChatActivity.this.recentMessageDao.updateBlackState(recoverUserid, 0);
					RecentChatActivity.this.loadRecentMessages();
					RecentChatActivity.this.refreshView();
				}
			} else if ("com.elvoria.user.info.refresh.action".equals(intent.getAction())) {
				String infoUserid = intent.getStringExtra("userid");
				String avatar = intent.getStringExtra("avatar");
				String nickname = intent.getStringExtra("nickname");
				String distance = intent.getStringExtra("distance");
				if (!StringUtil.isEmpty(distance)) {
					// A non-empty distance is stored first, so the reload below picks it up.
					RecentChatActivity.this.recentMessageDao.updateDistance(infoUserid, distance);
				}
				if (RecentChatActivity.this.recentMessageDao != null) {
					RecentChatActivity.this.loadRecentMessages();
					RecentChatActivity.this.refreshView();
				}
			} else if ("com.elvoria.setting.disturb.action".equals(intent.getAction())) {
				if (intent.getIntExtra("isopen", 0) == 1) {
					RecentChatActivity.this.notDisturbOpen = true;
					if (RecentChatActivity.this.notDisturbOpen) {
						// Removing first keeps a second broadcast from adding the header twice.
						RecentChatActivity.this.listView.removeHeaderView(RecentChatActivity.this.notDisturbHeaderView);
						RecentChatActivity.this.listView.addHeaderView(RecentChatActivity.this.notDisturbHeaderView);
						RecentChatActivity.this.listView.setAdapter(RecentChatActivity.this.adapter);
					}
					if (RecentChatActivity.this.adInfo != null) {
						// The ad header is re-added after the do-not-disturb header, which moves
						// it below that header.
						RecentChatActivity.this.showAdHeader();
					}
				} else {
					RecentChatActivity.this.notDisturbOpen = false;
					RecentChatActivity.this.listView.removeHeaderView(RecentChatActivity.this.notDisturbHeaderView);
				}
				RecentChatActivity.this.refreshView();
			} else if ("com.elvoria.view.action_show_webview.finish".equals(intent.getAction())) {
				// Only a finish event with this screen's ad tag reveals the ad web view.
				if ((intent.getIntExtra("event_tag", -1) == RecentChatActivity.this.adEventTag) && (RecentChatActivity.this.adWebView != null)) {
					RecentChatActivity.this.adWebView.setVisibility(View.VISIBLE);
				}
			}
		}};

	public void onClick(View view) {
		Uri adUri;
		switch (view.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.webView_ad:
			EventTracker.trackEvent(11);
			// Opens the ad URL with whatever app handles ACTION_VIEW for it.
			adUri = Uri.parse(this.adInfo.getUrl());
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, adUri);
			startActivity(viewIntent);
			break;
		case R.id.iv_close_ad_tip:
			EventTracker.trackEvent(12);
			this.listView.removeHeaderView(this.adHeaderView);
			// Storing the aid hides this ad on later screens, because onCreate and onTaskResult
			// both skip an ad whose aid matches "chat_ad_id".
			this.preferenceHelp.setStringValue("chat_ad_id", this.adInfo.getAid());
			break;
		case R.id.rl_set_nodisturb:
			Intent settingIntent = new Intent(this, SetNotDisturbActivity.class);
			// Reads the current settings again so the settings screen gets fresh values, not the
			// copy loaded in onCreate.
			this.userSet = UserSettingDao.queryUserSet(ApplicationBase.loginUser.getUserid());
			settingIntent.putExtra("userSet", this.userSet);
			startActivity(settingIntent);
			break;
		}
	}

	private void loadAd(String url) {
		WebViewLoader.load(this, this.adWebView, url,this.adEventTag);
	}
}
