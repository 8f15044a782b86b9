/*
 * Background service that keeps a signed-in session going: it restores the stored sign-in, polls
 * for messages and tips every 30 seconds, reports location, and reacts to app broadcasts. Its main
 * job is publishing stored posts. publishBlog or publishFromLibrary picks a pending post, and
 * uploadNextTask uploads its attachments one at a time through the main-thread handler. submitBlog
 * then sends the post, and message 3 moves on to the next stored post. The fields currentBlog,
 * taskEntities and canPublish carry that pipeline's state between calls. Network work runs on new
 * threads or xUtils callbacks, and results return through handler or uiHandler.
 */
package com.elvoria.model.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.d;
import com.baidu.location.v;
import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.chat.util.ChatMessageUtil;
import com.elvoria.common.activity.DailyLoginRewardActivity;
import com.elvoria.common.activity.UserUpgradeActivity;
import com.elvoria.common.activity.VersionUpgradeActivity;
import com.elvoria.common.dialog.CommonDialog;
import com.elvoria.common.link.LinkHandler;
import com.elvoria.common.receiver.SessionBroadcast;
import com.elvoria.common.util.AppPaths;
import com.elvoria.common.util.NotificationHelper;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.event.TaskAgent;
import com.elvoria.control.dialog.MessageDialog;
import com.elvoria.control.init.AppConfig;
import com.elvoria.common.link.LinkHandler;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.reciver.ReceiverBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.FileUtil;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.ImageSize;
import com.elvoria.control.util.StringUtil;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.database.TaskDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.TaskEntity;
import com.elvoria.match.activity.BoySearchingActivity;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.config.ImageOptions;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.RecommendList;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.model.net.entry.RegisterApi;
import com.elvoria.model.net.entry.UserSettingEntry;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.user.db.UserRelationDao;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.user.model.UserInfo;
import com.elvoria.user.model.UserLoginInfo;
import com.elvoria.view.UploadSettings;
import com.elvoria.view.activity.NewRecommendations;
import com.weihua.interfaces.WeihuaInterface;
import com.weihua.tools.SharePreferenceHelp;
import com.weilingkeji.sip.SipManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Started and sticky. It has no binder, and all of its work is triggered by broadcasts to
 * AppServerReceiver and by its own handler messages.
 */
public class IICallService extends Service {

	/**
	 * Public static flag that nothing in this class reads or writes.
	 */
	public static boolean started = false;
	
	/**
	 * Set to 1 on the foreground broadcast and to 0 on the background broadcast. The
	 * isInForeground check reads preferences rather than this field.
	 */
	public static int foregroundState = 0;
	
	/**
	 * Path of the downloaded package. Message 2023 stores it, and the install button reads it
	 * later.
	 */
	private String apkPath;

	AppServerReceiver serverReceiver = null;

	public CommonDialog dialog = null;

	TaskDao taskDao = null;
	BlogDao blogDao = null;
	/**
	 * Time in milliseconds of the last network-change broadcast. It starts at 0, so the first
	 * change after creation always counts as more than 60 s since the last one.
	 */
	private long lastNetChangeTime = 0;
	/**
	 * Gate for the publish pipeline. A failed upload or lost network sets it to false, which makes
	 * publishBlog and publishFromLibrary return early. Network recovery and the resend tags (9 and
	 * 10) set it back to true.
	 */
	boolean canPublish = true;
	/**
	 * Attachments of the post now being published. uploadNextTask walks this list, and it is
	 * cleared before each new post is loaded.
	 */
	private ArrayList<TaskEntity> taskEntities = null;
	/**
	 * Post being published. submitBlog uses it once uploads finish, and message 3 reads its
	 * fromindex to pick the next post of the same kind.
	 */
	BlogEntity currentBlog = null;
	/**
	 * Dereferenced by messages 2022 to 2024 without a null check, so a dialog must already be
	 * assigned before those messages arrive.
	 */
	MessageDialog progressDialog = null;

	/**
	 * Main-thread handler for the publish pipeline (2, 3, 4) and for package download progress
	 * (2022 to 2024). It also reposts messageFetch.
	 */
	Handler handler = new Handler() {
		public final void handleMessage(Message msg) {
			boolean uploadStatus = false;
			switch (msg.what) {
			// Submits the post only when every task of the given task type has upState 2
			// (uploaded). With states [2,1], uploadStatus becomes false and nothing is sent.
			case 2:
				String taskId = (String) msg.obj;
				List<TaskEntity> taskEntitys = taskDao.queryAllByType(taskId);
				uploadStatus = true;
				for(int i=0;i<taskEntitys.size();i++){
					TaskEntity taskEntity = taskEntitys.get(i);
					if(taskEntity.getUpState()!=2){
						uploadStatus = false;
						break;
					}
				}
				if(uploadStatus){
					submitBlog(currentBlog, taskEntitys);
				}
				break;
			// Sent after a post was published. It resets the pipeline state and looks for the next
			// stored post with the same fromindex. An intent of null means publishBlog goes to
			// publishFromLibrary.
			case 3:
				AppLogs.debug("=======开始下一个动态的递归=====m_blog="+currentBlog);
				int fromindex=0;
				if(currentBlog!=null){
					fromindex = currentBlog.getFromindex();
				}
				
				currentBlog = null;
				if(taskEntities!=null){					
					taskEntities.clear();
				}
				publishBlog(null, 1,fromindex);
				break;
			// Sent by an upload's onSuccess, so the next pending attachment uploads only after the
			// previous one finished.
			case 4:
				uploadNextTask();
				break;
			// arg1 carries the download percentage shown in the progress dialog.
			case 2022:
				progressDialog.setMessage("已下载 " + msg.arg1 + "%...");
				break;
			case 2023: //下载成功
				progressDialog.dismiss();
				apkPath = (String) msg.obj;
				progressDialog = new MessageDialog(IICallService.this);
				// A service has no activity window, so the dialog uses the system-alert window
				// type in order to be shown at all.
				progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				progressDialog.setTitle("安装聊吧");
				progressDialog.setMessage("确定要安装最新版本的聊吧?");
				progressDialog.setButtons(CustomzieHelp.DialogType.ok_cancel, new MessageDialog.DialogListener() {
					@Override
					public void onPick(CustomzieHelp.DialogPick pickType) {
						if (pickType.equals(CustomzieHelp.DialogPick.ok)) {	
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							File apk = new File(apkPath);
							// ACTION_VIEW on a file Uri with the package-archive MIME type hands
							// the file to the system installer. FLAG_ACTIVITY_NEW_TASK is required
							// when starting an activity from a service.
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							startActivity(intent);
						}
					}
				});
				progressDialog.show();
				break;
			case 2024:  //下载失败
				progressDialog.dismiss();
				ToastUtil.getInstance();
				ToastUtil.show("升级文件下载失败,请确保网络连接正常");
				break;
			}
		}

	};

