/*
 * Drives a paged feed of blog posts shown in a pull-to-refresh list, though it is a View subclass
 * that is never drawn itself. createView binds the views, shows the cached first page, registers a
 * broadcast receiver and starts the first load. Each loadData call tags its request with
 * requestSeq, so only the newest reply reaches taskCallback. taskCallback updates the lock state
 * through handler message 27, replaces or appends blogList, advances offset and resets the pull
 * modes. Row events from the adapter arrive in eventListener, and voice playback is toggled
 * through handler message 2023 and the AudioRecorder state callbacks.
 */
package com.elvoria.nearby_new;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.chat.view.face.FaceUtil;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.callback.DataCallback;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.util.AppPaths;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.common.util.TextViewContextListener;
import com.elvoria.common.view.RefreshableView;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.adapter.DynamicListAdapter;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.task.DynamicListRequest;
import com.elvoria.dynamic.view.BlogShareView;
import com.elvoria.dynamic.view.Dynamic_Details_Activity;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.UploadSettings;
import com.sjb.audio.AudioRecorder;
import com.weihua.tools.SharePreferenceHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The interface methods a() and b() at the end of the class reload the list: a() first resets
 * offset to 0. The list itself is given a separate anonymous listener in initView.
 */
public final class DynamicListView extends View implements View.OnClickListener,DataCallback,
PullToRefreshBase.c<ListView>{
	/**
	 * Must be an Activity, because createView casts it to register lifecycle callbacks. It must
	 * also be a BaseActivity, because startPlayback and stopPlayback cast it.
	 */
	private Context context;
	private RefreshableView refreshRoot;
	private AudioRecorder player = null;
	/**
	 * Paging cursor sent with every request. A fresh load sets it to 0, and each non-empty page
	 * adds pageSize. Example: the first page returns 20 posts, so offset becomes 20 and the next
	 * load-more asks from 20.
	 */
	private int offset = 0;
	private int pageSize = 20;
	/**
	 * Re-read from the "main_list_gender" preference at every loadData, so the value in the
	 * preference wins over this field.
	 */
	private String gender = "";
	/**
	 * listType and extra are sent as the first and last request parameters and stay empty strings
	 * in this class.
	 */
	private String listType = "";
	private String extra = "";
	/**
	 * The same list object is handed to DynamicListAdapter, so every change made in place here
	 * shows up after notifyDataSetChanged.
	 */
	LinkedList<BlogEntity> blogList = new LinkedList<BlogEntity>();
	//列表加载模式
	private Mode loadMode = Mode.DISABLED ;
	//榜单类型
	private String rankingTypeName = null;
	/**
	 * Shown while unlocked. refreshRoot, with its lock text, replaces it while locked (see
	 * switchLockState).
	 */
	private PullToRefreshListView pullRefreshList = null;
	private ListView listView;
	private boolean isLocked = false;
	/**
	 * Text put into tvLimit while locked. It comes from the server's "lock_msg" or from the
	 * "is_lock_msg_dynamic" preference.
	 */
	private String lockMessage = null;
	private ImageView arrowView = null;
	//锁定的时候显示的文字部分
	private TextView tvLimit = null;
	private int pageIndex = 0;
	/**
	 * Raised by one on each loadData. A reply whose captured seq no longer matches is dropped.
	 * Example: loads 1 and 2 are in flight, and reply 1 arrives last; it is ignored, so an older
	 * page cannot overwrite a newer one.
	 */
	private int requestSeq = 0;
	DynamicListAdapter adapter;
	private ActionReceiver receiver;
	/**
	 * Applies changes made on other screens to posts already in blogList, picking the branch by
	 * intent action and then by event_tag.
	 */
	private final class ActionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.elvoria.get.new_dynamic_list_new.action".equals(intent.getAction())){
				//男 女切换
				String  genderTemp  =  intent.getStringExtra("gender");
				// Reloads only for a non-empty gender that differs from the current one. The new
				// value is saved first, because loadData reads the gender back from preferences.
				if(StringUtil.isNotEmpty(genderTemp) && !genderTemp.equals( gender)){
					gender = genderTemp;
					SharePreferenceHelp.getInstance(ApplicationBase.appContext).setStringValue("main_list_gender", gender);
					AppLogs.debug("====性别切换====gender="+gender+"   mRankingTypeName=="+rankingTypeName);
				    offset = 0;
				    loadData(4);
				}
			}else if("com.elvoria.dynamic.locked.frame.action".equals(intent.getAction())){
				//加锁和解锁执行的广播
				int  model = intent.getIntExtra("event_tag", -1);
				AppLogs.debug("===动态frame==model===="+model);
				// event_tag 2 is the only lock-frame event acted on, and it reloads the first
				// page.
				if(model==2){
					offset = 0;
					loadData(9);	
				}
				
			}else if("com.elvoria.dynamic.newopreate.action".equals(intent.getAction())){
				int  model = intent.getIntExtra("event_tag", -1);
				// Model 100 trusts the position extra. It adds one to the praise count of the
				// intent's copy (for example "4" becomes "5") and stores that copy at the
				// position. An out-of-range position makes set throw, and the catch below absorbs
				// it.
				if(model==100){
					int position = intent.getIntExtra("position", -1);
					if(position >= 0){
						BlogEntity blogEntity = (BlogEntity)intent.getSerializableExtra("blog");
						if(blogEntity !=null){
                        if(blogEntity !=null){
                        	int praises = StringUtil.toInt(blogEntity.getPraises());
							praises++;
							blogEntity.setIs_praise("1");
							blogEntity.setPraises(String.valueOf(praises));
                        	if(blogList !=null){
	                    		try{
		                    		blogList.set(position, blogEntity);
				                    if(adapter !=null){
				                    	adapter.notifyDataSetChanged();
									}
	                    		}
	                    		catch(Exception e){
	                    			e.printStackTrace();
	                    		}
	                    	}
                        }
						}
					}
				}else if(model==101){
					// Model 101 finds the post by id instead of by position. It adds one to the
					// praise count of the list's own object and returns at the first match.
					int position = intent.getIntExtra("position", -1);
					AppLogs.debug("====列表收到点赞广播101===position==="+position);
					if(position >= 0){
						BlogEntity blogEntity = (BlogEntity)intent.getSerializableExtra("blog");
						if(blogEntity !=null && blogList !=null){
							int len = blogList.size();
							if(len > 0 ){
								for(int i=0; i < len; i++){
									BlogEntity tmpBlog = blogList.get(i);
									if(tmpBlog !=null && tmpBlog.getId() !=null && tmpBlog.getId().equals(blogEntity.getId())){
										int praises = StringUtil.toInt(tmpBlog.getPraises());
		                              	 praises++;
		                              	 tmpBlog.setIs_praise("1");
	                                   	 tmpBlog.setPraises(String.valueOf(praises));
	                                   	 if(adapter !=null){
			                     				adapter.notifyDataSetChanged();
			                     			}
		                                 return;
									}
								}
							}
						}
					}
				}else if(model==102){
					//分享 评论 点赞 更新
					int position = intent.getIntExtra("position", -1);
					// Model 102 copies the comment and praise counts as strings, and only
					// non-empty values. is_praised can set the praised flag but never clears it.
					if(position >= 0 && blogList !=null && blogList.size() > 0){
						String  coms = intent.getStringExtra("coms");
						String  praises = intent.getStringExtra("praises");
						boolean  is_praised = intent.getBooleanExtra("is_praised", false);
						 BlogEntity blogEntity = null;
						try{
							// A position past the end throws here. The error is swallowed,
							// blogEntity stays null, and nothing is updated.
							blogEntity = blogList.get(position);
						}catch(Exception ex){
						}
						if(blogEntity !=null){
							 if(StringUtil.isNotEmpty(coms)){
								 blogEntity.setComments(coms);
							 }
							 if(StringUtil.isNotEmpty(praises)){
								 blogEntity.setPraises(praises);
							 }
							 if(is_praised){
								 blogEntity.setIs_praise("1");
							 }
							 try{
								 if(blogList !=null){
									 blogList.set(position, blogEntity);
								 }
								 if(adapter !=null){
										adapter.notifyDataSetChanged();
								 }
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}	
					}
				}else if(model==103){
					String  share_blog_id = intent.getStringExtra("share_blog_id");
					if(StringUtil.isNotEmpty(share_blog_id) && blogList !=null){
						int len = blogList.size();
						if(len > 0 ){
							for(int i=0; i < len; i++){
								BlogEntity tmpBlog = blogList.get(i);
								// Model 103 raises the share count of the first post whose id
								// matches share_blog_id.
								if(tmpBlog !=null && tmpBlog.getId() !=null && tmpBlog.getId().equals(share_blog_id)){
                                     tmpBlog.setShares(StringUtil.increment(tmpBlog.getShares()));
                                     if(adapter !=null){
                     					adapter.notifyDataSetChanged();
                     				}
                                    return;
								}
							}
						}
					}
				}
			}else if("com.elvoria.dynamic_new_refresh.newopreate.action".equals(intent.getAction())){
				// Only the "follow" ranking reacts to this action. The "newfollow" flag is cleared
				// before reloading, so repeated broadcasts reload once per flag set.
				if(rankingTypeName!=null && rankingTypeName.equals("follow")){
					boolean needUpdateDynamic = AppPrefs.getBoolean("newfollow",false);	
					if(needUpdateDynamic){
						//更新首页我的关注
						AppPrefs.putBoolean("newfollow",false);
						offset = 0;
						loadData(3);
					}
				}
				
			}else if("com.elvoria.view.action_sound_play_operate.action".equals(intent.getAction())){
				int tag = intent.getIntExtra("event_tag", -1);
				//停止所有播放
				if(tag==1 && adapter !=null){
					 // event_tag 1 stops the player and resets the adapter's play state, so no row
					 // still shows as playing.
					 stopPlayback();
					 adapter.isPlaying = false;
	                 adapter.selectedPosition = -1;
					 adapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}

	/** Unregisters the receiver when the screen that holds this list is destroyed. */
	private final class ReceiverRelease implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityDestroyed(Activity activity) {
			// Only the activity that owns this view's context releases the receiver. The callback
			// also unregisters itself, so it runs at most once.
			if (activity == context) {
				context.unregisterReceiver(receiver);
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	public DynamicListView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Order matters: initLock and initView must bind the views before switchLockState can toggle
	 * them. The earlier switchLockState call finds null views and does nothing visible. The cached
	 * page is shown at once and then replaced by the loadData(0) reply.
	 */
	public View createView( View rootView, String mRankingTypeName, int paramIndex){
		this.rankingTypeName = mRankingTypeName;
		this.pageIndex = paramIndex;
		String lockUser = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("is_lock_user", "0");
		// The lock state saved from the last server reply ("1" means locked) is applied before any
		// network result arrives.
		if(lockUser !=null && "1".equals(lockUser)){
	        isLocked = true;
	        lockMessage = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("is_lock_msg_dynamic", lockMessage);
			switchLockState(1);
		}
		if(player ==null){
	      	 player = new AudioRecorder();
	    }
       player.listener = recordListener;
       initLock(rootView);
	   initView(rootView);
	   if(isLocked){
		   switchLockState(1);
	   }
       if(adapter ==null){
	   	  adapter = new DynamicListAdapter(context, blogList, eventListener, 0);
	   }
      // Cache key is per ranking type. taskCallback writes it with the raw "data" string each time
      // a first page (offset 0) comes back non-empty.
      String  strResult = AppPrefs.getString("dynamiclist_"+rankingTypeName, "");
      List<BlogEntity> oldList = null;
      boolean  isHasCache = false;
      if(!"".equals(strResult)){
    	  oldList = AppGlobals.gson.fromJson(strResult,new TypeToken<List<BlogEntity>>(){}.getType());
    	  if(oldList !=null && !oldList.isEmpty()){
    		  isHasCache = true;
    	  }
      }
	   if(isHasCache){
		   blogList.addAll(oldList);
		   adapter.notifyDataSetChanged();
	   }
	   listView.setAdapter(adapter);
	  
	   receiver = new ActionReceiver();
	   IntentFilter filter = new IntentFilter();
	   filter.addAction("com.elvoria.dynamic.newopreate.action");
	   filter.addAction("com.elvoria.dynamic_new_refresh.newopreate.action");
	   filter.addAction("com.elvoria.dynamic.details.action");
	   filter.addAction("com.elvoria.view.action_sound_play_operate.action");
	   filter.addAction("com.elvoria.dynamic.locked.frame.action");
	   filter.addAction("com.elvoria.get.new_dynamic_list_new.action");
	   
	   // Each call to createView registers a new receiver with this view's context, until that screen is destroyed.
	   context.registerReceiver(receiver, filter);
	   ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new ReceiverRelease());
	   
	   loadData(0);
	   return rootView;
	}

	/**
	 * In the locked state, pulling the lock panel reloads the first page. The reply then goes
	 * through message 27, which calls finishRefresh.
	 */
	private void initLock(View view) {
		refreshRoot = (RefreshableView)view.findViewById(R.id.refresh_root_dynamic);
		tvLimit = (TextView)refreshRoot.findViewById(R.id.tv_limit);
		refreshRoot.setRefreshListener(new RefreshableView.RefreshListener(){
			@Override
			public void onRefresh(){
				AppLogs.debug("=====加锁下拉控件===加载刷新数据=====");
				offset = 0;
				loadData(9);
			}
		});
	}

	private void initView(View view) {
		pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = pullRefreshList.getRefreshableView();
		if(UploadSettings.screenHeight <= 0){
			UploadSettings.screenHeight = AppPrefs.getInt("screenHeight", 0);
		}
		// Sets a minimum height of 550 dp, converted to pixels for this device.
		pullRefreshList.setMinimumHeight(DensityUtil.dip2px(context, 550.0F));
		pullRefreshList.a();
		pullRefreshList.b(false);
		//下拉事件
		pullRefreshList.a(new PullToRefreshBase.c<ListView>() {
			@Override
			public void a() {
				offset = 0;
				loadData(19);
			}

			@Override
			public void b() {
				loadData(20);
			}
		});
		// Starts with pull-down only. taskCallback switches to BOTH once a non-empty page arrives.
		pullRefreshList.setMode(Mode.PULL_FROM_START);
		pullRefreshList.a(new PullToRefreshBase.a_2() {
			@Override
			public void a() {
				loadData(21);
			}
		});
		// A cache color hint of 0 with no divider leaves the rows to draw their own background and
		// spacing.
		listView.setCacheColorHint(0);
		listView.setDivider(null);
	}
	
	/**
	 * methodIndex only goes to the request as its second constructor argument, as a string. The
	 * request parameters are, in order: listType, ranking type, gender, offset, page size and
	 * extra.
	 */
	private void loadData(int methodIndex) {
		 gender = SharePreferenceHelp.getInstance(context).getStringValue("main_list_gender", gender);
		 // seq is captured by the callback below. Any later loadData makes it stale before its
		 // reply arrives.
		 final int seq = ++requestSeq;
		 DynamicListRequest request = new DynamicListRequest(new TaskCallback() {
			@Override
			public void onTaskResult(int taskID, Map<String, Object> taskResult) {
				if (seq == requestSeq) {
					taskCallback.onTaskResult(taskID, taskResult);
				}
			}
		 },String.valueOf(methodIndex));
		 request.load(new String[] {listType,rankingTypeName, SharePreferenceHelp.getInstance(context).getStringValue("main_list_gender", gender), String.valueOf(offset),String.valueOf(pageSize), extra });
	}
	
	@Override
	public void onAction(int actionID, Map taskResult) {
	}

	/**
	 * Handles only taskID 0. Reading "is_lock" gives three cases: a non-empty value sends lock
	 * state 1 or 0; an empty value sends 0; a missing key sends -1, which only ends the lock
	 * panel's refresh. A failed parse or an empty reply also sends -1 and shows a loading-failed
	 * toast.
	 */
	private TaskCallback taskCallback = new TaskCallback() {
		@Override
		public void onTaskResult(int taskID, Map<String, Object> taskResult) {
			String getIndex = null;
			if (taskID == 0) {
				String resultStr = (String) taskResult.get("resultStr");
				List<BlogEntity> listData = null;
				if(StringUtil.isNotEmpty(resultStr)){
					JSONObject  input;
					try {
						input = new JSONObject(resultStr);
						if(input !=null && input.has("is_lock")){
						String is_lock_user = input.optString("is_lock");
						if(StringUtil.isNotEmpty(is_lock_user)){
							SharePreferenceHelp.getInstance(ApplicationBase.appContext).setStringValue("is_lock_user", is_lock_user);
							lockMessage = input.optString("lock_msg");
							if(StringUtil.isNotEmpty(lockMessage)){
								SharePreferenceHelp.getInstance(ApplicationBase.appContext).setStringValue("is_lock_msg_dynamic", lockMessage);
								
							}
							if(is_lock_user !=null && "1".equals(is_lock_user)){
								sendLockMessage(1, lockMessage);
							}else{
								sendLockMessage(0, lockMessage);
							} 
						} else {
							lockMessage = "";
							sendLockMessage(0, lockMessage);  
						}
						
					} else {
							lockMessage = "";
							sendLockMessage(-1, null);  
					}
						    String dataStr = input.optString("data");
							listData = AppGlobals.gson.fromJson(dataStr,new TypeToken<List<BlogEntity>>(){}.getType());
							if (listData != null && listData.size() > 0) {
								// offset 0 means a fresh load, so the list is replaced and cached.
								// Otherwise the page is appended. Example: offset 40 with 20 posts
								// returned gives a longer list and offset 60.
								if (offset == 0) {
									blogList.clear();
									blogList.addAll(listData);
									//缓存到本地
							        AppPrefs.putString("dynamiclist_"+rankingTypeName, dataStr);
								} else {
									blogList.addAll(listData);
								}
								adapter.notifyDataSetChanged();
								offset += pageSize;
							} else {
								// An empty first page clears the list and still advances offset.
								// An empty later page changes nothing, so offset stays where it
								// was.
								if (offset == 0) {
									blogList.clear();
									adapter.notifyDataSetChanged();
									offset += pageSize;
								}
							}	
					} catch (Exception e) {
						sendLockMessage(-1, null);
						Toast.makeText( context, ResourceUtil.getFormattedString(R.string.loading_failed,1), Toast.LENGTH_LONG).show();
						
					}
				}else {
					     lockMessage = "";
					     sendLockMessage(-1, null); 
						 Toast.makeText( context, ResourceUtil.getFormattedString(R.string.loading_failed,1), Toast.LENGTH_LONG).show();
				}
				
				 PullToRefreshListView.b = 2;
				if(pullRefreshList !=null){
					getIndex  = (String) taskResult.get("getIndex");
					// getIndex "5" or "7" with no data ends the refresh at once, returns to
					// pull-down only and passes null to the same setter that otherwise takes
					// lastItemListener. Every other reply ends the refresh after 1000 ms.
					if(StringUtil.isNotEmpty(getIndex) && ("5".equals(getIndex) || "7".equals(getIndex))){
							if(listData ==null || listData.size()==0){
							     pullRefreshList.onRefreshComplete();
							     loadMode = Mode.PULL_FROM_START;
							     pullRefreshList.a((PullToRefreshBase.a_2)null);
							}else{
								pullRefreshList.postDelayed(new Runnable(){
									@Override
									public void run(){
										pullRefreshList.onRefreshComplete();
									}
								},1000);
							}
					}else{
						pullRefreshList.postDelayed(new Runnable(){
							@Override
							public void run(){
								pullRefreshList.onRefreshComplete();
							}
						},1000);
					}
					// A non-empty page switches to BOTH and installs lastItemListener. Otherwise
					// loadMode keeps its earlier value.
					if(listData !=null && listData.size()>0){
					   loadMode = Mode.BOTH;
					   pullRefreshList.a(lastItemListener);
					}
					pullRefreshList.setMode(loadMode);
				}
				// Saved after every taskID 0 reply, including failed ones.
				AppPrefs.putLong("dynamic_time_"+rankingTypeName, System.currentTimeMillis());
			}
		}
	};
    /**
     * Posted to the view's queue, so the gift_dialog_show animation starts on that view's UI
     * thread.
     */
    private void  startAnimation(final ImageView startView){
	    if(startView !=null ){ 
			startView.post(new Runnable(){
				@Override
				public void run(){
					android.view.animation.Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
								 R.anim.gift_dialog_show);
						startView.startAnimation(hyperspaceJumpAnimation);
				}        	  
			});
		}
     }
	
	 /**
	  * Switches the list to pull-from-end mode.
	  */
	 private PullToRefreshBase.a_2 lastItemListener = new PullToRefreshBase.a_2(){
		@Override
		public void a() {
			if(pullRefreshList != null){
				loadMode = Mode.PULL_FROM_END;
				pullRefreshList.setMode(loadMode);
				pullRefreshList.b(true);
			}
		}
	 };
	 
	 /**
	  * Row events from DynamicListAdapter. value is the post and value1 its position. value2, used
	  * only by praise, is the praise icon.
	  */
	 private EventListener eventListener = new EventListener(){
		public void onEvent(int tag, Object value, Object value1,	Object value2){
			if(tag==100){
					final BlogEntity blogEntity =  (BlogEntity)value;
		            if(blogEntity !=null){
		             	 // The signed-in user's own posts open MyInfoActivity, and other users'
		             	 // posts open UserInfoDetailActivity. The user id is passed in both cases.
		             	 if(ApplicationBase.currentUser != null && blogEntity.getUserid().equals(ApplicationBase.currentUser.getUserid())){
								//跳转到我的信息
		              		Intent minIntent = new Intent(DynamicListView.this.context, MyInfoActivity.class);
							minIntent.putExtra("userid", blogEntity.getUserid());
							DynamicListView.this.context.startActivity(minIntent);
		              		
						 } else {
				              //跳转到其他用户界面
							Intent playIntent = null;
							playIntent = new Intent(DynamicListView.this.context, UserInfoDetailActivity. class);
							playIntent.putExtra("userid", blogEntity.getUserid());
							DynamicListView.this.context.startActivity(playIntent);
						}
		            }
				 }else if(tag==101){
				     //点赞
					 final BlogEntity blogEntity =  (BlogEntity)value;
					 if(blogEntity !=null){
						 final ImageView innerView = (ImageView)value2;
						 // A post already praised is not sent again. Message 1 instead replays the
						 // icon animation and shows the "already liked" toast.
						 if(!"1".equals(blogEntity.getIs_praise())){
							 //点赞 异步
							 final int postion = (Integer)value1;
							 RequestParams params = new RequestParams("http://blog.example/blog_praises.php");
							    HttpClient.addCommonParams(params);
							 params.addBodyParameter("blog_id", blogEntity.getId());
							x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {
									@Override
									public void onSuccess(String httpResult) {
										if(StringUtil.isNotEmpty(httpResult)){
											JSONObject  dataObject = JsonUtil.parseObject(httpResult);
											if(dataObject !=null ){
												 // On errno 0 the post's own object is updated
												 // locally. Any other errno sends the server's "msg"
												 // through message 2, which falls back to a generic
												 // network text when that msg is blank.
												 if((dataObject.optInt("errno") == 0)){
													   if(blogEntity !=null){
				                                    	 int praises = StringUtil.toInt(blogEntity.getPraises());
															praises++;
														blogEntity.setIs_praise("1");
														blogEntity.setPraises(String.valueOf(praises));
				                                      	 // The identity check puts the post back only if that
				                                      	 // row still holds the same object. If the list was
				                                      	 // reloaded meanwhile, the stale position is left
				                                      	 // alone.
				                                      	 if(blogList !=null && postion >= 0 && postion < blogList.size() && blogList.get(postion) == blogEntity){
															blogList.set(postion, blogEntity);
														}
														if(adapter !=null){
												     		adapter.notifyDataSetChanged();	
												     	}
													   }
													   if(innerView !=null){
													    startAnimation(innerView);
													   }
												}else{
														   Message msg = new Message();
														   msg.what = 2;
														   msg.obj = dataObject.optString("msg");
														   handler.sendMessage(msg);
												}
											}
										}
									}      	                    
									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										HttpClient.handleError(ex);
									}
									@Override
									public void onCancelled(Callback.CancelledException cex) {

									}

									@Override
									public void onFinished() {

									}
									
								});
						 }else{
							    Message msg = new Message();
								msg.what = 1;
								msg.obj = innerView;
								handler.sendMessage(msg);
						 }
					   }
				   } else if (tag == 102) {// 分享
						BlogEntity blogEntity = (BlogEntity) value;
						int postion = (Integer) value1;
						// The share screen receives the post's ShareEntity tagged with the blog
						// id. The extra is null if the post has none.
						ShareEntity shareObj = blogEntity.getShare();
						if (shareObj != null) {
							shareObj.setBlog_id(blogEntity.getId());
						}
						Intent shareIntent = new Intent(DynamicListView.this.context,
								BlogShareView.class);
						shareIntent.putExtra("blogEntity", shareObj);
						DynamicListView.this.context.startActivity(shareIntent);
			    }else if (tag == 103
							|| (tag == 99)) {
						int postion = (Integer) value1;
						BlogEntity blogEntity = (BlogEntity) value;
						Intent idntent = new Intent(DynamicListView.this.context,  Dynamic_Details_Activity.class);
						idntent.putExtra("entity", blogEntity);
						idntent.putExtra("position", postion);
						// Tag 103 opens the details screen at index 1, and tag 99 opens it as is.
						if (tag == 103) {
							idntent.putExtra("indexOfShow", 1);
						}
					if(adapter !=null){
						boolean list_playing  = false;
							// list_playing is true only when the adapter is playing this same row,
							// so the details screen can show its player as running.
							if(adapter.isPlaying &&	adapter.selectedPosition == postion){
		                        list_playing = true;
		                    }else{
		                        list_playing = false;
		                    }
		                 //如果是点击的其他item时候，停止播放
					   if(adapter.selectedPosition !=postion ){
						       adapter.isPlaying = false;
						       adapter.notifyDataSetChanged();
		                 }
			                idntent.putExtra("list_playing", list_playing);
					  }
		             DynamicListView.this.context.startActivity(idntent);
			    //重试
				}else if (tag == 105) {
						   final BlogEntity blogEntity = (BlogEntity)value;
							int postion = (Integer) value1;
							Intent handleSend = new Intent(
									"com.elvoria.IICallService.nofince");
							// Event tag 10 with the post's local id and fromindex is sent for retry. The row
							// is marked as uploaded right away, without waiting for a result.
							handleSend.putExtra("event_tag", 10);
							handleSend.putExtra("fromindex", blogEntity.getFromindex());
							handleSend.putExtra("blogTaskId", blogEntity.getLocalid());
							ApplicationBase.appContext.sendBroadcast(handleSend);
						  	// postion indexes blogList directly, so it must be inside the list.
						  	blogList.get(postion).setIsUploadSuccess(1);
							adapter.notifyDataSetChanged();
					
			    //播放语音	
				}else if (tag == 106) {
							final BlogEntity blogEntity = (BlogEntity)value;
							if(blogEntity != null){
								//点击之前正好播放的该item，暂停播放
								int temp  = (Integer)value1;
								// Changes selectedPosition to the tapped row. Whether that starts
								// or stops playback is decided by message 2023, which compares
								// selectedPosition with playingPosition.
								if(temp != adapter.selectedPosition){
									adapter.selectedPosition = temp;
								}
								playBlogSound(blogEntity, handler);	
							}
			  }else if(tag == 107) {
							   
        	  //大图预览
			   }else if(tag == 108){
					 final BlogEntity blogEntity = (BlogEntity)value;
					 if(blogEntity ==null){
						return;
					 }
				    int position = (Integer)value1;
					List<BlogImageEntity> urlList = blogEntity.getPictures();
					if(urlList ==null || urlList.isEmpty()){
						return;
					}
					// Only pictures with a non-empty large URL go into the album. The tapped
					// position is passed to AlbumLauncher.openAlbum as is.
					int len  = urlList.size();
			        if(len  <= 0){
						return;
					}
			        UserPhotos userPhotos = new UserPhotos();
                    ArrayList<DragUserAlbumInfo> albumInfos = new ArrayList<DragUserAlbumInfo>();
                    for(int j=0;j < len; j++){
                    	   String  userIco  = null;
                    	   userIco  = urlList.get(j).getLarge();
                    	   String userIco_small  =  urlList.get(j).getThumb();
	                        if(StringUtil.isNotEmpty(userIco)){
	                        	DragUserAlbumInfo albumInfo = new DragUserAlbumInfo();
	                        	albumInfo.m_imageNetWorkUrl = userIco;
	                        	albumInfo.m_icoNetWorkUrl = userIco_small;
	                        	albumInfos.add(albumInfo);
	                      }
                    }
                    userPhotos.setAlbumInfos(albumInfos);
                    AlbumLauncher.openAlbum(userPhotos, position, 1, 0);	
		      }
		}
		public void onAction(int tag, Object value) {
				
		}
	 };
	
	/**
	 * Message codes: 1 and 2 are praise feedback, 25 and 26 are player state, 27 is lock state and
	 * 2023 is a ready sound file. Cases that return skip the final notifyDataSetChanged. Only 26
	 * and 2023 break and reach it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1 : {
					ImageView iocnView = (ImageView) msg.obj;
					if (iocnView != null) {
						startAnimation(iocnView);
					}
					ToastUtil.show(context, "你已经赞过了", 1);
					return;
				}
				case 2 : {
					 String dataMsg = (String)msg.obj;
					 if(StringUtil.isBlank(dataMsg)){
						 ToastUtil.show(context, ResourceUtil.getString(R.string.http_network_response), 1);
					}else{
						 ToastUtil.show(context, dataMsg, 1); 
					}
					 return;
				}
				// Resets the play flag, stops the player and broadcasts event_tag 2 on the sound
				// action. This class's own receiver handles only event_tag 1 on that action.
				case MSG_PLAY_FINISHED:{//播放结束
					adapter.isPlaying = false;
					adapter.notifyDataSetChanged();
					stopPlayback();
					Intent sendIntent  = new Intent("com.elvoria.view.action_sound_play_operate.action");
		    		sendIntent.putExtra("event_tag", 2);
		    		ApplicationBase.appContext.sendBroadcast(sendIntent);
				   return;
				}
				case MSG_PLAY_START:{//播放开始
					adapter.isPlaying = true;
				}
				break;
				// arg1 -1 only ends the lock panel's refresh. 0 unlocks and 1 locks, and both also
				// end the refresh. Larger values are ignored.
				case 27 :{//刷新锁定 
					int tag = msg.arg1;
					if (tag == -1)
					{
						if(refreshRoot !=null){
							refreshRoot.finishRefresh();
						}
					} else if (tag < 2) {
						isLocked = tag == 1 ? true : false;
						switchLockState(isLocked ? 1 : 0);
						if(refreshRoot !=null){
							refreshRoot.finishRefresh();
						}

					}
					return;
				}
                case 2023:{
						String filePath = (String)msg.obj;
						if(StringUtil.isEmpty(filePath) || adapter ==null){
							return;
						}
						// This branch stops playback when the tapped row is the one already
						// playing. Otherwise it stops any other sound and plays the new file.
						// Example: row 3 is playing. Tapping row 3 stops it. Tapping row 5 stops
						// row 3 and plays row 5, and playingPosition becomes 5.
						if(adapter.isPlaying && adapter.playingPosition == adapter.selectedPosition){
	                		 if(adapter.playingPosition == adapter.selectedPosition){
	                			 adapter.isPlaying = false;
	                			 stopPlayback();
	                		 }
						}else{
			                 stopPlayback();
	                		 startPlayback(filePath);
					    	 adapter.isPlaying = true;
					    	 adapter.playingPosition = adapter.selectedPosition;
	                	}
	                }
	                break;
				default:
					return;
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	 /**
	  * Sets the AudioRecorder stopped flag and tells AudioManagerHelper and the host BaseActivity
	  * that playback ended.
	  */
	 public void stopPlayback(){
	    	if (player != null)   {   
				player.stop();
				AudioRecorder.setStopped(true);
				AudioManagerHelper.getInstance().onPlayStop();
				((BaseActivity)context).onVoicePlayStop();
			}
		}
		
	 /**
	  * The listener is attached again before playing, so state changes for this file reach
	  * recordListener.
	  */
	 public void startPlayback(String filePath){
	    	if (player != null)    {
	    		AudioRecorder.setStopped(true);
	            player.listener=recordListener;
		        player.play(filePath);
	            AudioManagerHelper.getInstance().onPlayStart();
	            ((BaseActivity)context).onVoicePlayStart();
			}
		}
	/**
	 * Turns player states into handler messages: -1 or 2 become MSG_PLAY_FINISHED and 1 becomes
	 * MSG_PLAY_START. The adapter is therefore only touched from the handler's thread.
	 */
	private AudioRecorder.RecordListener recordListener = new AudioRecorder.RecordListener(){
		 	@Override
			public void onRecordFinished(AudioRecorder.RecordInfo record,
					boolean recordSuccess) {
			}
			@Override
			public void onPlayStateChanged(int tag) {
				if(tag == -1 || tag == 2){
					AudioManagerHelper.getInstance().onPlayStop();
					try{
						((BaseActivity)context).onVoicePlayStop();
					}catch(Exception ex){
					}
					Message msg = new Message();
					msg.what = MSG_PLAY_FINISHED;
					msg.arg1 = tag;
					if(handler !=null){
						handler.sendMessage(msg);
					}
				}else if(tag == 1){
					Message msg = new Message();
					msg.what = MSG_PLAY_START;
					handler.sendMessage(msg);
				}
				
			}
			
			@Override
			public void onRecordProgress(long allTime, float volumeLevel) {
				
			}
			
			@Override
			public void onPlayProgress(long tag, float volumeLevel) {
				
			}
	};
    /**
     * Handler codes 25 and 26. They must not clash with the literal codes 1, 2, 27 and 2023 used
     * in handleMessage.
     */
    private final static int MSG_PLAY_FINISHED = 25;
    private final static int MSG_PLAY_START = 26;
	/**
	 * A sound path already stored for the post's id is played at once through message 2023.
	 * Otherwise the URL is downloaded into AppPaths.soundDir, the path is stored and message 2023
	 * is sent. With neither a path nor a URL, nothing happens.
	 */
	public void playBlogSound(BlogEntity blogEntity,
			Handler handler) {
		String url = blogEntity.getSound();
		String filePath = AppPrefs.getSoundPath(blogEntity.getId());
		if (!StringUtil.isEmpty(filePath)) {
			Message msg = Message.obtain();
			msg.what = 2023;
			msg.obj = filePath;
			handler.sendMessage(msg);
		}else if(!StringUtil.isEmpty(url)){
			RequestParams params = new RequestParams(url);
		    HttpClient.addCommonParams(params);
			String fileMame  = MediaManager.getFileName(url);
			params.setSaveFilePath(AppPaths.soundDir+"/"+fileMame);
	        x.http().get(params,new org.xutils.common.Callback.CommonCallback<File>() {
	        	public void onSuccess(File httpResult) {
	        		if(httpResult !=null){
						String path = httpResult.getPath();
						 if(StringUtil.isNotEmpty(path)){
							   AppPrefs.putSoundPath(blogEntity.getId(),path);
							   Message msg = Message.obtain();
							   msg.what = 2023;
							   msg.obj = path;
							   // The download result goes to this view's own handler field, not to
							   // the handler argument.
							   DynamicListView.this.handler.sendMessage(msg);
					    }	
	        		}

	            }
	            @Override
	            public void onError(Throwable ex, boolean isOnCallback) {
	            	HttpClient.handleError(ex);
	            }
	            @Override
	            public void onCancelled(Callback.CancelledException cex) {
	            }
	            @Override
	            public void onFinished() {
	            }
	        });
		}
	}
	
	
	/**
	 * Resets offset and loads with method index 8.
	 */
	@Override
	public void a() {
	   this.offset = 0;
	   loadData(8);
	}


	/**
	 * Keeps offset, so method index 7 fetches the next page.
	 */
	@Override
	public void b() {
		loadData(7);
	}
   /**
    * tag 0 shows the list and hides the lock panel. Any other tag does the reverse. An empty
    * lockMessage leaves tvLimit's earlier text in place.
    */
   private void  switchLockState(int tag){
  	   if(tag == 0){
  		   if(this.pullRefreshList !=null){
  			   pullRefreshList.setVisibility(View.VISIBLE);
  		   }
  		   if(refreshRoot !=null){
  			 refreshRoot.setVisibility(View.GONE); 
  		   }
  		   
  	   }else{
  		  if(this.pullRefreshList !=null){
  			   pullRefreshList.setVisibility(View.GONE);
  		   }
  		   if(refreshRoot !=null){
  			 refreshRoot.setVisibility(View.VISIBLE); 
  		   }
  				 	if(StringUtil.isNotEmpty(lockMessage)){
						// Face codes in the message are turned into spans, and the movement method
						// makes its links clickable.
						Spanned spaned = FaceUtil.parseFaces(lockMessage, null, null,new TextViewContextListener.ContextListener(context));
				        if(tvLimit !=null){
							tvLimit.setText(spaned);
							TextViewContextListener.bind(tvLimit);
							tvLimit.setMovementMethod(LinkMovementMethod.getInstance());
						}
				   }
  	   }
     }
   
 	/**
 	 * Lock changes go through message 27, so the views are switched on the handler's thread. Case
 	 * 27 reads only arg1, so the text reaches the screen through the lockMessage field.
 	 */
 	private void sendLockMessage(int tag, String lock_str) {
	    	Message msg = new Message();
			msg.what = 27;
			msg.arg1 = tag;
			msg.obj = lock_str;
			handler.sendMessage(msg);
  }
	@Override
	public void onClick(View paramView) {
		
	}
	 
}
