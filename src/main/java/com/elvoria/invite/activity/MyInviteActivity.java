package com.elvoria.invite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.util.AppPaths;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.AudioDeviceState;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.database.TaskDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.elvoria.dynamic.entity.TaskEntity;
import com.elvoria.dynamic.parser.BlogListParser;
import com.elvoria.dynamic.view.BlogShareView;
import com.elvoria.dynamic.view.Dynamic_CommentsList;
import com.elvoria.invite.adapter.InviteListAdapter;
import com.elvoria.invite.task.ActivityListTask;
import com.elvoria.invite.task.DeleteActivityTask;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.config.ImageOptions;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.more.weibo.WeiboTokenKeeper;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.task.VisitorCountTask;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.SetHelpActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.h;
import com.sina.weibo.sdk.api.share.l;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sjb.audio.AudioRecorder;
import com.weihua.tools.SharePreferenceHelp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyInviteActivity extends BaseActivity implements TaskCallback, e.a_2 {
	int screenHeight, editLayoutHeight;
	public int navBarHeight, keyboardHeight;
     RelativeLayout commentTotalLayout;
     LinearLayout dynamicEditLayout;
     EditText dynamicEdit;  
     private Button rightButton, sendButton;
	 private BlogEntity selectedBlog;
	 
	 private Callback.Cancelable pendingRequest;
	 
	 ShareEntity shareEntity;
	 com.sina.weibo.sdk.api.share.f weiboShareAPI; 
	 private com.sina.weibo.sdk.a.a_2 weiboAuthInfo; 
	 private com.sina.weibo.sdk.a.a.a_2 weiboSsoHandler; 
	 private com.sina.weibo.sdk.a.b weiboAccessToken;
	 private ListView listView;
	private TextView titleView;
	private PullToRefreshListView pullToRefreshList;
	InviteListAdapter inviteAdapter = null;
	private int listOffset = 0;
	private int pageSize = 20;
	//点击的位置
	private int selectedPosition = -1;
	private String sinceId = "0", userId = "", myUserId = "", userName = "" , blogId="";
	private int sourceIndex = 0;
	private String cursor ="", extraParam="";
	private int listTaskId = 0;
	TaskDao taskDao = null;
	BlogDao blogDao = null;

	List<BlogEntity> blogList = new ArrayList<BlogEntity>(); // 动态

    private Callback.Cancelable pendingTask = null;
	EventListener blogActionListener = new EventListener() {

		@Override
		public void onEvent(int eventModel, Object data) {
		}
		@Override
		public void onEvent(int eventModel, Object data, Object extra, Object extra2) {

			if (eventModel == 100) { // [ 头像，名字，点击]
				BlogEntity entity = (BlogEntity) data;
				if (entity != null && StringUtil.isNotEmpty(entity.getUserid())) {
					if(sourceIndex == 1 && userId != null && !userId.equals(myUserId))
					{
						finish();
						
					}else {
						Intent intMember = new Intent(MyInviteActivity.this, MyInfoActivity.class);		
						intMember.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intMember.putExtra("userId", entity.getUserid());
						startActivity(intMember);
					}
				}
			} else if (eventModel == 101) { // [ 鼓励，点击事件　]
				int position = (Integer) extra;
				BlogEntity entity = (BlogEntity) data;
				selectedPosition = position;
				selectedBlog = entity;
				if (selectedBlog != null && !"1".equals(selectedBlog.getIs_praise())) {
					Intent intent = new Intent(MyInviteActivity.this, GiftShopActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("index", 7);
					intent.putExtra("type", "2");
					intent.putExtra("type_id", selectedBlog.getId());
					startActivity(intent);
				}
			} else if (eventModel == 102) { // [ 分享，点击事件 ]
				BlogEntity entity = (BlogEntity) data;
				if (entity != null && entity.getShare() !=null) {
					ShareEntity shareEntity = entity.getShare();
					if (shareEntity != null) {
						shareEntity.setBlog_id(entity.getId());
					}						
					Intent intent = new Intent(MyInviteActivity.this, BlogShareView.class);
					intent.putExtra("blogEntity", shareEntity);
					startActivity(intent);
				}

			} else if (eventModel == 99 || eventModel == 103) {// [ 条目，点击事件 ]
				BlogEntity entity = (BlogEntity) data;
				if (entity != null && entity.getIsUploadSuccess()==0) {
					int position = (Integer) extra;
					Intent intent = new Intent(MyInviteActivity.this, Invite_Details_Activity.class);
					intent.putExtra("entity", entity);
					intent.putExtra("position", position);
					intent.putExtra("indexOfShow", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("entity", entity);
					startActivity(intent);
				}
			} else if (eventModel == 104) {
				deletingBlog = (BlogEntity) data;
				if (deletingBlog != null) {
					//[删除对话框]
					final BlogEntity blogEntity = deletingBlog;
					final CustomizeDialog customizeDialog = new CustomizeDialog(MyInviteActivity.this);
					customizeDialog.setTitle("温馨提示");					
					customizeDialog.setMessage("确定删除吗？");
					customizeDialog.setCancelable(true);
					customizeDialog.setButtonText("确定", "取消", null);
					customizeDialog.setDialogListener(CustomzieHelp.DialogType.ok_cancel, new CustomizeDialog.OnDialogPickListener() {

						@Override
						public void onDialogPick(CustomzieHelp.DialogPick pickType, CustomizeDialog thisDialogs, Object Tag1, Object Tag2) {
							if (CustomzieHelp.DialogPick.ok.equals(pickType)) {
								if(blogEntity!=null&&blogEntity.getIsUploadSuccess()==0)
								{
									new DeleteActivityTask(MyInviteActivity.this).runTask(new String[] { blogEntity.getId() });
								}
								else {
									
									String blogID=blogEntity.getLocalid();
									AppLogs.debug("===deleteBlog====blogID====="+blogID);
									if(!StringUtil.isBlank(blogID))
									{
										
										if(blogDao!=null)
										{
											boolean del1 = blogDao.deleteByTaskBlogId(blogID);
											AppLogs.debug("===deleteBlog====del1====="+del1);
										}
										if(taskDao!=null)
										{
											boolean del2 = taskDao.deleteByTaskType(blogID);
											AppLogs.debug("===deleteBlog====del2====="+del2);
										}
									
										if(blogList!=null){
											boolean del3 = blogList.remove(deletingBlog);
											AppLogs.debug("===deleteBlog====del3====="+del3);
										}
										if(localBlogs!=null){
											boolean del3 = localBlogs.remove(deletingBlog);
											AppLogs.debug("===deleteBlog====del3====="+del3);
										}
										if(inviteAdapter!=null)
										{
											inviteAdapter.notifyDataSetChanged();
										}										
									}
								}
							}
						
						}
					});
					customizeDialog.show();
				} else {
					ToastUtil.show(MyInviteActivity.this, "删除失败", 1);
				}
			}else if (eventModel == 105) {
				BlogEntity blogEntity = (BlogEntity) data;
				int position = (Integer) extra;
				//[重发送]
				Intent sendInent = new Intent("com.elvoria.IICallService.nofince");
				sendInent.putExtra("event_tag", 10);
				sendInent.putExtra("fromindex", blogEntity.getFromindex());
				sendInent.putExtra("blogTaskId", blogEntity.getLocalid());
				ApplicationBase.appContext.sendBroadcast(sendInent);
				
				//[更改状态为发送中]
				blogList.get(position).setIsUploadSuccess(1);
				inviteAdapter.notifyDataSetChanged();		
				
			}
			else if(eventModel == 106){ //[ 音频，点击事件 ]
				BlogEntity blogEntity = (BlogEntity) data;
				if (blogEntity != null ) {
					//[播放音频]
					inviteAdapter.selectedPosition = (Integer) extra;
					playBlogVoice(blogEntity, uiHandler);
				}				
			} else if (eventModel == 107) { // [ 音频，停止点击事件 ]
				if (inviteAdapter != null) {
				}

			} else if (eventModel == 108) {// [ 条目点击事件 ]（用于直接查看所有相册图片 ）

				BlogEntity type_entity = (BlogEntity) data;
				if (type_entity != null) {
					int position = (Integer) extra;
					List<BlogImageEntity> url_list = type_entity.getPictures();
					if (url_list != null) {
						int post_size = url_list.size();
						if (post_size > 0) {
							UserPhotos userPhotos = new UserPhotos();
							ArrayList<DragUserAlbumInfo> dragUserAlbumInfo = new ArrayList<DragUserAlbumInfo>();
							String pic_original_url = "";
							String pic_small_url = "";							

							if(type_entity.getIsUploadSuccess()==0)
							{
								for (int i = 0; i < post_size; i++) {
									pic_original_url = url_list.get(i).getLarge();
									pic_small_url = url_list.get(i).getThumb();

									if (StringUtil.isNotEmpty(pic_original_url)) {
										DragUserAlbumInfo albumInfo = new DragUserAlbumInfo();
										albumInfo.m_imageNetWorkUrl = pic_original_url;
										albumInfo.m_icoNetWorkUrl = pic_small_url;
										dragUserAlbumInfo.add(albumInfo);
									}
								}
							}else {
								for (int i = 0; i < post_size; i++) {
									pic_original_url = url_list.get(i).getLocal();
									pic_small_url = url_list.get(i).getLocal();

									if (StringUtil.isNotEmpty(pic_original_url)) {
										DragUserAlbumInfo albumInfo = new DragUserAlbumInfo();
										albumInfo.m_imageNetWorkUrl = pic_original_url;
										albumInfo.m_icoNetWorkUrl = pic_small_url;
										dragUserAlbumInfo.add(albumInfo);
									}
								}								
							}

							userPhotos.setAlbumInfos(dragUserAlbumInfo);
							AlbumLauncher.open(userPhotos, position, 1, 0);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvite_layout);
		
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		userName = intent.getStringExtra("userName");
		blogId = intent.getStringExtra("blogid");
		sourceIndex = intent.getIntExtra("m_index", 0);
		myUserId = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
		blogDao = BlogDao.getInstance(myUserId);
		taskDao = TaskDao.getInstance(myUserId);
		rightButton = (Button) findViewById(R.id.rightButton);//[发布]
		rightButton.setOnClickListener(clickListener);
		findViewById(R.id.rl_leftButton).setOnClickListener(clickListener);
		titleView = (TextView)findViewById(R.id.titleTextView);

		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.plv_blog_list);
		listView = pullToRefreshList.k();
		
		pullToRefreshList.a();
		pullToRefreshList.a(refreshListener);
		pullToRefreshList.a(Mode.BOTH);
		
		if(StringUtil.isNotEmpty(userId) && userId.equals(ApplicationBase.loginUser.getUserid()))
		{
			rightButton.setVisibility(View.VISIBLE);	
			rightButton.setText("发布");
			titleView.setText("我的邀约");
			//[我的邀约]
			inviteAdapter = new InviteListAdapter(this, blogList, blogActionListener,1);
			topShowLayout = (LinearLayout) findViewById(R.id.layout_topshow);
			topShowLayout.setVisibility(View.VISIBLE);
		}
		else {
			titleView.setText(userName + "的邀约");
			rightButton.setVisibility(View.GONE);
			//[对方的邀约]
			inviteAdapter = new InviteListAdapter(this, blogList, blogActionListener,2);
		}
		listView.setAdapter(inviteAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
	          
	           @Override  
	           public void onItemClick(AdapterView<?> parent, View arg1, int positon, long arg3) {  
	        	   BlogEntity blogEntity = (BlogEntity) parent.getItemAtPosition(positon);  
	        	   if(blogEntity !=null && blogEntity.getIsUploadSuccess()==0)
	        	   {
	        	   }
	           }       
	    }); 
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (dynamicEditLayout != null && dynamicEditLayout.getVisibility() == View.VISIBLE) {
					dynamicEditLayout.setVisibility(View.GONE);
					DensityUtil.hideKeyboard(MyInviteActivity.this, dynamicEdit);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		commentTotalLayout = (RelativeLayout) findViewById(R.id.layout_comment_total);
		dynamicEditLayout = (LinearLayout) findViewById(R.id.layout_dynamic_edit);
		dynamicEdit = (EditText) findViewById(R.id.edit_dynamic);		
		sendButton = (Button) findViewById(R.id.tv_dynamic);
		
		pullToRefreshList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int statusHeight = getStatusBarHeight();// [状态栏高度]
				
				int screenHeightDef = commentTotalLayout.getRootView().getHeight();
				int navH = navBarHeight;
				int heightDifferenceDef = screenHeightDef - statusHeight - navH;
				int heightRecord = keyboardHeight;
				
				if (heightDifferenceDef != heightRecord) {
					keyboardHeight = heightDifferenceDef;
					screenHeight = screenHeightDef;
					editLayoutHeight = dynamicEditLayout.getHeight();
				}
			}
		});
		mergeLocalBlogs();				
		
		if (audioRecorder == null) {
			audioRecorder = new AudioRecorder();
		}
		audioRecorder.listener = voiceListener;		
		
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvoria.dynamic.details.action");
		filter.addAction("com.elvoria.seng.blog.gift.action");
		filter.addAction("com.elvoria.update.blog.info.action");
		filter.addAction("com.elvoria.dynamic.shareshow.action");
		filter.addAction("com.elvoria.sendblog.action");
		filter.addAction("com.elvoria.sendblog.success.action");
		filter.addAction("com.elvoria.sendblog.fail.action");	
		filter.addAction("com.elvoria.dynamic.newopreate.action");
		filter.addAction("com.elvoria.invite.sip.oprate.action");
		registerReceiver(actionReceiver, filter);		
		
		// [ 加载进度框 ]
		setLoadingVisible(View.VISIBLE);
		// [刷新数据]
		requestBlogList();
		
		if(savedInstanceState != null && weiboShareAPI!= null)
		{
			weiboShareAPI.a(getIntent(), this);
		}
		
		if(weiboShareAPI == null)
		{
		  weiboShareAPI = l.a(this, "YOUR_WEIBO_APP_KEY");
		}
		if (weiboAccessToken  == null) {
			weiboAccessToken  = WeiboTokenKeeper.readAccessToken(this);
		}
	    if (weiboAuthInfo  == null) {
			weiboAuthInfo  = new com.sina.weibo.sdk.a.a_2(this, "YOUR_WEIBO_APP_KEY", "http://share.example/redirect.php", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}
		if(weiboShareAPI != null)
		{
		   weiboShareAPI.b();
		   AppLogs.debug("==动态列表=isreg=====true");
		   if(savedInstanceState != null)
		   {
			   weiboShareAPI.a(getIntent(), this);
		   }
		}		
		
				morePraiseLayout = (RelativeLayout) findViewById(R.id.more_praise);
				praiseRedDot = (TextView) findViewById(R.id.tv_praise_red);
				praiseCountView = (TextView) findViewById(R.id.tv_praise_count);
				moreCommentLayout = (RelativeLayout) findViewById(R.id.rl_more_comment);
				commentRedDot = (TextView) findViewById(R.id.tv_comment_red);
				commentCountView = (TextView) findViewById(R.id.tv_comment_count);
				moreAtMeLayout = (RelativeLayout) findViewById(R.id.rl_more_at_me);
				atMeRedDot = (TextView) findViewById(R.id.tv_at_me_red);
				atMeCountView = (TextView) findViewById(R.id.tv_at_me_count);

				morePraiseLayout.setOnClickListener(clickListener);
				moreCommentLayout.setOnClickListener(clickListener);
				moreAtMeLayout.setOnClickListener(clickListener);

				atMeNew = AppPrefs.getString("myuserinfo_atmenew" + userId, atMeNew);
				atMeCount = AppPrefs.getString("myuserinfo_atmecount" + userId, atMeCount);
				commentNew = AppPrefs.getString("myuserinfo_commentnew" + userId, commentNew);
				commentCount = AppPrefs.getString("myuserinfo_commentcount" + userId, commentCount);
				praiseNew = AppPrefs.getString("myuserinfo_priasesnew" + userId, praiseNew);
				activityJoinNew = AppPrefs.getString("activityJoinNew" + userId, activityJoinNew);
				activityJoinCount = AppPrefs.getString("activityJoinCount" + userId, activityJoinCount);
				
				praiseCount = AppPrefs.getString("myuserinfo_priasescount" + userId, praiseCount);
				uiHandler.sendEmptyMessage(1);
				uiHandler.sendEmptyMessage(1);

				// [请求未读消息总数]
				new VisitorCountTask(this, statsTaskId).runTask(new String[] { "" });
				
	}
	//[ 标题栏，动态列表加载框 ]
	private LinearLayout loadingLayout;
	private ImageView loadingIcon;
	private void setLoadingVisible(int visible) {
		if (visible == View.VISIBLE) {
			if (loadingLayout == null) {
				loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
			}
			loadingLayout.setVisibility(View.VISIBLE);
			if (loadingIcon == null) {
				loadingIcon =  (ImageView) findViewById(R.id.control_progress_dialog_icon);
			}
			
			// [ 动画 ]
			Animation jumpAnimation = AnimationUtils.loadAnimation(MyInviteActivity.this, R.anim.wait_animation);
			loadingIcon.startAnimation(jumpAnimation);
		} else {
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.GONE);
				if (loadingIcon != null) {
					loadingIcon.clearAnimation(); // 停止动画
				}
			}
		}
	}

	
	public final int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }	
	private AudioRecorder audioRecorder = null;
	List<BlogEntity> localBlogs = new ArrayList<BlogEntity>();
	private void mergeLocalBlogs() {

		localBlogs = blogDao.query(1, 1);
		if (localBlogs != null && localBlogs.size() > 0) {
			for (int i = 0; i < localBlogs.size(); i++) {
				BlogEntity blogEntity = localBlogs.get(i);
				List<TaskEntity> list = taskDao.query(blogEntity.getLocalid(), 1);
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						TaskEntity taskEntity = list.get(j);
						if(taskEntity!=null && taskEntity.getFiletype() == 0 )
						{
							if (taskEntity.getIsFirstBlog() == 1) {
								BlogImageEntity blogImageEntity = new BlogImageEntity("", taskEntity.getLocalPath(), taskEntity.getLocalPath());
								blogEntity.getPictures().add(0, blogImageEntity);
							} else {
								BlogImageEntity blogImageEntity = new BlogImageEntity("", taskEntity.getLocalPath(), taskEntity.getLocalPath());
								blogEntity.getPictures().add(blogImageEntity);
							}	
						}							
					}
				}
			}
			blogList.addAll(0, localBlogs);
		}
	}

	/**
	 * 重新请求界面数据
	 */
	private void requestBlogList() {
		new ActivityListTask(this).runTask(new String[] { userId, cursor, sinceId, String.valueOf(listOffset), String.valueOf(pageSize), extraParam });
	}

	public final void stopVoice() {
		if (audioRecorder != null)
		{
			audioRecorder.stop();
			AudioRecorder.setSpeakerEnabled(true);
			AudioManagerHelper.getInstance().stop();
			clearPlayingState();
		}
	}
	public final void playBlogVoice(final BlogEntity blogEntity, Handler uiHandler) {
	
		 String playPath = AppPrefs.getSoundPath(blogEntity.getId());
		 if(blogEntity.getIsUploadSuccess()!=0){playPath = blogEntity.getSoundPath();}
		 
	    AppLogs.debug("===Down=======playPath=="+playPath);
		 if(!StringUtil.isEmpty(playPath))
		 {
		    Message msg = Message.obtain();
			msg.what =  2023;
			msg.obj = playPath;
			uiHandler.sendMessage(msg);
		 }else {
			if(!StringUtil.isEmpty(blogEntity.getSound()))
			{
				RequestParams dParams = new RequestParams(blogEntity.getSound());
				HttpClient.addCommonParams(dParams);
				final String onlyVoicePath =MediaManager.getFileName(blogEntity.getSound());
				dParams.setSaveFilePath(AppPaths.audioDir + "/" + onlyVoicePath);
				x.http().get(dParams, new Callback.CommonCallback<File>() {

					@Override
					public void onCancelled(Callback.CancelledException arg0) {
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
						if(file != null){
							String path = file.getPath();
							if(StringUtil.isNotEmpty(path)){
								//[ 每个动态的语音 ]
								AppPrefs.putSoundPath(blogEntity.getId(), path);
								Message msg = Message.obtain();
								msg.what =  2023;
								msg.obj = path;
								MyInviteActivity.this.uiHandler.sendMessage(msg);
							}
						}
					}
				});	
			}			
		 }	
	}

	//--播放
	public final void playVoice(String all_path) {
		if (audioRecorder != null) {
			AudioRecorder.setSpeakerEnabled(true);
			audioRecorder.listener = voiceListener;
			audioRecorder.play(all_path);
			
			AudioManagerHelper.getInstance().setListener(new AudioManagerHelper.AudioFocusListener() {
				
				@Override
				public void onFocusGained() {
					if (AudioDeviceState.getInstance().isConnected()) {
						setPlaying(false);
					} else {
						setPlaying(true);
					}
				}
				
				@Override
				public void onFocusLost() {
					setPlaying(false);
				}
			});
			
			setPlaying(false);
			AudioManagerHelper.getInstance().play();
			showPlayingState();
			startProgressTimer();
		}
	}
	
	public final void addComment(CommentsInfo entity){
		
		for(int i = 0; i < blogList.size(); i++){
			BlogEntity blogEntity = blogList.get(i);
			if(blogEntity != null && blogEntity.getId() != null && blogEntity.getId().equals(entity.getBlog_id())){
				
				blogList.get(i).getComment_list().add(0, entity);
				
				if(blogEntity != null){
					Integer blog_comments = StringUtil.toInteger(blogEntity.getComments()) + 1;
					blogEntity.setComments(String.valueOf(blog_comments));
				}

				if(inviteAdapter != null){
					inviteAdapter.notifyDataSetChanged();
				}
				
				break;
			}
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}

	private int statsTaskId = 2;
	BlogEntity deletingBlog = null;
	private ActionReceiver actionReceiver;
	@Override
	public final void onTaskResult(int taskID, Map<String, Object> data) {
		if (taskID == listTaskId) {
			String sResult = (String) data.get("resultStr");
			setLoadingVisible(View.GONE);
			if (!StringUtil.isEmpty(sResult)) {
				List<BlogEntity> blogEntities = new BlogListParser().parse(sResult);
				if (listOffset == 0) {
					if (blogEntities != null) {
						if (blogEntities.size() > 0) {
							blogList.clear();
							blogList.addAll(localBlogs);
							blogList.addAll(blogEntities);
							pullToRefreshList.a(Mode.BOTH);
							listOffset += pageSize;
						}
						AppPrefs.putString("blogList", sResult);
					}
				} else if (blogEntities != null && blogEntities.size() > 0) {
					blogList.addAll(blogEntities);
					listOffset += pageSize;
				}				
				
				inviteAdapter.notifyDataSetChanged();
				PullToRefreshListView.b = 2;
			} else {
				PullToRefreshListView.b = 1;
			}

			if (pullToRefreshList.j() == Mode.PULL_FROM_END) {
				pullToRefreshList.q();
			} else {
				pullToRefreshList.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshList.q();
					}
				}, 1200);
			}

			long currTime = System.currentTimeMillis();
			String pullTime = currTime == 0 ? "" : timeFormat.format(new Date(currTime));
			pullToRefreshList.i().a(pullTime);
			if (pullToRefreshList != null) {
				pullToRefreshList.a(Mode.BOTH);
			}
		} else if (taskID == 1) {			
			String sResult = (String) data.get("resultStr");
			if (!StringUtil.isEmpty(sResult)) {
				JSONObject jObject = JsonUtils.parseObject(sResult, true);
				if (jObject != null){
					int errNo = JsonUtils.optIntField(jObject, "errno", -1);
					if(errNo == 0){
						try
						{
							blogList.remove(deletingBlog);
							inviteAdapter.notifyDataSetChanged();
							BroadcastSender.sendFansFocusOperate(3, 2, deletingBlog.getId());
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						//--发送广播
						Intent intent = new Intent("com.elvoria.invite.del.oprate.action");
						intent.putExtra("event_tag", 1);
						ApplicationBase.appContext.sendBroadcast(intent);
					}
					String content = JsonUtils.optStringField(jObject, "content");
					if(StringUtil.isNotEmpty(content)){
						ToastUtil.getInstance();
						ToastUtil.show(content);
					}					
				}	
			}					
		}  else if(taskID == statsTaskId){	
			String sResult = (String)data.get("visitorNum");
			if (!StringUtil.isEmpty(sResult)) {
				JSONObject jObject = JsonUtils.parseObject(sResult, false);
				int errno = JsonUtils.optIntField(jObject, "errno", -1);
				String dataStr = JsonUtils.optStringField(jObject, "data");
				if(errno == 0){
					
					JSONObject dataObject = JsonUtils.parseObject(dataStr, false);
					String priases = JsonUtils.optStringField(dataObject, "priases");
					String praisesNew = null, commentsNew = null, myNew = null;
					jObject = JsonUtils.parseObject(priases, false);
					if(jObject != null){
						praiseCount = jObject.optString("count");
						praisesNew = jObject.optString("new");
					}
					
					String comment = JsonUtils.optStringField(dataObject, "comment");
					jObject = JsonUtils.parseObject(comment, false);
					if(jObject != null){
						commentCount = jObject.optString("count");
						commentsNew = jObject.optString("new");
					}
					
					String myInfo = JsonUtils.optStringField(dataObject, "my");				
					jObject = JsonUtils.parseObject(myInfo, false);
					if(jObject != null){
						atMeCount = jObject.optString("count");
						myNew = jObject.optString("new");
					}
					
					if(StringUtil.isNotEmpty(praisesNew)){
						int localNewCount = StringUtil.toInt(AppPrefs.getString("myuserinfo_priasesnew" + userId, praiseNew));
						praiseNew = String.valueOf(StringUtil.toInt(praisesNew) + localNewCount);
					}
					
					if(StringUtil.isNotEmpty(commentsNew)){
						int localNewCount = StringUtil.toInt(AppPrefs.getString("myuserinfo_commentnew" + userId, commentNew));
						commentNew = String.valueOf(localNewCount + StringUtil.toInt(commentsNew));
					}
					
					if(StringUtil.isNotEmpty(myNew)){
						int localNewCount = StringUtil.toInt(AppPrefs.getString("myuserinfo_atmenew" + userId, atMeNew));
						atMeNew = String.valueOf(localNewCount + StringUtil.toInt(myNew));
					}
					
					String activity_comment = JsonUtils.optStringField(dataObject, "activity_comment");
					jObject = JsonUtils.parseObject(activity_comment, false);
					if(jObject != null){
						activityCommentCount = jObject.optString("count");
						activityCommentNew = jObject.optString("new");
					}					
					
					String activity_join = JsonUtils.optStringField(dataObject, "activity_join");
					jObject = JsonUtils.parseObject(activity_join, false);
					if(jObject != null){
						activityJoinCount = jObject.optString("count");
						activityJoinNew = jObject.optString("new");
					}										
					
					uiHandler.sendEmptyMessage(1);
					sendBroadcast(new Intent("com.elvoria.dynamic.details.action"));
					saveUnreadCounts();
				}
			}			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		actionReceiver = null;
		
		if(pendingRequest != null){
			pendingRequest.cancel();
			pendingRequest = null;
		}	
		
		if(pendingTask != null){
			pendingTask.cancel();
			pendingTask = null;
		}
		
		AppPrefs.putString("share_blogid", "");//[分享案件ID]
		stopVoice();
		if (audioRecorder != null) {
			audioRecorder = null;
		}
		AudioManagerHelper.getInstance().stop();
		AudioManagerHelper.getInstance().setListener(null);
		clearPlayingState();
	}

	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
			case 2:
			case 3:
			case 4:
				if(msg.what == 1 || msg.what == 2){
					if(!StringUtil.isEmpty(activityJoinNew) && !"0".equals(activityJoinNew)){
						setRedDot(praiseRedDot, Integer.parseInt(activityJoinNew));
					}else{
						praiseRedDot.setVisibility(View.GONE);
					}
					if(!StringUtil.isEmpty(activityJoinCount) && !"0".equals(activityJoinCount)){
						praiseCountView.setText(activityJoinCount);
					}else{
						praiseCountView.setText("0");
					}
				}
				
				if(msg.what == 1 || msg.what == 3){
					if(!StringUtil.isEmpty(activityCommentNew) && !"0".equals(activityCommentNew)){
						setRedDot(commentRedDot, Integer.parseInt(activityCommentNew));
					}else{
						commentRedDot.setVisibility(View.GONE);
					}
					if(!StringUtil.isEmpty(activityCommentCount) && !"0".equals(activityCommentCount)){
						commentCountView.setText(activityCommentCount);
					}else{
						commentCountView.setText("0");
					}
				}
				
				if(msg.what == 1 || msg.what == 4){
					if(!StringUtil.isEmpty(atMeNew) && !"0".equals(atMeNew)){
						setRedDot(atMeRedDot, Integer.parseInt(atMeNew));
					}else{
						atMeRedDot.setVisibility(View.GONE);
					}
					if(!StringUtil.isEmpty(atMeCount) && !"0".equals(atMeCount)){
						atMeCountView.setText(atMeCount);
					}else{
						atMeCountView.setText("0");
					}
				}
				return;	
			case 25:
				//[结束通知处理]
				inviteAdapter.isSoundPlaying = false;
				inviteAdapter.notifyDataSetChanged();
				stopVoice();							
				return;
			case 26:
				//[开始通知处理]
				inviteAdapter.isSoundPlaying = true;
				break;   
			case 2023:
				//[下载成功通知处理]
				String voicePath = (String) msg.obj;
				if (!StringUtil.isEmpty(voicePath) && inviteAdapter != null) {
					if (inviteAdapter.isSoundPlaying && inviteAdapter.lastPosition == inviteAdapter.selectedPosition) {
						//[声音文件列表[点击的位置==上次位置]]
						if (inviteAdapter.lastPosition == inviteAdapter.selectedPosition) {
							inviteAdapter.isSoundPlaying = false;
							stopVoice();
						}
					} else {
						//--播放语音
						stopVoice();
						playVoice(voicePath);
						inviteAdapter.isSoundPlaying = true;
						inviteAdapter.lastPosition = inviteAdapter.selectedPosition;
					}
					break;
				}				
				return;					
			default:
				return;
			}
			inviteAdapter.notifyDataSetChanged();
		}
	};	
	
	 /**
     * 语音播放状态监听
     */
    private AudioRecorder.RecordListener voiceListener = new AudioRecorder.RecordListener() {

		@Override
		public void onRecordStopped(AudioRecorder.RecordResult dense, boolean success) {
		}

		@Override
		public void onTimerTick(long mRecordTime, float mMaxAmplitude) {
		}

		@Override
		public void onPlayStateChanged(int state) {
            if (state == -1 || state == 2) {
            	AudioManagerHelper.getInstance().stop();
            	clearPlayingState(); // [清除锁屏界面播放状态]
                Message msg = new Message();
                msg.what = 25;
                msg.arg1 = state;
                if(uiHandler!=null)
                {
                	uiHandler.sendMessage(msg);
                }
            } else if (state == 1) {
                Message msg = new Message();
                msg.what = 26;
                uiHandler.sendMessage(msg);
            }
		}

		@Override
		public void onVolumeChanged(long mRecordTime, float mMaxAmplitude) {
		}
    };	
	
	private TextView atMeRedDot, atMeCountView, commentRedDot, commentCountView, praiseRedDot, praiseCountView;
	private RelativeLayout moreCommentLayout, morePraiseLayout, moreAtMeLayout;
	private LinearLayout topShowLayout;
	private String atMeNew = "0";
	private String atMeCount = "0";
	private String commentNew = "0";
	private String commentCount = "0";
	private String praiseNew = "0";
	private String activityJoinNew = "0";
	private String activityJoinCount = "0";
	private String activityCommentNew = "0";
	private String activityCommentCount = "0";
		
	private String praiseCount = "0";
	private void saveUnreadCounts(){
		AppPrefs.putString("myuserinfo_atmenew" + userId, atMeNew);
		AppPrefs.putString("myuserinfo_atmecount" + userId, atMeCount);
		AppPrefs.putString("myuserinfo_commentnew" + userId, commentNew);
		AppPrefs.putString("myuserinfo_commentcount" + userId, commentCount);
		AppPrefs.putString("myuserinfo_priasesnew" + userId, praiseNew);
		AppPrefs.putString("activityJoinNew" + userId, activityJoinNew);
		AppPrefs.putString("activityJoinCount" + userId, activityJoinCount);
		AppPrefs.putString("myuserinfo_priasescount" + userId, praiseCount);
	}	
	private static void setRedDot(TextView tView, int count){
		if(tView != null){				
			tView.setVisibility(View.VISIBLE);
			tView.setBackground(ResourceUtil.getDrawable2(R.drawable.ms_red_bg1));
			String countStr = count > 99 ? "99+" : (""+count);
			tView.setText(countStr);
		}
	}

	// 通知其他页面：未读入口已点击
	static void sendDynamicNewOperate(int index) {
		Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
		intent.putExtra("index", index);
		ApplicationBase.appContext.sendBroadcast(intent);
	}
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	PullToRefreshBase.a_2 pullListener = new PullToRefreshBase.a_2() {

				@Override
				public void a() {
				}
			};

	PullToRefreshBase.c<ListView> refreshListener = new PullToRefreshBase.c<ListView>() {
		// 下拉刷新
		@Override
		public void a() {
			listOffset = 0;
			if (pullToRefreshList != null) {
				pullToRefreshList.a(Mode.PULL_FROM_START);
			}
			requestBlogList();
		}

		// 上拉加载
		@Override
		public void b() {
			if (pullToRefreshList != null) {
				pullToRefreshList.a(Mode.PULL_FROM_END);
			}
			requestBlogList();
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.rightButton:
				Intent intent = new Intent(MyInviteActivity.this, PublicActivity.class);
				intent.putExtra("tempindex", 0);
				startActivity(intent);
				finish();
				break;
			case R.id.more_praise:
				EventTracker.trackEvent(40);
				openActivity(new Intent(MyInviteActivity.this, Dynamic_CommentsList.class).putExtra("type", 4));
				praiseNew = "0";
				activityJoinNew = "0";

				saveUnreadCounts();
				uiHandler.sendEmptyMessage(2);					
				sendDynamicNewOperate(22);
				break;
			case R.id.rl_more_comment:
				openActivity(new Intent(MyInviteActivity.this, Dynamic_CommentsList.class).putExtra("type", 5));
				commentNew = "0";
				activityCommentNew = "0";
				saveUnreadCounts();
				uiHandler.sendEmptyMessage(3);
				sendDynamicNewOperate(23);
				break;
			case R.id.rl_more_at_me:
				openActivity(new Intent(MyInviteActivity.this, Dynamic_CommentsList.class).putExtra("type", 2));
				atMeNew = "0";
				saveUnreadCounts();
				uiHandler.sendEmptyMessage(4);
				sendDynamicNewOperate(24);
				break;
			case R.id.rl_leftButton:
				finish();
				break;
			}
		}
	};

	private final class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int tag = intent.getIntExtra("event_tag", -1);

			if ("com.elvoria.dynamic.details.action".equals(intent.getAction())) {
				switch (tag) {
				case 1:
					String dynamic_n = intent.getStringExtra("dynamic_nums");
					if (StringUtil.isNotEmpty(dynamic_n)) {
					}
					break;
				case 2:
					CommentsInfo commentInfo = (CommentsInfo) intent.getSerializableExtra("blog_info");
					if (commentInfo != null) {
						addComment(commentInfo);
					}
					break;

				case 3:
					intent.getSerializableExtra("blog_info");					
					break;
				}
			} else if (intent.getAction().equals("com.elvoria.seng.blog.gift.action")) {
				if (selectedPosition != -1 && selectedBlog != null) {
					int gift_num = intent.getIntExtra("gift_num", -1);
					if (gift_num > 0) {
						int size_gift = StringUtil.toInt(selectedBlog.getGifts()) + gift_num;
						selectedBlog.setGifts(String.valueOf(size_gift));
						if(inviteAdapter!=null)
						{
							inviteAdapter.notifyDataSetChanged();	
						}						
					}
				}
			}else if (intent.getAction().equals("com.elvoria.sendblog.action")) {
				String taskId = intent.getStringExtra("blogid");
				AppLogs.debug("=====新发布taskId====="+taskId);
				if(StringUtil.isNotEmpty(taskId))
				{
					List<TaskEntity> list = taskDao.query(taskId, 1);
					if (list != null && list.size() > 0) {
						BlogEntity blogEntity = new BlogEntity();
						for (int i = 0; i < list.size(); i++) {
							TaskEntity taskEntity = list.get(i);
							if (taskEntity.getIsFirstBlog() == 1) {
								BlogImageEntity blogImageEntity = new BlogImageEntity("", taskEntity.getLocalPath(), taskEntity.getLocalPath());
								blogEntity.getPictures().add(0, blogImageEntity);
							} else {
								BlogImageEntity blogImageEntity = new BlogImageEntity("", taskEntity.getLocalPath(), taskEntity.getLocalPath());
								blogEntity.getPictures().add(blogImageEntity);
							}
						}
						blogEntity.setId(taskId);
						blogEntity.setIsUploadSuccess(1);
						blogEntity.setUserid(ApplicationBase.userInfo.getUserid());
						blogEntity.setAge(ApplicationBase.userInfo.getAge());
						blogEntity.setAvatar(ApplicationBase.userInfo.getAvatar());
						blogEntity.setNickname(ApplicationBase.userInfo.getNickname());
						blogEntity.setAvatar_verify(ApplicationBase.userInfo.getAvatar_verify());
						blogEntity.setVip_level(ApplicationBase.userInfo.getVip_level());
						blogEntity.setGender(ApplicationBase.userInfo.getGender());
						blogEntity.setGifts("0");
						blogEntity.setComments("0");
						blogEntity.setHot("0");
						blogEntity.setMember_list(null);
						if(blogList!=null)
						{
							blogList.add(0, blogEntity);
						}
					}
					if(inviteAdapter!=null)
					{
						inviteAdapter.notifyDataSetChanged();
					}						
				}
			}
			else if (intent.getAction().equals("com.elvoria.sendblog.fail.action")) {
				String taskId = intent.getStringExtra("blogid");
				AppLogs.debug("===我动态列表==失败taskId====="+taskId);
				
				if(StringUtil.isNotEmpty(taskId) &&  blogList !=null){
					for(int i=0;i<blogList.size();i++)
					{
						BlogEntity entity=(BlogEntity) blogList.get(i);
						AppLogs.debug("===我动态列表==失败 entity.getLocalid()====="+entity.getLocalid());
						if(entity!=null&& StringUtil.isNotEmpty(entity.getLocalid()))
						{
							if(entity.getLocalid().equals(taskId))
							{
								entity.setIsUploadSuccess(2);
								blogList.set(i, entity);//更改状态
								if(inviteAdapter!=null)
								{
									inviteAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}	
			}
			else if (intent.getAction().equals("com.elvoria.sendblog.success.action")) {
				String taskId = intent.getStringExtra("taskId");
				AppLogs.debug("====成功动态本地id===="+taskId);
				if(StringUtil.isNotEmpty(taskId)){
					
					BlogEntity blogEntity=(BlogEntity) intent.getSerializableExtra("blogEntity");
					if(blogEntity!=null){
						if(localBlogs!=null&&localBlogs.size()>0)
						{
							for(int i=0;i<localBlogs.size();i++)
							{
								if(localBlogs.get(i).getLocalid().equals(taskId))
								{
									localBlogs.remove(localBlogs.get(i));
									break;
								}
							}	
						}
						if(blogList!=null&&blogList.size()>0)
						{
							for(int i=0;i<blogList.size();i++)
							{
								if(blogList.get(i).getLocalid().equals(taskId))
								{
									try {
										blogList.set(i, blogEntity);
										break;
									} catch (Exception e) {
										break;
									}
									
								}
							}
						}						
						if(inviteAdapter!=null)
						{
							inviteAdapter.notifyDataSetChanged();
						}			
						if(blogEntity.getFromindex()==0)
						{
							String shareTotal=blogEntity.getSharetotal();
							shareType=shareTotal;	
							ShareEntity entity=blogEntity.getShare();	
							shareEntity=entity;		
							//[分享 动态]
							AppPrefs.putString("share_blogid", StringUtil.isEmpty(blogEntity.getId())?"":blogEntity.getId());//[分享案件ID]
							//[判断是否分享]
							AppLogs.debug("====m_share_type===="+shareType);
							if(StringUtil.isNotEmpty(shareType)&&shareEntity!=null )
							{									
								if(shareType.indexOf("1")>=0)
			   					{
			   						shareType = shareType.replace("1","");
			   						//分享微信
									ShareConfig.shareToWxMoments(MyInviteActivity.this, shareEntity.getImgurl(), shareEntity.getUrl()+BlogShareView.shareFromParam+"wx_pyq", 
											 StringUtil.isEmpty(shareEntity.getBody())?"":shareEntity.getBody(), 
												StringUtil.isEmpty(shareEntity.getBody())?"":shareEntity.getBody(), 
												StringUtil.isEmpty(shareEntity.getTitle())?"如此之快你敢试吗？":shareEntity.getTitle(),
												StringUtil.isEmpty(shareEntity.getTitle())?"如此之快你敢试吗？":shareEntity.getTitle(),
												StringUtil.isEmpty(shareEntity.getAppid())?ImageOptions.defaultAppId:shareEntity.getAppid());
								}
								else if(shareType.indexOf("2")>=0)
			   					{
			   						shareType = shareType.replace("2","");
			   						//分享QQ
									if(!StringUtil.isEmpty(shareEntity.getUrl()))
									{
										ShareConfig.shareToQzone(MyInviteActivity.this, shareEntity.getUrl()+BlogShareView.shareFromParam+"qzone", shareEntity.getImgurl(), shareEntity.getBody(), shareEntity.getTitle());
									}
			   					}
			   					else if(shareType.indexOf("3")>=0)
			   					{
			   						shareType = shareType.replace("3","" );
			   						//分享微博
			   						ShareEntity entity2 = shareEntity;
			   						shareToWeibo(0);
								}
							}else {
								AppPrefs.putString("share_blogid", "");//[分享案件ID]
							}	
						}
					}
				}
			}else if (intent.getAction().equals("com.elvoria.dynamic.shareshow.action")) {
				//[某一动态分享]
				AppLogs.debug("====m_share_type===="+shareType);
				if(StringUtil.isNotEmpty(shareType) && shareEntity!=null)
				{
					if(shareEntity!=null )
					{									
						if(shareType.indexOf("1")>=0)
	   					{
	   						shareType = shareType.replace("1","");
	   						//分享微信	   						
	   						ShareConfig.shareToWxMoments(MyInviteActivity.this, shareEntity.getImgurl(), shareEntity.getUrl()+BlogShareView.shareFromParam+"wx_pyq",
		    	 					 StringUtil.isEmpty(shareEntity.getBody())? "":shareEntity.getBody(), 
		    	 					StringUtil.isEmpty(shareEntity.getBody())? "":shareEntity.getBody(), 
		    	 					StringUtil.isEmpty(shareEntity.getTitle())? "如此之快你敢试吗？":shareEntity.getTitle(),
		    	 			        StringUtil.isEmpty(shareEntity.getTitle())? "如此之快你敢试吗？":shareEntity.getTitle(),
		    	 					StringUtil.isEmpty(shareEntity.getAppid())? ImageOptions.defaultAppId:shareEntity.getAppid());	   						
						}
						else if(shareType.indexOf("2")>=0)
	   					{
	   						shareType = shareType.replace("2","");
	   						//分享QQ
							if(!StringUtil.isEmpty(shareEntity.getUrl()))
							{
								ShareConfig.shareToQzone(MyInviteActivity.this, shareEntity.getUrl()+BlogShareView.shareFromParam+"qzone", shareEntity.getImgurl(),shareEntity.getBody(), shareEntity.getTitle());
							}
	   					}
	   					else if(shareType.indexOf("3")>=0)
	   					{
	   						shareType = shareType.replace("3","");
	   						//分享微博
	   						ShareEntity entity2 = shareEntity;
	   						shareToWeibo(0);
						}
					}
				}else {
					AppPrefs.putString("share_blogid", "");//[分享案件ID]
				}	
				
			}
			else if (intent.getAction().equals("com.elvoria.update.blog.info.action")) {
				//[更新Blog的信息]
				if(inviteAdapter!=null)
				{
					inviteAdapter.notifyDataSetChanged();
				}				
			}
			else if (intent.getAction().equals("com.elvoria.invite.sip.oprate.action")) {
				if(tag == 1){
					
					praiseNew = StringUtil.increment(praiseNew);
					activityJoinNew = StringUtil.increment(activityJoinNew);
					activityJoinCount = StringUtil.increment(activityJoinCount);

					praiseCount = StringUtil.increment(praiseCount);
					uiHandler.sendEmptyMessage(2);
				}else if(tag == 2){
					
					activityCommentNew = StringUtil.increment(activityCommentNew);
					activityCommentCount = StringUtil.increment(activityCommentCount);
					uiHandler.sendEmptyMessage(3);
				}else if(tag == 3){
					
					atMeNew = StringUtil.increment(atMeNew);
					atMeCount = StringUtil.increment(atMeCount);
					uiHandler.sendEmptyMessage(4);
				}
			}
			else if("com.elvoria.dynamic.newopreate.action".equals(intent.getAction())){
				//--分享刷新我的动态列表
				if(tag == 103){	
					
					//-- 动态的id
					String share_blog_id = intent.getStringExtra("share_blog_id");
					AppLogs.debug("==blogid==="+share_blog_id);
					if(!StringUtil.isNotEmpty(share_blog_id)){return;}					
					
					if(blogList != null){
						
						int start = 0;
						
						int end = blogList.size();		
						if(end>start)
						{
							for(int i = start; i < end; i++){
								BlogEntity blogEntity = blogList.get(i);
								if(blogEntity != null && blogEntity.getId() != null && blogEntity.getId().equals(share_blog_id)){	
									AppLogs.debug("==getShares==="+blogEntity.getShares());
									blogEntity.setShares(StringUtil.increment(blogEntity.getShares()));
									if(inviteAdapter!=null)
									{
										inviteAdapter.notifyDataSetChanged();
									}									
									return;
								}
							}
						}						
					}			
				}
				else {
					int index = intent.getIntExtra("index", 0);
					if(index == 2){
						
						praiseNew = StringUtil.increment(praiseNew);
						activityJoinNew = StringUtil.increment(activityJoinNew);
						activityJoinCount = StringUtil.increment(activityJoinCount);
						praiseCount = StringUtil.increment(praiseCount);
						uiHandler.sendEmptyMessage(2);
					}else if(index == 3){
						
						commentNew = StringUtil.increment(commentNew);
						commentCount = StringUtil.increment(commentCount);
						uiHandler.sendEmptyMessage(3);
					}else if(index == 4){
						
						atMeNew = StringUtil.increment(atMeNew);
						atMeCount = StringUtil.increment(atMeCount);
						uiHandler.sendEmptyMessage(4);
					}
					
					new MoreTipsHelper().setShown(false);
					BroadcastSender.sendShowMorePoint();
				}
			}
		}		
		
	}
	
	//=====================[分享开始]==========
	private String shareType =null;
	public final void shareToWeibo(int index) {
		AppLogs.debug("=_weibo=index==="+ index+"  mWeiboShareAPI=="+weiboShareAPI);
		if(weiboShareAPI != null){
			final boolean isSupportWeibo = weiboShareAPI.a();
			if(!isSupportWeibo)
			{
				// [未安装微博]
				Intent intent = new Intent(this, SetHelpActivity.class);
				intent.putExtra("helpName", "weibo");
				startActivity(intent);
				return;
			}
			
			if (weiboAccessToken == null) {
				weiboAccessToken = WeiboTokenKeeper.readAccessToken(this);
			}
			
			AppLogs.debug("=_weibo=index==="+ index+"  mAccessToken=="+(weiboAccessToken != null));
			if(weiboAccessToken !=null && weiboAccessToken.a()){
				AppLogs.debug("=我的动态=Weibo=="+"m_sharebody=="+shareEntity+"  mWeiboShareAPI=="+weiboShareAPI);
				if(shareEntity != null && weiboShareAPI != null){
					try
					{
						new Thread() {
							public void run() {							
								a_2 weiboMessage = new a_2();
								// [ 分享文字 ]			
								weiboMessage.a = BlogShareView.getTextObject(StringUtil.isEmpty(shareEntity.getBody())? "[花心][花心]快快快~从未见过的即时语音社交APP-声聊，点击传送门，感受不一样的超快感[阴险]>>" : shareEntity.getBody() + shareEntity.getUrl() + BlogShareView.shareFromParam+"sina_weibo");
								//--分享 图片[ 分享图片 ]
								weiboMessage.b = buildShareImage();				
								h request = new h();
								request.a = String.valueOf(System.currentTimeMillis());
								request.b = weiboMessage;
								boolean isQe = weiboShareAPI.a(MyInviteActivity.this, request);
								AppLogs.debug("=我的动态==isQe====="+isQe);
							};
						}.start();	
					} catch (Exception e) {
					}						
				}					
			}else {
				//--微博授权				
				weiboSsoHandler = new com.sina.weibo.sdk.a.a.a_2(MyInviteActivity.this, weiboAuthInfo);
				weiboSsoHandler.a(new AuthListener());
			}				
		}				
	}

	/**
	 * 微博认证授权回调，授权成功后保存 Token 并继续分享。
	 */
	final class AuthListener implements com.sina.weibo.sdk.a.c {

		@Override
		public void a(Bundle values) {
			// 从 Bundle 中解析 Token
			weiboAccessToken = com.sina.weibo.sdk.a.b.a(values);
			AppLogs.debug("=AuthListener=index==="+String.valueOf(weiboAccessToken != null));
			if (weiboAccessToken.a())
			{
				//--保持数据
				WeiboTokenKeeper.writeAccessToken(MyInviteActivity.this, weiboAccessToken );
				//--分享到微博
				ShareEntity lent=shareEntity;
				shareToWeibo(1);
				
			}
		}

		@Override
		public void a() {
		}
            

		@Override
		public void a(WeiboException e) {
		}
	}	
    //分享图片
	public final ImageObject buildShareImage() {
		ImageObject imageObject = new ImageObject();
		try {
			if (StringUtil.isNotEmpty(shareEntity.getImgurl())) {
				Bitmap thumbB = null;
				try {
					URL imgUrl = new URL(shareEntity.getImgurl());
					InputStream in = imgUrl.openStream();
					try {
						thumbB = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					thumbB = BitmapFactory.decodeResource(ApplicationBase.appContext.getResources(), R.drawable.lp_about_logo_icon);
				}
				if (thumbB != null) {
					imageObject.setImageObject(thumbB);
				}
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(ApplicationBase.appContext.getResources(), R.drawable.lp_about_logo_icon);
				if (bitmap != null) {
					imageObject.setImageObject(bitmap);
				}
			}
		} catch (Exception e) {

		}
		return imageObject;
	}
	
	//================[分享结束]========
	@Override
	public final void a(com.sina.weibo.sdk.api.share.c baseResp) {
		AppLogs.debug("===我的动态列表==分享之后=baseResp.errCode=======" + baseResp.b);
		switch (baseResp.b) {
		case 0:// 分享成功
			ShareConfig.reportShare("sina_weibo");
			finish();
			break;
		default:
			break;
		}
	}

}