	/**
	 * Worker for the TaskAgent requests. The Event value picks the job: 1 refreshes the current
	 * user, 2 makes sure the "8000" relation exists, 3 signs in again, and 4 fetches new-user
	 * recommendations.
	 */
	EventCallback eventListener = new EventCallback() {
		@Override
		public void onEvent(Event eventObject) {
			// 更新用户信息
			if ((Integer) eventObject.getValue() == 1) {
			// Refreshes the global user info, the cached copy and the VIP permission. It then
			// broadcasts the refresh so that screens can reload.
			Event result = RegisterApi.fetchUserInfo(ApplicationBase.getCurrentUserId());
				if ((Boolean) result.getValue()) {
					// 更新本地数据库
					UserInfo info = (UserInfo) result.getData();
					ApplicationBase.userInfo = info;
					if (ApplicationBase.currentUser != null)
						ApplicationBase.currentUser.setVip_perm(info.getVip_perm());
					// The profile tip is hidden only when both the signature text and the city are
					// filled in. If either one is empty, the tip is shown.
					if(!StringUtil.isEmpty(info.getSigntext()) && !StringUtil.isEmpty(info.getCity())){
						new MoreTipsHelper().setShowTip(false);
					}else{
						new MoreTipsHelper().setShowTip(true);
					}
					new UserInfoCache().saveUserInfo(info);
					BroadcastSender.sendUserInfoRefresh(ApplicationBase.context, info);
				}
			} else if ((Integer) eventObject.getValue() == 2) {
				// The returned event is not used. The relation row is added below whether or not
				// this fetch succeeds.
				RegisterApi.fetchUserInfo("8000");
				// 自动添加8000
				new UserInfoCache();
				// The relation table belongs to the stored user id. The "8000" row is inserted
				// only if it is missing, so repeated calls add no duplicates.
				if(!UserRelationDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).contains("8000")){
					 UserRelationDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).insert("8000", "1", "2020-01-01 00:00:00", "2020-01-01 00:00:00");
				}
			} else if ((Integer) eventObject.getValue() == 3) {
				/** 自动登录 */
				new UserSessionHelper();
				// Uses the stored country, user name and password. The last login argument is
				// false.
				UserLoginInfo info = UserSessionHelper.getLoginInfo();
				// 自动登录
				UserSessionHelper.login(info.getUserCountry(),
						info.getLoginUserName(), info.getUserPassword(), false);
			}else if((Integer) eventObject.getValue() == 4){
				// The recommendations screen opens only when the response is 200, the body parses,
				// and the list has at least one entry. Any other result ends the job silently.
				RecommendList data = null;
				HttpClient.HttpResponse response = new HttpClient().request("http://friend.chatapp.example/recommend.php");
				if(response.code == 200 && !StringUtil.isEmpty(response.body)){
					String json = response.body;
					if(!StringUtil.isEmpty(json)){
						data = new AdInfoParser().parseRecommendList(json);
					}
					if(data != null && data.getRecommendEntities().size()>0){
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = data;
						uiHandler.sendMessage(msg);
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Subscribes to every app action that AppServerReceiver handles in onReceive. An action
		// added there must also be added to this filter.
		serverReceiver = new AppServerReceiver();
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.elvoria.start.backgroud.on.action");
		intfilter.addAction("com.elvoria.start.backgroud.off.action");
		intfilter.addAction("com.elvoria.check.uploadlocation.action");
		intfilter.addAction("com.elvoria.make.call.action");
		intfilter.addAction("com.elvoria.login.web.success.action");
		intfilter.addAction("com.elvoria.login.web.action");
		intfilter.addAction("com.elvoria.perfect.myinformation");
		intfilter.addAction("com.elvoria.net.change.action");
		intfilter.addAction("com.elvoria.IICallService.nofince");
		intfilter.addAction("com.elvoria.get.newcommend.action");

		// From Android 13 on, a receiver registered at runtime must declare whether it is
		// exported. Here it is not exported, so only this app can deliver these actions. On older
		// versions, senders must hold the app permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(serverReceiver, intfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(serverReceiver, intfilter, "com.elvoria.permission.APP_BROADCAST", null);
		}

		// 定位实列化 初始化
		locationClient = new v(this);
		locationClient.b(locationListener); // 注册监听函数
		// Location starts at creation whether or not a user is signed in. The listener decides
		// afterwards whether to upload the fix.
		this.startLocation();
				
		SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(this);
		// An empty stored user id means nobody is signed in. In that case no session state is
		// restored and no polling starts until the web sign-in success broadcast arrives.
		if (!prefs.getStringValue("userid").equals("")) {
			new UserSessionHelper();
			// The same login record is assigned to all three globals. The user info comes from the
			// cache under the login record's id, or under the stored id if the record has none.
			ApplicationBase.currentUser = ApplicationBase.loginUser = ApplicationBase.loginInfo = UserSessionHelper.getLoginInfo();
			if (ApplicationBase.loginInfo != null
					&& StringUtil.isNotEmpty(ApplicationBase.loginInfo.getUserid())) {
				UserInfo data = new UserInfoCache().getUserInfo(
						ApplicationBase.loginInfo.getUserid());
				if (data != null)
					ApplicationBase.userInfo = data;
			} else {
				UserInfo data = new UserInfoCache()
						.getUserInfo(SharePreferenceHelp
								.getInstance(ApplicationBase.instance)
								.getStringValue("userid"));
				if (data != null)
					ApplicationBase.userInfo = data;

			}
		// the new-user recommendations: on a start with a stored sign-in
		BroadcastSender.sendGetNewCommend();
		// Same start-up sequence as the sign-in success broadcast, minus the VIP, settings and
		// "isFirst" steps.
		startSyncThread();
		requestUserInfo();
		// Called directly, so the first fetch happens now. Later fetches come from the handler
		// every 30 s.
		messageFetch.run();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed for memory.
		return android.app.Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterAppReceiver();
		// Stops the 30 s polling chain. Without this, the handler would keep reposting
		// messageFetch after destruction.
		handler.removeCallbacks(messageFetch);
		stopLocation();
		// Asks the system to start this service again right after it is destroyed.
		Intent intent = new Intent();
		intent.setClass(this, IICallService.class);
		this.startService(intent);
		super.onDestroy();

	}
	
	@Override
	public boolean stopService(Intent name) {
		// Unregisters the receiver. If onDestroy unregisters again afterwards, the second call
		// throws, and unregisterAppReceiver catches that.
		unregisterAppReceiver();
		return super.stopService(name);
	}

	/** 注销广播接收者 */
	private void unregisterAppReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch turns a repeated call into a log entry.
		try {
			if (this.serverReceiver != null) {
				this.unregisterReceiver(this.serverReceiver);
			}

		} catch (Exception e) {
			AppLogs.printException(e);
		}
	}


	/**
	 * Refreshes the share configuration on a new thread so that the caller does not wait on it.
	 */
	public final void startSyncThread() {
		new Thread(new Runnable() {
			public void run() {
					ShareConfig.refresh();
			}
		}).start();
	}

	/** Asks the message service and newtips.php for what is new for me: now (at sign-in) and then every 30 s while signed in. */
	private final Runnable messageFetch = new Runnable() {
		public void run() {
			// Removes any pending copy of itself first. Because of this, onCreate and the sign-in
			// broadcast can both call run() without starting two 30 s chains.
			handler.removeCallbacks(this);
			// With no stored user id, the method returns before reposting, which ends the polling
			// chain.
			if (prefs.getStringValue("userid").equals(""))
				return;
			// Message retrieval runs on its own thread. requestNewTips starts its own thread as
			// well, so run() returns at once.
			new Thread(new Runnable() {
				public void run() {
					ChatMessageUtil.receiveMessages();
				}
			}).start();
			requestNewTips();
			// Reposts itself on the handler every 30000 ms (30 s) until the user id is cleared or
			// onDestroy removes it.
			handler.postDelayed(this, 30000L);
		}
	};


	public final void checkDailyReward() {
		// Reads the pending reward message saved under "daily". An empty value means there is
		// nothing to show.
		String daily = ApplicationBase.preferences.getString("daily", "");
		if (!StringUtil.isEmpty(daily)) {
			showDailyReward(daily);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public final void showDailyReward(String sipMessage) {
		// Clears the stored message before parsing, so each message is handled at most once, even
		// if it is stale or malformed.
		ApplicationBase.preferences.edit().putString("daily", "")
				.commit();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(sipMessage);
			JSONObject jsonData;
			if (jsonObj.has("errno")) {
				if (jsonObj.getInt("errno") == 0) {

					if (jsonObj.has("data")) {
						jsonData = jsonObj.getJSONObject("data");
						if (jsonData.has("daily")) {
							String daily = jsonData.getString("daily");
							String date = jsonData.getString("date");
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMdd");
							// Shows the reward screen only for a message dated today. The data
							// date must equal today's date formatted as yyyyMMdd, and messages
							// from earlier days are dropped.
							if (date.equals(sdf.format(new Date()))) {
								Intent intent = new Intent(IICallService.this,
										DailyLoginRewardActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("daily", daily);
								IICallService.this.startActivity(intent);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles broadcast tag 9. The checks run on a thread with priority 8. If publishing is
	 * blocked or the network is down, it broadcasts a failure for the task id. Otherwise it hands
	 * the start of publishing to the main thread.
	 */
	public final void publishBlogsInBackground(final Intent intent) {
		final Thread t = new Thread() {
			public final void run() {
				initDao();
				final String blogTaskId = intent.getStringExtra("blogTaskId");
				final int fromindex = intent.getIntExtra("fromindex",0);
				if (!canPublish || !NetworkUtils.isNetworkAvailable()) {
					BroadcastSender.sendBlogFailed(blogTaskId);
				} else {
					// Publishing starts on the handler thread, so it runs there together with the
					// handler's other pipeline messages. It starts only when a task id was given
					// and no attachments are in progress. The value 100 is only written to the
					// log.
					handler.post(new Runnable() {
						public void run() {
					if (StringUtil.isNotEmpty(blogTaskId)
							&& (taskEntities == null || taskEntities.size() == 0)) {
						// 单个动态 并且上传没有完成
						publishFromLibrary(100,fromindex);
					}				
						}
					});
				}
			}
		};
		// Thread priority 8 lies between NORM_PRIORITY (5) and MAX_PRIORITY (10).
		t.setPriority(8);
		t.start();
	}

	
	/**
	 * Starts at most one upload per call: the first attachment with upState 0. If an attachment
	 * has reached the retry limit, the whole post is abandoned instead. When no attachment is
	 * pending and none hit the limit, the post itself is submitted. Example: states [2,2,0] upload
	 * the third, its success sends message 4, and the next call finds nothing pending and calls
	 * submitBlog.
	 */
	private void uploadNextTask() {
		if(taskEntities == null){
			return ;
		}
		// Becomes true when this call started an upload or abandoned the post. In both cases
		// submitBlog must not run yet.
		boolean isAll = false;
		int size = taskEntities.size();
		if(size > 0){
			for (int z = 0; z < size; z++) {
				final TaskEntity ent = (TaskEntity) taskEntities.get(z);
				if (ent == null) {				
					continue;
				} else {
					// Gives up on the whole post. Its stored retry count is set to the maximum,
					// which makes publishFromLibrary skip it, and the next stored post of the same
					// kind is started. Task type is used as the post's local id, matching
					// deleteByTaskType in submitBlog.
					if(ent.getTaskUploadCount()>=ImageOptions.maxRetryCount){
						isAll = true;		
						initDao();
						// 更新
						if(blogDao!=null){
							blogDao.updateRetryByLocalId(ent.getTaskType(), String.valueOf(System.currentTimeMillis()), ImageOptions.maxRetryCount);
						}
						publishBlog(null, 2,ent.getFrom());
						break;
					}
				}
				// upState 0 means pending, 1 means in progress and 2 means uploaded. The state is
				// set to 1 before anything else, so that the recursive calls below and later calls
				// skip this entry.
				if (ent.getUpState() == 0) {
					isAll = true;
					// 先修改状态，再执行上传
					ent.setUpState(1);
					// 上传文件
					if (ent != null) {
						String localPath = ent.getLocalPath();
						// Only images (filetype 0) are compressed. Other files, such as the sound
						// with filetype 1, are uploaded from their local path as they are.
						if (ent.getFiletype() == 0) { // 图片需要压缩
							if (!StringUtil.isNotEmpty(localPath)) {
								uploadNextTask();
								break;
							}
							final String sysImageName = MediaManager.getImageName(localPath);
							final String picPath = AppPaths.uploadDir + "/"
									+ sysImageName;
							// If the path already points to the upload copy, the image is used as
							// it is. Otherwise an existing compressed copy is reused and only a
							// missing one is generated.
							if (localPath == null || localPath.equals(picPath)) {

							} else {
								boolean makeSuc = FileUtil.exists(picPath);
								if (!makeSuc) {
									// 生成上传要发送的文件
									makeSuc = MediaManager.compressImage(localPath,	picPath, new ImageSize(UploadSettings.maxWidth, UploadSettings.maxHeight));
								}
								// When compression fails, this entry stays at state 1 and the
								// recursive call moves on to the next pending entry. The break
								// stops this loop so that the recursion is the only scan left
								// running.
								if (!makeSuc) {
									uploadNextTask();
									break;
								} else {
									localPath = picPath;
								}
							}
						}
						if (StringUtil.isEmpty(localPath)) {
							uploadNextTask();
							break;
						}
						final String tempString = localPath;
						AppLogs.debug("=====后台上传文件===entity.getFrom() ====" + ent.getFrom());
						RequestParams requestParams;
						// Attachments for posts with from value 1 go to the activity upload
						// endpoint. All other posts go to the blog endpoint.
						if(ent.getFrom()==1){
							requestParams = new RequestParams("http://activity.chatapp.example/upload.php");
						}else{
							requestParams = new RequestParams(
									"http://blog.chatapp.example/upload.php");									
						}
						HttpClient.addCommonParams(requestParams);
						requestParams.setMultipart(true);
						requestParams.addBodyParameter("attachment", new File(
								tempString));
						Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

							@Override
							public void onCancelled(CancelledException arg0) {

							}

							@Override
							public void onError(Throwable arg0, boolean arg1) {
								int code = HttpClient.getErrorCode(arg0);
								AppLogs.debug("====upPicFile===code===="+code);
								// A status from 200 to 399 reported through onError is ignored.
								// Any other code stops all publishing, sets this task to the retry
								// limit and reports the post as failed.
								if(code >= 200 && code < 400){
									
								}else{
									canPublish = false;
									// 更新本地数据库的上传失败次数
									taskDao.updateUploadCount(ent.getTaskId(), ImageOptions.maxRetryCount);
									BroadcastSender.sendBlogFailed(ent.getTaskType());
								}
							}

							@Override
							public void onFinished() {

							}

							@Override
							public void onSuccess(String result) {
								// Outcomes of the response: errno 0 records the URL and continues;
								// any other errno marks the task as exhausted and reports failure;
								// a response without errno stops publishing; unparseable JSON
								// exhausts the task and adds one to the post's retry count; an
								// empty body only exhausts the task.
								if (StringUtil.isNotEmpty(result)) {
									JSONObject jsonObject = JsonUtils.parseObject(result, false);
									if (jsonObject != null) {
										if (jsonObject.has("errno")) {
											// 上传成功
											// 更新本地数据库的上传状态
											if (jsonObject.optInt("errno") == 0) {
												// The server URL is saved in the database and on the
												// in-memory entry, because submitBlog reads
												// getNetPath from the list, not from the database.
												String backUrl = jsonObject.optString("url");
												// 更新本地数据库的上传状态
												taskDao.updateNetPath(ent.getTaskId(), backUrl);
												ent.setNetPath(backUrl);
												ent.setUpState(2);
												// Continues the chain on the main thread through
												// message 4. The obj value is not read there.
												Message message = new Message();
												message.what = 4;
												message.obj = ent.getTaskType();
												handler.sendMessage(message);
											} else {
												taskDao.updateUploadCount(ent.getTaskId(), ImageOptions.maxRetryCount);
												BroadcastSender.sendBlogFailed(ent.getTaskType());
											}
										} else {
											canPublish = false;
										}
									} else {
										// 将该任务的上传次数置为上限
										taskDao.updateUploadCount(ent.getTaskId(), ImageOptions.maxRetryCount);
										// With no current post, task id 0 is used and the retry
										// count is set to 1. Otherwise the count is one more than
										// the stored value.
										blogDao.updateRetryByTaskId(currentBlog != null ? currentBlog.getTaskId(): 0,String.valueOf(System.currentTimeMillis()),currentBlog != null ? currentBlog.getRetrytime() + 1 : 1);
									}
								} else {
									taskDao.updateUploadCount(ent.getTaskId(), ImageOptions.maxRetryCount);
								}
							}
						};
						x.http().post(requestParams, callBack);
					}
					break;
				}
			}
			
			// Reached only when no entry was pending and no entry hit the retry limit, which means
			// every attachment is finished or skipped.
			if (!isAll && currentBlog != null && taskEntities != null) {	
				submitBlog(currentBlog, taskEntities);
			}
		}		
	}


	/**
	 * Opens both DAOs for the stored user id. They are reopened only while one of them is still
	 * null, so after the first success this call does nothing.
	 */
	private void initDao(){
		if(taskDao==null || blogDao==null){
			taskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
			blogDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		}
	}
	
	
	/**
	 * With a "blogTaskId" extra, it publishes that post's attachments from the task table. Without
	 * one, it falls back to the next stored post. index is only written to the log, and from
	 * selects which kind of post is queried.
	 */
	public final void publishBlog(Intent intent,int index,int from) {
		AppLogs.debug("=========开始后台发布动态=======isCanPublich="+canPublish+"  index=="+index);
		// A blocked pipeline ignores the request. It restarts only after canPublish is set to true
		// again.
		if (!canPublish) return;		
		
		String blogTaskId = null;
		if (intent == null) {
			blogTaskId = null;
		} else {
			blogTaskId = intent.getStringExtra("blogTaskId");
		}
		
		initDao();
		
		// If the task query returns nothing, the call ends here without calling submitBlog.
		if (StringUtil.isNotEmpty(blogTaskId)) {
			if (taskEntities != null) {
				taskEntities.clear();
			} else {
				taskEntities = new ArrayList<TaskEntity>();
			}
			// 单个动态 并且上传没有完成
			ArrayList<TaskEntity> temps = taskDao.query(blogTaskId,from);
			if (temps != null && temps.size() > 0) {
				if (!canPublish) return;
				taskEntities.addAll(temps);
				uploadNextTask();				
			}
		} else {
			publishFromLibrary(index,from);
		}
	}
	
	/** 从本地库存中取出下一条未发布成功的动态并上传 */
	private void publishFromLibrary(int index,int form) {
		initDao();

		currentBlog = null;
		if(blogDao==null || taskDao==null){
			return;
		}
		// The query passes 0 and the from value. Posts with isUploadSuccess 0 are skipped below,
		// and fillBlogEntity sets 0 on posts that were published.
		ArrayList<BlogEntity> blogEntities = blogDao.query(0,form);
		if (blogEntities != null) {
			ArrayList<TaskEntity> temps;
			int size = blogEntities.size();
			AppLogs.debug("=====库存总数===size="+size+"  index=="+index+"  form=="+form);
			if (size > 0) {
				BlogEntity ent;
				for (int i = 0; i < size; i++) {
					ent = (BlogEntity) blogEntities.get(i);
					// Picks the first post that is not yet published and is still under the retry
					// limit. If none qualifies, currentBlog stays null and the pipeline stops.
					if(ent==null || ent.getIsUploadSuccess()==0 || ent.getRetrytime()>=ImageOptions.maxRetryCount){
						continue;
					}
					currentBlog = ent;
					break;
				}
				AppLogs.debug("==LoopBlog===m_blog===="+(currentBlog != null ? "不为空":"为空"));
				if(currentBlog != null){
					if (taskEntities != null) {
						taskEntities.clear();
					} else {
						taskEntities = new ArrayList<TaskEntity>();
					}
					temps = taskDao.query(currentBlog.getLocalid(),
							form);
					// canPublish is checked again after the query, since an upload callback may
					// have cleared it in the meantime.
					if (!canPublish) return;
					if (temps != null && temps.size() > 0) {
						taskEntities.addAll(temps);
						uploadNextTask();	
					} else {
						// A post without attachments, such as text only, is submitted at once.
						submitBlog(currentBlog, null);
					}
				}
			}				
		}
	}

	/**
	 * Builds the publish request from the post and its uploaded attachments. On success it deletes
	 * the local rows, broadcasts the filled-in post and sends message 3 for the next post. On
	 * failure it broadcasts the failure, and a non-zero errno also adds one to the stored retry
	 * count.
	 */
	private void submitBlog(BlogEntity blogEntity,final List<TaskEntity> taskEntities) {
		if(blogEntity ==null ){
			return;
		}
		RequestParams requestParams;
		// fromindex 1 publishes to the activity endpoint. Every other value publishes to the blog
		// endpoint.
		if(blogEntity != null && blogEntity.getFromindex()==1){
			requestParams = new RequestParams("http://activity.chatapp.example/activity_publish.php");
		}else{
			requestParams = new RequestParams("http://blog.chatapp.example/blog_publish.php");
		}
		HttpClient.addCommonParams(requestParams);
		String coverPic = null; // 封面
		LinkedList<String> imageList = new LinkedList<String>();
		// Attachments whose net path is empty are left out. The entry flagged as first becomes the
		// cover and the other images keep their list order.
		if(taskEntities!=null){
			List<TaskEntity> lasters = taskEntities;
			int size = lasters.size();
			String path;
			for(int i=0;i<size;i++){
				final TaskEntity tempEntity = (TaskEntity)lasters.get(i);
				if(tempEntity!=null){
					if(tempEntity.getFiletype()==0 ) {
						path = tempEntity.getNetPath();
						if(StringUtil.isNotEmpty(path)){
							// If more than one entry has the flag, the last one wins as cover and
							// the earlier ones are dropped.
							if(tempEntity.getIsFirstBlog()==1){
								coverPic = path;
							} else {
								imageList.add(path);
							}
						}
					} else if(tempEntity.getFiletype()==1){
						path = tempEntity.getNetPath(); // 声音路径
						requestParams.addBodyParameter("sound",path);		 
					}
				}
			}
		}
		
		// 宽度
		if(blogEntity.getPic_nums()==1){
			// Width and height are sent only for a post with exactly one picture.
			requestParams.addBodyParameter("width",blogEntity.getPicture_size().getWidth());
			requestParams.addBodyParameter("height",blogEntity.getPicture_size().getHeight());
		}
		// 声音时长
		if(StringUtil.isNotEmpty(blogEntity.getSoundtime())){
			requestParams.addBodyParameter("soundtime",blogEntity.getSoundtime());
		}
		// 内容
		requestParams.addBodyParameter("description",blogEntity.getDescription());
		// 活动类型
		if(StringUtil.isNotEmpty(blogEntity.getTypeid())){
			requestParams.addBodyParameter("typeid", blogEntity.getTypeid());
		}
		// 活动时间
		if(StringUtil.isNotEmpty(blogEntity.getActivity_datetime())){
			requestParams.addBodyParameter("activity_datetime", blogEntity.getActivity_datetime());
		}
		// 活动地点
		if(StringUtil.isNotEmpty(blogEntity.getActivity_address())){
			requestParams.addBodyParameter("activity_address", blogEntity.getActivity_address());
		}
		// 活动付款方
		if(StringUtil.isNotEmpty(blogEntity.getActivity_payor())){
			requestParams.addBodyParameter("activity_payor", blogEntity.getActivity_payor());
		}
		// 设置参与对象
		if(StringUtil.isNotEmpty(blogEntity.getActivity_gender())){
			requestParams.addBodyParameter("activity_gender", blogEntity.getActivity_gender());
		}
		 // 活动模块添加礼物数据
        if(blogEntity.getFromindex()==1){
        	// Gifts are sent as indexed fields, for example two gifts give giftlist[0][id],
        	// giftlist[0][num], giftlist[1][id] and giftlist[1][num].
        	int giftSize = 0;
        	if(blogEntity.getGiftlist()!=null){
        		giftSize = blogEntity.getGiftlist().size();
        	}
        	if(giftSize>0){
        		for(int i=0;i<giftSize;i++){
        			Gift gift = (Gift) blogEntity.getGiftlist().get(i);
        			requestParams.addBodyParameter("giftlist["+i+"][id]", gift.getId());
        			requestParams.addBodyParameter("giftlist["+i+"][num]", gift.getNum()+"");
        		}
        	}
        }
		// 封面
		if (coverPic != null) {
			// The cover is added first, so it becomes the first "pic[]" value the server receives.
			requestParams.addBodyParameter("pic[]", coverPic);
		}
		int len = imageList.size();
		for (int i = 0; i < len; i++) {
			requestParams.addBodyParameter("pic[]", imageList.get(i));
		}
		imageList.clear();
		Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>(){
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Any transport error reports the post as failed. The retry count is not changed
				// on this path.
				HttpClient.getErrorCode(arg0);
				AppLogs.debug("=======广播失败1==id=="+blogEntity.getLocalid());
				BroadcastSender.sendBlogFailed(blogEntity.getLocalid());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				if (StringUtil.isNotEmpty(result)) {
					final JSONObject jsonObject = JsonUtils.parseObject(result,
							false); // 解析json
					if (jsonObject != null) {
						final int errorNo = jsonObject.optInt("errno");
						// errno 0 means the post was published. A missing errno also reads as 0
						// through optInt.
						if (errorNo == 0) {
							AppLogs.debug("=删除前时间====time1="+System.currentTimeMillis());
							
							String blog_id = null;
							// The server returns the new id under "activity_id" for activity posts
							// and under "blog_id" for all others.
							if(blogEntity != null && blogEntity.getFromindex() == 1){
								blog_id = jsonObject.optString("activity_id");
							}else{
								blog_id = jsonObject.optString("blog_id");
							}
							final String blogidString = blogEntity.getLocalid();							
							// A failed delete is only logged. The success broadcast and the next
							// post still go ahead.
							try {
								// 清空数据库的该条动态数据任务
								taskDao.deleteByTaskType(blogidString);
								// 清空数据库的动态库存数据
								blogDao.deleteByTaskBlogId(blogidString);
							} catch (Exception e) {
								AppLogs.debug("=====删除本地===e=="+e.getMessage());
							}
							// 设置真实发布数据
							final BlogEntity blogtemp = fillBlogEntity(blogEntity,taskEntities,blog_id);	
							if(blogtemp!=null){
								// 说说类型需要处理分享消息
								if(blogtemp.getFromindex() == 0){
									// Share data is attached only to posts with fromindex 0, and
									// only when the response has a "share" object.
									ShareEntity shareentity = null;
									JSONObject shareObject = JsonUtils.optObjectField(jsonObject, "share");
									if (shareObject != null) {
										shareentity = new ShareEntity();
										shareentity.setBody(shareObject.optString("body"));
										shareentity.setImgurl(shareObject.optString("imgurl"));
										shareentity.setTitle(shareObject.optString("title"));
										shareentity.setAppid(shareObject.optString("appid"));
										shareentity.setUrl(shareObject.optString("url"));
									}
									if(shareentity!=null){
										shareentity.setBlog_id(blog_id);
									}
									AppLogs.debug("==发布后的分享体===ShareEntity====="+shareentity);
									if(shareentity!=null){
										blogtemp.setShare(shareentity);
									}
								}
								// 保存为真实数据，更新列表
								Intent intent = new Intent("com.elvoria.sendblog.success.action");
					        	// Listeners receive the filled-in post, the local task id and
					        	// o_index 0.
					        	intent.putExtra("blogEntity", blogtemp);
					        	intent.putExtra("taskId", blogidString);
					        	intent.putExtra("o_index", 0);
					        	ApplicationBase.instance.sendBroadcast(intent);
							}
								
							// Continues with the next stored post of the same kind through message
							// 3.
							Message message = new Message();
							message.what = 3;
							handler.sendMessage(message);
						} else {
							AppLogs.debug("=======广播失败2==本地id=="+blogEntity.getLocalid());
							// Adds one to the stored retry count. When it reaches
							// ImageOptions.maxRetryCount, publishFromLibrary skips the post.
							blogDao.updateRetryByTaskId(blogEntity.getTaskId(), "", blogEntity.getRetrytime()+1);
							BroadcastSender.sendBlogFailed(blogEntity.getLocalid());
						}
					}
				}
			}
		};
		// 调用接口
		x.http().post(requestParams, callback);
	}
	
	/** 用发布结果和当前用户信息填充动态 */
	private static BlogEntity fillBlogEntity(BlogEntity blogEntity,List<TaskEntity> taskEntities,String blog_id){
		// Adds the uploaded files and the current user's profile to the post so it can appear in
		// lists at once. Any exception, for example a null user info, is logged, and the post is
		// returned filled up to that point.
		if(blogEntity==null) return null;
		TaskEntity temp = null;
		BlogImageEntity imageEntity = null;
		try {
			if(taskEntities!=null && taskEntities.size() > 0){
				for(int j=0;j<taskEntities.size();j++){
					temp = taskEntities.get(j);
					// filetype 1 sets the sound URL. Every other type is treated as an image, with
					// the thumbnail URL formed by appending ".thumb.jpg" to the net path.
					if(temp.getFiletype() == 1){
						blogEntity.setSound(temp.getNetPath());
					}else {
						if(temp.getIsFirstBlog()==1){
							// 设置服务器路径
							imageEntity = new BlogImageEntity(temp.getNetPath()+ ".thumb.jpg", temp.getNetPath(), temp.getLocalPath());
							// The first-flagged image is inserted at index 0, so it leads the
							// picture list whatever its list position.
							blogEntity.getPictures().add(0,imageEntity);
						}else{
							// 设置服务器路径
							imageEntity = new BlogImageEntity(temp.getNetPath()+ ".thumb.jpg", temp.getNetPath(), temp.getLocalPath());
							blogEntity.getPictures().add(imageEntity);
						}
					}
				}
			}
			// 通知动态更新其他数据
			blogEntity.setSoundtime(blogEntity.getSoundtime());
			// Stores the server id, and isUploadSuccess 0 marks the post as published.
			blogEntity.setId(blog_id);
			blogEntity.setIsUploadSuccess(0);
			blogEntity.setUserid(ApplicationBase.userInfo.getUserid());
			blogEntity.setAge(ApplicationBase.userInfo.getAge());
			blogEntity.setAvatar(ApplicationBase.userInfo.getAvatar());
			blogEntity.setNickname(ApplicationBase.userInfo.getNickname());
			blogEntity.setAvatar_verify(ApplicationBase.userInfo.getAvatar_verify());
			blogEntity.setVip_level(ApplicationBase.userInfo.getVip_level());
			blogEntity.setGender(ApplicationBase.userInfo.getGender());
			// The picture count is taken from the rebuilt list, so it includes the images added
			// above.
			blogEntity.setPic_nums(blogEntity.getPictures().size());
			blogEntity.setGifts("0");
			blogEntity.setComments("0");
			// Counters start at "0" and the date line shows the text "刚刚" (just now) until the
			// list is reloaded.
			blogEntity.setDateline("刚刚");
			blogEntity.setHot("0");
			if(blogEntity.getFromindex() == 1){				
				blogEntity.setStatus("0");
			}
			blogEntity.setMember_list(null);
			blogEntity.setPublictime(System.currentTimeMillis());
			blogEntity.setSharetotal(blogEntity.getSharetotal());
		} catch (Exception e) {
			AppLogs.debug("===change===e=="+e.getMessage());
		}
		return blogEntity;
	}
	
	/**
	 * Runs eventListener with value 1 to refresh the current user.
	 */
	public final void requestUserInfo() {
		TaskAgent delegateAgent = new TaskAgent();
		delegateAgent.setEvent(new Event(1));
		delegateAgent.setCallback(eventListener);
		delegateAgent.execute();
	}

	/**
	 * Runs eventListener with value 2, the "8000" relation job.
	 */
	public final void requestVipInfo() {
		TaskAgent delegateAgent = new TaskAgent();
		delegateAgent.setEvent(new Event(2));
		delegateAgent.setCallback(eventListener);
		delegateAgent.execute();
	}

	/**
	 * Runs eventListener with value 3 to sign in again with the stored credentials.
	 */
	public final void autoLogin() {
		TaskAgent delegateAgent = new TaskAgent();
		delegateAgent.setEvent(new Event(3));
		delegateAgent.setCallback(eventListener);
		delegateAgent.execute();
	}

	/**
	 * Fetches recommendations only while "isFirst" is true. Sign-in success sets it, and uiHandler
	 * clears it once the screen opens, so the screen appears at most once per sign-in.
	 */
	public final void requestRecommendations() {
		SharedPreferences preference = ApplicationBase.preferences;
		if(preference.getBoolean("isFirst", false)){
			TaskAgent delegateAgent = new TaskAgent();
			delegateAgent.setEvent(new Event(4));
			delegateAgent.setCallback(eventListener);
			delegateAgent.execute();
			
		}
	}

	
	/**
	 * Created in onCreate. startLocation, stopLocation and checkLocationUpdate depend on it being
	 * set.
	 */
	public v locationClient = null;
	/**
	 * The listener that onCreate passes to the location client.
	 */
	public d locationListener = new LocationListener();

	/**
	 * High-accuracy mode, passed into the option by startLocation.
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Coordinate type passed into the location option.
	 */
	private String coorType = "bd09ll";
	/**
	 * Preference helper used by the polling, location upload and location check code. It holds the
	 * stored user id and the last location upload time.
	 */
	SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(this);

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Builds the option from locationMode and coorType, then applies it to the client. Each
		// call starts a new request, and the listener stops location after one fix.
		LocationClientOption option = new LocationClientOption();
		option.a(locationMode); // 高精度
		option.a(coorType); // 百度经纬度坐标
		option.a();
		option.c();
		locationClient.a(option);
		locationClient.b();
	}

	/**
	 * 停止定位
	 */
	public final void stopLocation() {
		locationClient.c();
	}

	/**
	 * Handles one location fix. It uploads the coordinates only in the foreground, stops further
	 * updates and stores the fix application-wide.
	 */
	public final class LocationListener implements d {

		/**
		 * Every fix is stored through ApplicationBase.setLocation, but only fixes taken while the
		 * app is in the foreground are uploaded.
		 */
		@Override
		public final void a(BDLocation location) {
			double latitude;
			double longitude;
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			AppLogs.info("上传坐标：" + "维度:"
					+ String.valueOf(latitude) + "经度:" + longitude);
			final Double glatitude = latitude;
			final Double glongitude = longitude;
			if (IICallService.isInForeground()) {
				uploadLocation(glatitude+"", glongitude+"");
			}
			// One fix per start. checkLocationUpdate starts location again when the last upload is
			// more than 10 minutes old.
			stopLocation(); // 停止定位
			ApplicationBase.setLocation(latitude, longitude);

		}
	}
	/**
	 * Main-thread handler for results from the worker callbacks. Case 1 stores the downloaded
	 * settings and case 2 opens the recommendations screen.
	 */
	private Handler uiHandler = new Handler() {
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Saves the settings locally and pushes them to the session broadcast.
			case 1:
				UserSet set = (UserSet) msg.obj;
				if(set != null){
					UserSettingDao.saveUserSet(set);
					SessionBroadcast.getInstance().updateUserSet(set);
				}
				break;
			case 2:
				RecommendList data = (RecommendList) msg.obj;
				startActivity(new Intent(IICallService.this, NewRecommendations.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("recommend", data));
				// Clears "isFirst" after opening the screen so that requestRecommendations does
				// not show it again.
				ApplicationBase.preferences.edit().putBoolean("isFirst", false).commit();
				break;
			}
		}
	};
	
	/**
	 * 上传位置信息到服务器
	 */
	public final void uploadLocation(final String latitude,
			final String longitude) {
		// Sends the coordinates as query parameters on a new thread. The upload time is saved
		// after the request returns, whatever its result.
		new Thread(new Runnable() {
			public void run() {
				new HttpClient()
						.request("http://location.chatapp.example/set_location.php?longitude="
								+ longitude + "&latitude=" + latitude);
				prefs.setLongValue("lastUpLoadTime",
						System.currentTimeMillis());
			}
		}).start();
	}


	/**
	 * 每次打开检查位置是否更新
	 */
	public final void checkLocationUpdate() {
		// A missing value reads as 0 or older, which makes the check pass.
		long lastUploadTime = prefs.getLongValue("lastUpLoadTime");
		// Restarts location only if more than 600000 ms (10 minutes) have passed since the last
		// upload, a user is signed in and "isNotShowLocation" is not set. Example: an upload 5
		// minutes ago gives 300000, so nothing happens.
		if (System.currentTimeMillis() - lastUploadTime > 600000L
				&& ApplicationBase.loginInfo != null
				&& !AppPrefs.getBoolean("isNotShowLocation", false)) {
			AppLogs.info("满足条件执行定位");
			startLocation();
		}
	}

	/**
	 * 是否在前台运行 true:是 false: 否
	 */
	public static boolean isInForeground() {
		// "gotoBackGroud" defaults to true, so the app counts as in the background until the
		// foreground broadcast writes false.
		return ApplicationBase.loginInfo != null
				&& !ApplicationBase.preferences
						.getBoolean("gotoBackGroud", true);
	}



	/**
	 * 进入前后在处理下 软硬解码
	 */
	public static void setSoftSwitch(int type) {
		// type 1 (foreground) turns soft mode on for the current network type. Any other value
		// turns it off.
		int netTyppe = NetworkUtils.queryNetType();
		if (type == 1) {
			WeihuaInterface.openSoft(netTyppe);
		} else {
			WeihuaInterface.closeSoft();
		}
	}
	
	public final void notifyCallStatus(){
		// Shows a notice only when the "online" flag is set: a matching notice when no chat screen
		// is open and the network is up, or a network notice when the network is down.
		if(SharePreferenceHelp.getInstance(this).getBooleanValue("online")){
			if(NetworkUtils.isNetworkAvailable()){
				if(NewChatActivity.current==null){
					NotificationHelper.showNotice("后台速配中，请注意接听来电..");
				}
			} else {
				NotificationHelper.showNotice("网络故障，请检查网络");
			}
		}
	}
	
	public final void cancelNotifications(){
		// Cancels the two fixed notification ids, then every notification of this app.
		NotificationHelper.cancel(20150528);
		NotificationHelper.cancel(261);
		NotificationHelper.getManager(this).cancelAll();
	}

	
	/**
	 * Worker for requestSettings. It fetches the settings, parses them into a UserSet stamped with
	 * the stored user id, and passes them to uiHandler case 1. Any failure leaves the value false
	 * and sends nothing.
	 */
	EventCallback configListener = new EventCallback() {
		
		@Override
		public void onEvent(Event eventObject) {
			if (!eventObject.cancelled) {
				// Starts with value false, so only errno 0 on a 200 response switches on the
				// hand-off below.
				Event event = new Event(false);
				HttpClient.HttpResponse response = new HttpClient().request("http://setting.chatapp.example/getconfig.php", new HttpClient.RequestParams2());
				// On success with a non-zero errno, or on any other response, only the data or
				// body is kept on the event, and nothing is sent.
				if (response.success && response.code == 200) {
					HttpClient.ResultInfo resultInfo = HttpClient.ResultInfo.parse(response.body);
					event.setData(resultInfo.data);
					if (resultInfo.errno == 0) {
						UserSet data = UserSettingEntry.parseUserSet(resultInfo.data);
						data.m_UserId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
						event.setData(data);
						event.setValue(true);
					} else {
						event.setData(resultInfo.data);
					}
				} else {
					event.setData(response.body);
				}
				if((Boolean)event.getValue()){
					UserSet set =  (UserSet) event.getData();
					if(set != null){
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = set;
						uiHandler.sendMessage(msg);
					}
				}
			}
			
		}
	};
	
	/**
	 * The plain Event's value is not read by configListener. Only its cancelled flag matters.
	 */
	public final void requestSettings() {
		TaskAgent delegateAgent = new TaskAgent();
		delegateAgent.setCallback(configListener);
		delegateAgent.setEvent(new Event());
		delegateAgent.execute();
	}

	/** 登录后获取新提示（喜欢、动态、邀约、商城、支付），交给 LinkHandler.handleNewTips */
	public final void requestNewTips() {
		// Runs on its own thread. The body is handed on only for a successful 200 response, and
		// failures are dropped silently.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient.HttpResponse response = new HttpClient().request("http://setting.chatapp.example/newtips.php");
				if (response.success && response.code == 200)
					LinkHandler.handleNewTips(response.body);
			}
		}).start();
	}

	/**
	 * Dispatches every action registered in onCreate. The "nofince" action is further split by its
	 * "event_tag" extra, and the actions without tags drive the foreground and background switch,
	 * sign-in, refreshes and network changes.
	 */
	protected class AppServerReceiver extends ReceiverBase {

		public AppServerReceiver() {
		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			if ("com.elvoria.IICallService.nofince".equals(intent.getAction())) {
				int tag = intent.getIntExtra("event_tag", -1);
				// Tags without a case, and the default of -1 when the extra is missing, are
				// ignored.
				switch (tag) {
				case 2: // 头像认证结果通知
				case 4: // 认证结果通知
					try {
						String sipMessage1 = intent.getStringExtra("sipMessage");
						JSONObject jsonObj1 = new JSONObject(sipMessage1);
						JSONObject jsonData1;
						String status;
						if (jsonObj1.has("errno")) {
							if (jsonObj1.getInt("errno") == 0) {
								if (jsonObj1.has("data")) {
									jsonData1 = jsonObj1.getJSONObject("data");
									if (jsonData1.has("status")) {
										status = jsonData1.getString("status");
										// Tag 4 updates the car verification status and tag 2
										// updates the avatar verification status. Either one then
										// tells the screens to reload.
										if(tag == 4)
											ApplicationBase.userInfo.setCar_verify(status);
										else if(tag == 2)
											ApplicationBase.userInfo.setAvatar_verify(status);
										Intent intentAuth = new Intent("com.elvoria.auth_photo.action");
										ApplicationBase.instance.sendBroadcast(intentAuth);
									}
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case 5: // 动态消息通知
					// A non-empty count is rebroadcast with event_tag 5 and the extra
					// "new_Opereat".
					try {
						String sipMessage1 = intent.getStringExtra("sipMessage");
						JSONObject jsonObj1 = new JSONObject(sipMessage1);
						JSONObject jsonData1;
						String count;
						if (jsonObj1.has("errno")) {
							if (jsonObj1.getInt("errno") == 0) {
								if (jsonObj1.has("data")) {
									jsonData1 = jsonObj1.getJSONObject("data");
									if (jsonData1.has("count")) {
										count = jsonData1.getString("count");
										AppLogs.debug("====count====="+count);
										if(StringUtil.isNotEmpty(count)){
											Intent intent2 = new Intent("com.elvoria.dynamic.newopreate.action");
											intent2.putExtra("event_tag", 5);
											intent2.putExtra("new_Opereat", count);
						                	ApplicationBase.instance.sendBroadcast(intent2);
										}
									}
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case 8: // 版本更新
					// Parses the upgrade data before opening the upgrade screen, which can then
					// read the parsed data.
					LinkHandler.parseUpgradeInfo(intent.getStringExtra("sipMessage"));
					Intent intent3 = new Intent(IICallService.this,VersionUpgradeActivity.class);
					intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IICallService.this.startActivity(intent3);
					break;
				case 9:
					// Publishing is retried only when the network state is above 0. Otherwise the
					// tag is ignored.
					if (NetworkUtils.getNetworkState() > 0) {
						canPublish = true;
						publishBlogsInBackground(intent);
					}
					break;
				case 10: {
					// Resend of one post. It finds the matching stored post, makes it current,
					// resets its retry count and the upload counts of its tasks to 0, and then
					// publishes it like a new request.
					String blogTaskId;
					if (intent == null) {
						blogTaskId = null;
					} else {
						blogTaskId = intent.getStringExtra("blogTaskId");
					}
					int fromindex = intent.getIntExtra("fromindex", 0);
					if (StringUtil.isNotEmpty(blogTaskId)) {
						initDao();
						List<BlogEntity> blogEntitys = blogDao.query(0, fromindex);
						if (blogEntitys != null) {
							int size = blogEntitys.size();
							if (size > 0) {
								for (int i = 0; i < size; i++) {
									BlogEntity blog = blogEntitys.get(i);
									// Only unpublished posts (isUploadSuccess not 0) whose local
									// id equals the requested task id are reset.
									if (blog != null && blog.getIsUploadSuccess() != 0) {
										if (!blog.getLocalid().equals(blogTaskId)) {
											continue;
										}
										currentBlog = blog;
										blog.setPublictime(System.currentTimeMillis());
										// The retry count is set to 0, so publishFromLibrary and
										// the upload retry limit treat the post as new again.
										blogDao.updateRetryByLocalId(blog.getLocalid(),
												String.valueOf(System.currentTimeMillis()), 0);
										ArrayList<TaskEntity> blogTasks = taskDao.query(blog.getLocalid(), fromindex);
										// 重置该动态各任务的上传次数
										for (int z = 0; z < blogTasks.size(); z++) {
											TaskEntity entity = blogTasks.get(z);
											if (entity != null && entity.getTaskUploadCount() > 0) {
												taskDao.updateUploadCount(entity.getTaskId(), 0);
											}
										}
									}
								}
							}
						}
					}
					// canPublish is set back to true even if no matching post was found, and then
					// the task id from the intent is published.
					canPublish = true;
					publishBlog(intent, 3, fromindex);
					break;
				}
				case 19: {
					String sipMessage = intent.getStringExtra("sipMessage");
					AppLogs.debug("====登录奖励19==sipMessage=" + sipMessage);
					if (!StringUtil.isEmpty(sipMessage)) {
						showDailyReward(sipMessage);
					}
					break;
				}
				case 20: // 会员升级通知
					// A "level" in the data opens the member upgrade screen with that level. Any
					// parse error is only printed.
					try {
						String sipMessage1 = intent.getStringExtra("sipMessage");
						JSONObject jsonObj1 = new JSONObject(sipMessage1);
						JSONObject jsonData1;
						String status;						
						if (jsonObj1.has("errno")) {
							if (jsonObj1.getInt("errno") == 0) {
								if (jsonObj1.has("data")) {
									jsonData1 = jsonObj1.getJSONObject("data");
									if (jsonData1.has("level")) {
										status = jsonData1.getString("level");
										Intent intent2  = new Intent(IICallService.this,UserUpgradeActivity.class);
										intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent2.putExtra("level", status);
										ApplicationBase.instance.startActivity(intent2);
									}
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}
			} else if ("com.elvoria.start.backgroud.off.action"
					.equals(intent.getAction())) {
				// Background: the app is marked as background, location stops, soft mode turns off
				// and status notices appear. An extra notice appears while matching is searching
				// and no call is in progress.
				AppLogs.info("进入后台");
				foregroundState = 0;
				ApplicationBase.preferences.edit()
						.putBoolean("gotoBackGroud", true)
						.commit();
				stopLocation();
				setSoftSwitch(0);
				notifyCallStatus();
				AppLogs.info("xinMatch:"+BoySearchingActivity.searching);
				if(BoySearchingActivity.searching && !SipManager.isCalling){
					NotificationHelper.showBackgroundNotice("后台速配中,请耐心等待...");
				}
			} else if ("com.elvoria.start.backgroud.on.action".equals(intent.getAction())) {
				// Foreground: the app is marked as foreground and soft mode turns on. It also
				// shows a pending daily reward, checks the location age, clears notices and asks
				// the main screen to show its ad.
				ApplicationBase.preferences.edit()
						.putBoolean("gotoBackGroud", false)
						.commit();
				AppLogs.info("进入前台");
				foregroundState = 1;
				setSoftSwitch(1);
				checkDailyReward();
				checkLocationUpdate();
				cancelNotifications();
				Intent itentx = new Intent("com.elvoria.view.main.action_main_tab_show_ad.action");
				// The receiver uuid's hash is sent so that the main screen can recognise this
				// request.
				itentx.putExtra("receiver_uuid", AppConfig.uuid.hashCode());
				context.sendBroadcast(itentx);
			} else if ("com.elvoria.check.uploadlocation.action".equals(intent
					.getAction())) {
				// Uploads location again only when the last upload is more than 10 minutes old.
				checkLocationUpdate();
			} else if("com.elvoria.make.call.action".equals(intent.getAction())){
				
			} else if ("com.elvoria.login.web.action".equals(intent // 网页自动登录
					.getAction())) {
				// The call action above does nothing. Web sign-in starts auto-login through
				// eventListener value 3.
				autoLogin();
			} else if ("com.elvoria.perfect.myinformation".equals(intent // 刷新用户信息
					.getAction())) {
				if (ApplicationBase.userInfo != null
						&& StringUtil.isNotEmpty(ApplicationBase.userInfo
								.getUserid())) {
					requestUserInfo();
				}
			}else if("com.elvoria.get.newcommend.action".equals(intent.getAction())){ //获取新人推荐
				// Recommendations load only while "isFirst" is set.
				requestRecommendations();
			} else if ("com.elvoria.login.web.success.action".equals(intent
					.getAction())) {
				// Full start after sign-in: share settings, user info, the "8000" relation and
				// settings are fetched, and message polling starts.
				startSyncThread();
				requestUserInfo();
				requestVipInfo();
				requestSettings();
				messageFetch.run();
				// Sets "isFirst" so that the next recommendations request opens the screen once.
				ApplicationBase.preferences.edit().putBoolean("isFirst", true).commit(); 
			} else if (intent.getAction().equals("com.elvoria.net.change.action")) {
				// The gap is measured before lastNetChangeTime is overwritten. Example: changes 30
				// s apart give 30000, which is not above 60000, so the publish below is skipped.
				long sinceLastChange = System.currentTimeMillis() - lastNetChangeTime;
				lastNetChangeTime = System.currentTimeMillis(); // 上次网络变化时间
				// Network available: the music broadcast gets true on Wi-Fi and false otherwise,
				// and publishing is allowed again. Network lost: publishing is blocked until the
				// next change brings the network back.
				if (NetworkUtils.isNetworkAvailable()) {
					AppLogs.log("network", "无网到有网");
					if(NetworkUtils.isWifi()){
					   BroadcastSender.sendOpenMusic(true);
					}else{
					   BroadcastSender.sendOpenMusic(false);
					}
					// 允许上传文件
					canPublish = true;
					// Pending posts are resumed only when more than 60 s passed since the previous
					// change. This limits restarts when the network flaps.
					if (sinceLastChange > 60000L) {
						lastNetChangeTime = System.currentTimeMillis();
						publishBlog(intent, 0,-1);
					}
				} else {
					// 禁止上传文件
					canPublish = false;
				}
			}
		}
	}

}
