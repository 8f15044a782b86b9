/*
 * Shows one invitation: a header bound from a BlogEntity (passed in the launching intent or parsed
 * from the detail request), a pinned list with three tabs (joins, comments, watch list) loaded 20
 * entries a page, a comment input, and playback of the poster's sign sound. onCreate must finish
 * binding views before bindHeaderView, the list handlers and the uiHandler messages run, because
 * they touch those views without null checks. Network callbacks and the DetailReceiver mostly
 * report back through uiHandler message codes, or call the handle* methods directly. Those methods
 * share tabIndex, the per-tab page counters and end flags, and the LinkedLists that the single
 * InviteCommentsAdapter is pointed at through setComments.
 */
package com.elvoria.invite.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.chat.activity.ChatActivity;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.chat.view.RefreshLoadProcessBar;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.activity.AlertDialogActivity;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.common.listener.InviteItemTouchEventListener;
import com.elvoria.common.util.AppPaths;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.common.util.KeyboardUtil;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.pinnedheaderlistview.PinnedHeaderListView;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.HeadsetManager;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.adapter.CommentsAdapter;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.elvoria.dynamic.view.DynamicActivity;
import com.elvoria.invite.adapter.InviteCommentsAdapter;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.cache.UserGuardCache;
import com.elvoria.user.model.UserGuardInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sjb.audio.AudioRecorder;
import com.weihua.tools.SharePreferenceHelp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One activity owns every list of the page: the joins, comments and watch list share one adapter,
 * and tabIndex chooses which list that adapter shows and which handler a list answer goes to.
 */
public class Invite_Details_Activity extends BaseActivity  {
	
	private String unusedField = null;
	
	/**
	 * Selected tab: 0 is the joins list, 1 the comments list and 2 the watch list (see item events
	 * 201, 202 and 203). It is also the last part of the first-page cache key, "invite" + blogId +
	 * tabIndex.
	 */
	int tabIndex = 0;
	
	private int showIndex = 0;
	
	/**
	 * When this is 1, onCreate ends by opening the keyboard on the comment input.
	 */
	private int showInputFlag = 0;
	
	String blogType = "";
	
	private boolean fromListPlaying = false;
	
	/**
	 * Row of this blog in the list that opened the page. It is read from the intent only when an
	 * entity is passed, so it stays -1 when only a blog id arrives. The broadcasts that update
	 * that row fire only while it is 0 or more.
	 */
	int listPosition = -1;

	int guardCount = 0;

	private LinearLayout tabListLayout1;
	
	private LinearLayout tabListLayout2;
	
	/**
	 * Holds the entries of the joins tab (type 3, delable 1), which handleCommentResponse fills
	 * and message codes 6 and 11 mark as agreed.
	 */
	private LinkedList<CommentsInfo> commentList;
	
	/**
	 * The adapter starts out on this list. It is cleared with commentList when a first joins page
	 * arrives, but new entries go to commentList.
	 */
	private LinkedList<CommentsInfo> joinList;
	
	/**
	 * Watch-list entries (type 2) built from UserGuardInfo by handleGuardListResponse.
	 */
	LinkedList<CommentsInfo> guardList;
	
	PullToRefreshListView commentListView;
	
	String commentsCount;
	
	String praisesCount;
	
	String joinsCount;
	
	SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private Callback.Cancelable commentCallback = null;
	
	Callback.Cancelable httpCallback = null;
	
	PinnedHeaderListView pinnedListView = null;
	
	private CommentsAdapter dynamicAdapter;
	
	InviteCommentsAdapter adapter  = null;
	
	/**
	 * Entries of the comments tab (type 0). A comment sent from this page is put at index 0 so it
	 * appears first.
	 */
	LinkedList<CommentsInfo> replyList;
	
	private PullToRefreshListView replyListView;
	
	String replyNickname;
	
	String replyUserId;
	
	String blogUserId;
	
	String myUserId;
	
	String myNickname;
	
	String myAvatar;
	
	String myAvatarVerify;
	
	String myVipLevel;
	
	private TextView tabOneText;
	
	private TextView tabTwoText;
	
	private TextView emptyTextA;
	
	private TextView emptyTextB;
	
	private ImageView soundPlayIcon;
	
	private ImageView soundAnimIcon;
	
	private ImageView signSoundPlayImage = null;
	
	private ImageView signSoundAnimImage = null;
	
	private TextView signSoundText = null;
	
	private View commentFootView = null;
	
	private View praiseFootView = null;
	
	private View headerView = null;
	
	private ImageView headerImage = null;
	
	private Button rightButton = null;
	
	LinearLayout refreshLayout;
	
	LinearLayout footerLayout;
	
	private TextView refreshText;
	
	private boolean isSoundPlaying = false;
	
	private AudioRecorder audioRecorder = null;
	
	private boolean useSpeaker = true;
	
	private UserPhotos userPhotos = null;
	
	private DisplayImageOptions avatarOptions = null;
	
	private DisplayImageOptions imageOptions = null;
	
	private DetailReceiver receiver;
	
	private RelativeLayout giftLayout;
	
	private LinearLayout giftLine1;
	
	private LinearLayout giftLine2;
	
	private LinearLayout giftLine3;
	
	private ImageView giftImage1;
	
	private ImageView giftImage2;
	
	private ImageView giftImage3;
	
	private TextView giftText1;
	
	private TextView giftText2;
	
	private TextView giftText3;
	
	private TextView vipText;
	
	private ImageView avatarImage;
	
	private TextView nameText;
	
	private ImageView verifyImage;
	
	private TextView genderText;
	
	private ImageView carImage;
	
	private ImageView typeImage;
	
	private TextView publicTimeText;
	
	private TextView typeText;
	
	private TextView stateText;
	
	private TextView giftText;
	
	private TextView descriptionText;
	
	private TextView addressText;
	
	private TextView timeText;
	
	private TextView buyerText;
	
	private TextView sexText;
	
	TextView descText;
	
	private ImageView picImage;
	
	private TextView picCountText;
	
	private RelativeLayout signSoundLayout = null;

	private int pageCount = 0;
	
	/**
	 * Number of joins pages already appended. The request offset is joinPage * 20, so after two
	 * pages the next one starts at 40.
	 */
	private int joinPage;
	
	/**
	 * Scroll positions checked by the list handlers. When they are positive and a later page
	 * arrives, the list reselects position + 1, because the header view occupies row 0.
	 */
	int commentScrollPos;
	
	int replyScrollPos;

	int guardPage;
	
	int guardScrollPos;
	
	private long soundDuration;
	
	BlogEntity blogEntity;
	
	String blogId;
	
	String blogOwnerId;
	
	/**
	 * Follow state used by the right-button menu. isfollowed "1" or "2" sets it and "0" or "3"
	 * clears it; any other value leaves it as it was.
	 */
	Boolean isFollowed = false;
	
	/** An answer to the detail has come (set by its callback, DetailLoadCallback): following is offered then. */
	boolean detailLoaded = false;
	
	/**
	 * Whether footerLayout is attached to the list, so that updateLoadFooter adds and removes it
	 * once each.
	 */
	boolean footerAdded = false;
	
	boolean replyFooterAdded = false;
	
	private RefreshLoadProcessBar loadProgressBar;
	
	private Button leftButton;
	
	private String signSoundUrl;
	
	String signSoundPath;

	String giftsCount;
	
	private int commentPage;

	/**
	 * These end flags are set when a page comes back empty. The tab-switch events check them
	 * before loading a first page again.
	 */
	boolean commentsEnded;
	
	boolean guardsEnded;
	
	boolean dataEnded;

	boolean joinsEnded;
	
	private int joinPageSize = 0;

	LoadingDialog shareDialog;
	
	boolean isLoading = false;
	
	boolean isRefreshing = false;
	
	private boolean isBusy = false;
	
	private RelativeLayout vipLayout = null;
	
	private TextView ageText;
	
	/**
	 * Set while a comment post is in flight, so a second tap on send returns at once. Every
	 * outcome of the post clears it.
	 */
	boolean isSending = false;
	LinearLayout inputLayout = null;
	EditText inputEditText = null;
	TextView textLengthText = null;
	/**
	 * Sign of the input state: send posts only when this is 0 or more, and a negative value shows
	 * the text-too-long dialog instead.
	 */
	int inputMode = 0;
	String commentContent = "";
	String commentHint = "";
	Button sendButton = null;
	
	private RelativeLayout sendGiftLayout = null;
	private ImageView loveImage = null;
	private TextView enrollIcon = null;
	private RelativeLayout enrollLayout = null;
	private RelativeLayout commentLayout = null;
	TextView commentsTextView = null;
	private TextView giftsText = null;
	private TextView enrollCountText = null;
	
	private String tempField1;
	private String tempField2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_detail);
		Intent intent = getIntent();
		// Launch extras: the starting tab, the input flag and, further down, either a full
		// BlogEntity or just a blog id.
		tabIndex = intent.getIntExtra("indexOfTab", 0);
		showIndex = intent.getIntExtra("indexOfShow", 0);
		showInputFlag = intent.getIntExtra("showInput", 0);
		
		// With an entity, the header can be bound before any request returns. Without one, only
		// the id is known and the page stays in its loading state until the detail answer arrives.
		blogEntity = (BlogEntity)intent.getSerializableExtra("entity");
		if (blogEntity != null) {
			blogUserId = blogEntity.getUserid();
			listPosition = intent.getIntExtra("position", 0);
			blogType = intent.getStringExtra("type");
			fromListPlaying = intent.getBooleanExtra("list_playing", false);
			this.blogId = blogEntity.getId();
		} else {
			this.blogId = intent.getStringExtra("blogid");
		}
		
		// The signed-in user's id, name, avatar, verify flag and VIP level are copied here once.
		// addLocalComment builds the locally shown comment from them.
		if (ApplicationBase.currentUser != null) {
			this.myUserId = ApplicationBase.currentUser.getUserid();
			myNickname = ApplicationBase.currentUser.getNickname();
			myAvatar = ApplicationBase.currentUser.getAvatar();
			myAvatarVerify = ApplicationBase.currentUser.getAvatar_verify();
			myVipLevel = ApplicationBase.currentUser.getVip_level();
		}
		userPhotos = new UserPhotos();
		if (blogEntity != null) {
			// Local file of the sign sound. When it is empty, toggleSignSound asks uiHandler (code
			// 0) to download the sound instead of playing it.
			signSoundPath = AppPrefs.getLocalPath(blogEntity.getSignsound());
		}
		audioRecorder = new AudioRecorder();
		// recordListener turns playback state changes into message 9, which swaps the sign-sound
		// play icon and its animation.
		audioRecorder.listener = recordListener;
		
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.detail_top_more_bg, 0);
		rightButton.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.invite_detail_title);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(clickListener);
		
		loadProgressBar = (RefreshLoadProcessBar) findViewById(R.id.layout_progress_bar);

		LayoutInflater inflater = LayoutInflater.from(this);
		commentFootView = inflater.inflate(R.layout.layout_listview_footview_text_com, null);
		praiseFootView = inflater.inflate(R.layout.layout_listview_footview_text_praise, null);
		
		// The invite layout is reused as the list's header view. Its bottom line, try button and
		// delete button are hidden, since only one invite is shown here.
		headerView = inflater.inflate(R.layout.layout_invite_item, null);
		headerView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		picCountText = (TextView) headerView.findViewById(R.id.invite_pic_nums);
		picImage = (ImageView) headerView.findViewById(R.id.invite_pic);
		descText = (TextView) headerView.findViewById(R.id.invite_desc);
		
		// A long press on the description offers a copy menu holding the description text.
		descText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showCopyMenu(descText.getText().toString());
				return true;
			}
		});
		
		signSoundLayout = (RelativeLayout) headerView.findViewById(R.id.rl_user_signsound);
		signSoundLayout.setOnClickListener(clickListener);
		
		signSoundPlayImage = (ImageView) headerView.findViewById(R.id.iv_user_signsound);
		signSoundAnimImage = (ImageView) headerView.findViewById(R.id.iv_user_signsound_anim);
		signSoundText = (TextView) headerView.findViewById(R.id.tv_signsound);
		stateText = (TextView) headerView.findViewById(R.id.tv_state);
		publicTimeText = (TextView) headerView.findViewById(R.id.tv_publictime);
		
		genderText = (TextView) headerView.findViewById(R.id.genderTextView);
		ageText = (TextView) headerView.findViewById(R.id.genderTextView);
		nameText = (TextView) headerView.findViewById(R.id.nameTextView);
		nameText.setOnClickListener(clickListener);
		
		headerView.findViewById(R.id.img_blog_try).setVisibility(View.GONE);
		headerView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
		
		sendGiftLayout = (RelativeLayout) headerView.findViewById(R.id.layout_blog_send_gift);
		loveImage = (ImageView) headerView.findViewById(R.id.tv_blog_love);
		
		enrollIcon = (TextView) headerView.findViewById(R.id.tv_enroll0);
		enrollLayout = (RelativeLayout) headerView.findViewById(R.id.layout_blog_enroll);
		commentLayout = (RelativeLayout) headerView.findViewById(R.id.layout_blog_comment);
		commentsTextView = (TextView) headerView.findViewById(R.id.tv_comments);
		enrollCountText = (TextView) headerView.findViewById(R.id.tv_enroll);
		giftsText = (TextView) headerView.findViewById(R.id.tv_blog_gift);
		
		sendGiftLayout.setOnClickListener(clickListener);
		enrollLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		
		avatarImage = (ImageView) headerView.findViewById(R.id.imageView);
		avatarImage.setOnClickListener(clickListener);
		
		verifyImage = (ImageView) headerView.findViewById(R.id.yourself_photo_point);
		
		vipLayout = (RelativeLayout) headerView.findViewById(R.id.rl_user_vip);
		vipText = (TextView) headerView.findViewById(R.id.user_vip);
		
		carImage = (ImageView) headerView.findViewById(R.id.user_car);
		typeImage = (ImageView) headerView.findViewById(R.id.invite_type_img);
		typeText = (TextView) headerView.findViewById(R.id.invite_type);
		descriptionText = (TextView) headerView.findViewById(R.id.invite_desc);
		addressText = (TextView) headerView.findViewById(R.id.invite_adress);
		timeText = (TextView) headerView.findViewById(R.id.invite_time);
		buyerText = (TextView) headerView.findViewById(R.id.invite_buyer);
		sexText = (TextView) headerView.findViewById(R.id.invite_sex);
		giftText = (TextView) headerView.findViewById(R.id.invite_gift);
		giftLayout = (RelativeLayout) headerView.findViewById(R.id.layout_gift);
		
		giftLine1 = (LinearLayout) headerView.findViewById(R.id.layout_gift_line1);
		giftLine2 = (LinearLayout) headerView.findViewById(R.id.layout_gift_line2);
		giftLine3 = (LinearLayout) headerView.findViewById(R.id.layout_gift_line3);
		
		giftImage1 = (ImageView) headerView.findViewById(R.id.invite_gift_img1);
		giftImage2 = (ImageView) headerView.findViewById(R.id.invite_gift_img2);
		giftImage3 = (ImageView) headerView.findViewById(R.id.invite_gift_img3);
		
		giftText1 = (TextView) headerView.findViewById(R.id.invite_gift_tv1);
		giftText2 = (TextView) headerView.findViewById(R.id.invite_gift_tv2);
		giftText3 = (TextView) headerView.findViewById(R.id.invite_gift_tv3);

		// When the list that opened this page was already playing this sound, only the icon
		// animation is started (message 9 with true) and the flag is set. Playback itself is not
		// restarted here.
		if (fromListPlaying) {
			if (blogEntity != null && StringUtil.isNotEmpty(blogEntity.getSignsound())) {
				isSoundPlaying = true;
				Message msg = new Message();
				msg.what = 9;
				msg.obj = true;
				uiHandler.sendMessage(msg);
			}
		}
		
		LayoutInflater inflate = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout controlView = (LinearLayout) inflate.inflate(R.layout.layout_invite_control_tab, null);

		tabTwoText = (TextView) controlView.findViewById(R.id.invite_detail_tab2);
		tabOneText = (TextView) controlView.findViewById(R.id.invite_detail_tab1);
		tabTwoText.setOnClickListener(clickListener);
		tabOneText.setOnClickListener(clickListener);
		
		inputLayout = (LinearLayout) findViewById(R.id.layout_input);
		textLengthText = (TextView) findViewById(R.id.tv_textlength);
		inputEditText = (EditText) findViewById(R.id.et_input_text);
		inputEditText.setHintTextColor(ResourceUtil.getColor2(R.color.edit_hite_text_color));
		inputEditText.addTextChangedListener(new CommentTextWatcher(this));
		
		sendButton = (Button) findViewById(R.id.sendbutton);
		sendButton.setClickable(false);
		sendButton.setPressed(false);
		sendButton.setBackgroundResource(R.drawable.btn_text_color_canot_select);
		sendButton.setOnClickListener(clickListener);
		
		// Avatar images are cut to exact size and drawn with corners rounded by 7 dp. The default
		// square header image is used while loading and on failure.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ms_common_def_header_square)
				.showImageOnFail(R.drawable.ms_common_def_header_square)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.context, 7.0F)))
				.build();

		// Other images (pictures, type icon, gifts, car) are decoded as RGB_565 and are
		// transparent while loading. The vehicle icon is used on failure.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.color.fulltransparent)
				.showImageOnFail(R.drawable.lp_vehicle_icon)
				.build();
		
		// On this first call blogEntity may still be null, and then nothing is bound.
		// handleBlogDetailResponse binds again once the detail arrives.
		bindHeaderView();
		pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		pinnedListView.setCacheColorHint(0);
		pinnedListView.setDivider(null);
		tabListLayout1 = (LinearLayout) findViewById(R.id.layout_dynamic_tablist1);
		tabListLayout2 = (LinearLayout) findViewById(R.id.layout_dynamic_tablist2);
		// The header is added before setAdapter, which older ListView versions require, and it
		// shifts every list row down by one.
		pinnedListView.addHeaderView(headerView);
		replyList = new LinkedList<CommentsInfo>();
		commentList = new LinkedList<CommentsInfo>();
		joinList = new LinkedList<CommentsInfo>();
		guardList = new LinkedList<CommentsInfo>();
		adapter = new InviteCommentsAdapter (this, blogUserId, joinList, itemEventListener);
		pinnedListView.setAdapter(adapter);
		// bindBlogData has not run yet, so the tab counts passed here may still be null. Later
		// list and detail answers set them again.
		adapter.setTabs(this.joinsCount, commentsCount, tabIndex);

		pinnedListView.setOnScrollListener(new ScrollListener(this));
		
		// Without an entity there is nothing to show, so the progress bar replaces the list until
		// onDetailLoaded picks state 1 or 2.
		if (blogEntity == null) {
			showState(0);
		}
		bindBlogData();
		
		// The detail request skips the HTTP cache. Its Cancelable is kept in httpCallback for
		// onDestroy; loadWatchList and followUser store theirs in the same field.
		RequestParams params = new RequestParams("http://activity.dating.example/activity_detail.php");
		HttpClient.addCommonParams(params);
		params.addBodyParameter("activity_id", this.blogId);
		params.setCacheMaxAge(0L);
		this.httpCallback = x.http().get(params, new DetailLoadCallback(this));
		
		// With a null result and joinPage still 0, this binds the cached first joins page. Flag 0
		// neither updates the counts nor advances joinPage, so the network request below still
		// asks for offset 0.
		handleCommentResponse(null, null, 0, 0);
		if (NetworkUtils.isNetworkAvailable()) {
			isLoading = true;
			// The first page is asked for the tab the intent chose. from = 0 resets that tab's
			// page counter.
			loadJoinOrCommentList(0);
		}
		
		// One receiver handles comment-count updates, gift sends, watch-list changes, gift-backed
		// joins, share counts and sign-sound stops from other screens. onDestroy unregisters it.
		receiver = new DetailReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvoria.dynamic.details.action");
		filter.addAction("com.elvoria.seng.blog.gift.action");
		filter.addAction("com.elvoria.view.action_watch_list_change");
		filter.addAction("com.elvoria.intent.action.GIFT_JOIN_REFRESH");
		filter.addAction("com.elvoria.dynamic.newopreate.action");
		filter.addAction("com.elvoria.view.action_sound_play_operate.action");
		registerReceiver(receiver, filter);
		
		if (showInputFlag == 1) {
			if (inputEditText != null) {
				KeyboardUtil.showKeyboard(this, inputEditText);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Switches the screen between states: 0 shows the progress bar and hides the list, 1 shows the
	 * list and the input, and 2 shows the progress bar with the network error text and hides the
	 * list.
	 */
	private void showState(int state) {
		if (state == 0) {
			if (loadProgressBar != null) {
				loadProgressBar.setVisibility(View.VISIBLE);
			}
			if (pinnedListView != null) {
				pinnedListView.setVisibility(View.GONE);
			}
		} else if (state == 1) {
			if (loadProgressBar != null) {
				loadProgressBar.setVisibility(View.GONE);
			}
			if (pinnedListView != null) {
				pinnedListView.setVisibility(View.VISIBLE);
			}
			if (inputLayout != null) {
				inputLayout.setVisibility(View.VISIBLE);
			}
		} else if (state == 2) {
			if (loadProgressBar != null) {
				loadProgressBar.setVisibility(View.VISIBLE);
				loadProgressBar.setErrorText(ResourceUtil.getString2(R.string.http_network_error2));
			}
			if (pinnedListView != null) {
				pinnedListView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Copies the counts, owner ids and sound URL out of blogEntity into the activity's fields,
	 * shows the first picture thumbnail and the picture count, then rebinds the header. soundtime
	 * goes through Long.parseLong, so it must hold digits only.
	 */
	final void bindBlogData() {
		if (blogEntity != null) {
			String audioLen = blogEntity.getSoundtime();
			if (StringUtil.isNotEmpty(audioLen)) {
				soundDuration = Long.parseLong(audioLen);
			}
			signSoundUrl = blogEntity.getSignsound();
			joinsCount = blogEntity.getJoins();
			commentsCount = blogEntity.getComments();
			blogOwnerId = blogEntity.getUserid();
			giftsCount = blogEntity.getGifts();
			blogUserId = blogEntity.getUserid();
			
			// isfollowed is compared with equals on the returned value, so the entity has to carry
			// it.
			if (blogEntity.getIsfollowed().equals("1")
					|| blogEntity.getIsfollowed().equals("2")) {
				isFollowed = true;
			} else if (blogEntity.getIsfollowed().equals("3")
					|| blogEntity.getIsfollowed().equals("0")) {
				isFollowed = false;
			}
			
			List<BlogImageEntity> photos = blogEntity.getPictures();
			if (photos != null && photos.size() > 0) {
				if (!StringUtil.isEmpty(photos.get(0).getThumb())) {
					ImageLoader.getInstance().displayImage(photos.get(0).getThumb(), picImage, imageOptions);
				} else {
					picImage.setBackgroundResource(R.drawable.ms_common_def_header_square);
				}
				
				picCountText.setText("" + photos.size());
				picImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				// An invite with no pictures hides the whole picture block instead of showing an
				// empty one.
				headerView.findViewById(R.id.layout_invite_pic).setVisibility(View.GONE);
			}
			// With operation 1 only the empty-path branch of toggleSignSound acts, so this starts
			// a download when no local file exists and otherwise does nothing.
			toggleSignSound(1);
			bindHeaderView();
		}
	}

	/**
	 * isShow 0 attaches a centred loading footer, creating it on first use, and isShow 1 detaches
	 * it. footerAdded keeps each operation from running twice. If removal throws while one footer
	 * is still counted, the flag is set back to true so that a later call tries again.
	 */
	private void updateLoadFooter(int isShow) {
		if (isShow == 0) {
			if (footerLayout == null) {
				footerLayout = new LinearLayout(this);
				RelativeLayout layout = (RelativeLayout) View.inflate(
						this, R.layout.control_loading_processbar, null);
				footerLayout.addView(layout,
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
				footerLayout.setGravity(Gravity.CENTER);
			}
			try {
				if (!footerAdded) {
					if (pinnedListView != null && footerLayout != null) {
						pinnedListView.addFooterView(footerLayout, null, false);
					}
					footerAdded = true;
				}
			} catch (Exception e) {
				footerAdded = false;
				e.printStackTrace();
			}
		} else if (isShow == 1) {
			if (pinnedListView != null && footerLayout != null) {
				try {
					if (footerAdded) {
						pinnedListView.removeFooterView(footerLayout);
						footerAdded = false;
					}	
				} catch (Exception e) {
					e.printStackTrace();
					if (pinnedListView.getFooterViewsCount() == 1) {
						footerAdded = true;
					}
				}
			}
		}
	}

	/**
	 * Shows the refresh-success text, then hides refreshLayout after 1.5 seconds. Nothing happens
	 * unless both the list and refreshLayout exist.
	 */
	private void showRefreshSuccess() {
		if (pinnedListView != null && refreshLayout != null) {
			if (refreshText != null) {
				refreshText.setText("刷新成功");
			}
			uiHandler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							if (refreshLayout != null) {
								refreshLayout.setVisibility(View.GONE);
							}
						}

					}, 1500L);
		}
	}
	
	/**
	 * Fetches one page of 20 for the current tab: tab 0 uses the join-list endpoint and page
	 * counter, any other tab the comment-list endpoint and commentPage. from = 0 restarts at
	 * offset 0; otherwise the stored page continues, so page 3 asks for offset 60.
	 */
	private void loadJoinOrCommentList(final int from) {
		RequestParams params = new RequestParams(tabIndex == 0 ? "http://activity.dating.example/join_list.php"
				: "http://activity.dating.example/comment_list.php");
		HttpClient.addCommonParams(params);
		params.addBodyParameter("activity_id", this.blogId);
		if (tabIndex == 0) {
			if (from == 0) {
				joinPage = 0;
			}
			params.addBodyParameter("offset", String.valueOf(joinPage * 20));
		} else {
			if (from == 0) {
				commentPage = 0;
			}
			params.addBodyParameter("offset", String.valueOf(commentPage * 20));
		}
		
		params.addBodyParameter("limit", "20");
		
		this.commentCallback = x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				// tabIndex is read when the answer arrives, so the answer goes to the handler of
				// the tab shown at that moment. Only a first page with errno 0 is cached. Every
				// failure path ends in finishRefresh(1), and success in finishRefresh(2).
				if (StringUtil.isNotEmpty(result)) {
					JSONObject jsonObject = JsonUtils.parseObject(result, false);
					if (jsonObject != null) {
						if (jsonObject.optInt("errno") == 0) {
							if (tabIndex == 1 && commentPage == 0) {
								AppPrefs.putCache("invite" + blogId + String.valueOf(tabIndex), result);
							} else if (tabIndex != 1 && joinPage == 0) {
								AppPrefs.putCache("invite" + blogId + String.valueOf(tabIndex), result);
							}
							if (tabIndex == 1) {
								handleCommentListResponse(result, jsonObject, from);
							} else {
								handleCommentResponse(result, jsonObject, 1, from);
							}
							finishRefresh(2);
						} else {
							finishRefresh(1);
						}
					} else {
						finishRefresh(1);
					}
				} else {
					finishRefresh(1);
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				finishRefresh(1);
				HttpClient.reportError(ex);
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				finishRefresh(1);
			}
			
			@Override
			public void onFinished() {
			}
		});
	}

	/** The next page of the joins or comments tab (ScrollLoadTask): the footer shows until it comes. */
	void sendGetRequestForComments(int from) {
		isLoading = true;
		updateLoadFooter(0);
		loadJoinOrCommentList(from);
	}

	/**
	 * Loads a page of the blog owner's watch list at offset guardPage * 20. Only answers with
	 * errno 0 reach handleGuardListResponse; errors are reported, and no finishRefresh follows.
	 */
	void loadWatchList() {
		RequestParams params = new RequestParams("http://friend.dating.example/watchlist");
		HttpClient.addCommonParams(params);
		params.addBodyParameter("userid", this.blogOwnerId);
		params.addBodyParameter("offset", String.valueOf(guardPage * 20));
		params.addBodyParameter("limit", "20");
		params.setCacheMaxAge(0L);
		this.httpCallback = x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject = JsonUtils.parseObject(result, false);
				if (jsonObject != null) {
					if (jsonObject.optInt("errno") == 0) {
						handleGuardListResponse(result, jsonObject);
					}
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				HttpClient.reportError(ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * isLoading is cleared at once so that scrolling can ask for more. The footer, success text
	 * and pull-to-refresh completion wait 1.2 seconds. refreshState is static on
	 * PullToRefreshListView, so it applies to every such list.
	 */
	final void finishRefresh(int state) {
		isLoading = false;
		PullToRefreshListView.refreshState = state;
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateLoadFooter(1);
				showRefreshSuccess();
				if (tabIndex == 1) {
					if (replyListView != null) {
						replyListView.onRefreshComplete();
					}
				} else {
					if (commentListView != null) {	
						commentListView.onRefreshComplete();
					}
				}
			}
		}, 1200L);
	}

	/**
	 * Parses a comments-tab answer into replyList. An empty result on the first page falls back to
	 * the cached first page. Entries without an id are skipped. A non-empty page clears the list
	 * when commentPage is 0, appends, and then advances commentPage, so 20 entries on page 0 make
	 * the next offset 20. Any exception, such as a cached string that does not parse, is logged
	 * and the list is left as it is.
	 */
	private void handleCommentListResponse(String result, JSONObject json, int isLoadMore) {
		try {
			if (StringUtil.isEmpty(result) && commentPage == 0) {
				result = AppPrefs.getCache("invite" + blogId + String.valueOf(tabIndex));
			}
			if (!StringUtil.isEmpty(result)) {
				if (json == null) {
					json = JsonUtils.parseObject(result, false);
				}
				String tempcount = json.optString("count");
				// A new total is broadcast to the opening list's row and stored in blogEntity, so
				// both show the same comment count.
				if (StringUtil.isNotEmpty(tempcount) && (commentsCount == null || !commentsCount.equals(tempcount))) {
					commentsCount = tempcount;
					sendRefreshBroadcast(commentsCount, "");
					if (blogEntity != null) {
						blogEntity.setComments(commentsCount);
					}
				}
				JSONArray jsonArray = json.optJSONArray("data");
				if (jsonArray != null) {
					int m_list_nums = jsonArray.length();	
					if (m_list_nums > 0) {
						if (commentPage == 0 && replyList != null) {
							try {
								replyList.clear();
							} catch (Exception e) {
							}
						}
						commentPage++;
						for (int i = 0; i < m_list_nums; i++) {
							JSONObject Json = jsonArray.optJSONObject(i);
							if (Json != null) {
								CommentsInfo info = new CommentsInfo();
								info.id = Json.optString("id");
								if (StringUtil.isNotEmpty(info.id)) {
									info.content = Json.optString("content");
									info.userid = Json.optString("userid");
									info.avatar = Json.optString("avatar");
									info.nickname = Json.optString("nickname");
									info.avatar_verify = Json.optString("avatar_verify");
									info.vip_level = Json.optString("vip_level");
									info.replyto_userid = Json.optString("replyto_userid");
									info.replyto_nickname = Json.optString("replyto_nickname");
									info.dateline = Json.optString("dateline");
									info.blog_id = Json.optString("blog_id");
									info.id = Json.optString("id");
									info.status = StringUtil.toInt(Json.optString("status"));
									info.setType(0);
									if (replyList != null) {
										replyList.add(info);
									}
								}
							}
						}
						adapter.setComments(replyList);
						pinnedListView.setAdapter(adapter);
						if (commentScrollPos > 0 && isLoadMore != 0) {
							pinnedListView.setSelection(commentScrollPos + 1);	
						}
						showCommentTab(0);
						// Message 1 with the entry count shows the tab's list only when the count
						// is above 0.
						uiHandler.sendMessage(uiHandler.obtainMessage(1, Integer.valueOf(m_list_nums)));
					} else {
						// An empty page ends paging. On the first page it also clears old entries
						// and shows the empty text.
						commentsEnded = true;
						if (commentPage == 0) {
							if (replyList != null) {
								try {
									replyList.clear();
								} catch (Exception e) {
								}
							}
							uiHandler.sendMessage(uiHandler.obtainMessage(1, Integer.valueOf(m_list_nums)));
							showCommentTab(1);
						}
					}
					
					// Counts still missing after the answer fall back to the entity's values, so
					// setTabs never loses a count that the entity has.
					if (blogEntity != null) {
						if (StringUtil.isEmpty(joinsCount)) {
							joinsCount = blogEntity.getJoins();
						}
						if (StringUtil.isEmpty(praisesCount)) {
							praisesCount = blogEntity.getPraises();
						}
						if (StringUtil.isEmpty(commentsCount)) {
							commentsCount = blogEntity.getComments();
						}
					}
					if (adapter != null) {
						adapter.setTabs(this.joinsCount, commentsCount, tabIndex);
					}
				}
			}
		} catch (Exception e) {
			AppLogs.debug("===111111====e==" + e.getMessage());
		}
	}
	
	/**
	 * Parses a joins-tab answer into commentList. flag 1 marks a network answer: only then are the
	 * count read and joinPage advanced, so cached data never shifts the offset. Joins are stored
	 * as type 3 with delable 1 and their gold_num.
	 */
	private void handleCommentResponse(String result, JSONObject json, int flag, int isLoadMore) {
		try {
			if (StringUtil.isEmpty(result) && joinPage == 0) {
				result = AppPrefs.getCache("invite" + blogId + String.valueOf(joinPage));
			}
			if (!StringUtil.isEmpty(result)) {
				if (json == null) {
					json = JsonUtils.parseObject(result, false);
				}
				if (flag == 1) {
					String temppraises = json.optString("count");
					if (StringUtil.isNotEmpty(temppraises) && (praisesCount == null || !praisesCount.equals(temppraises))) {
						// A count of "0" leaves the previous joins count in place, but a broadcast
						// is still sent with the praisesCount already held.
						if (!"0".equals(temppraises)) {
							praisesCount = temppraises;
							joinsCount = temppraises;
						}
						sendRefreshBroadcast("", praisesCount);
						if (blogEntity != null) {
							blogEntity.setPraises(praisesCount);
							blogEntity.setJoins(joinsCount);
						}
					}
				}
				JSONArray jsonArray = json.optJSONArray("data");
				if (jsonArray != null) {
					int m_list_nums = jsonArray.length();
					if (m_list_nums > 0) {
						if (joinPage == 0) {
							try {
								commentList.clear();
								joinList.clear();
							} catch (Exception e) {
							}
						}
						if (flag == 1) {
							joinPage++;
						} 
						for (int i = 0; i < m_list_nums; i++) {
							JSONObject Json = jsonArray.optJSONObject(i);
							if (Json != null) {
								CommentsInfo info = new CommentsInfo();
								info.id = Json.optString("id");
								if (StringUtil.isNotEmpty(info.id)) {
									info.content = Json.optString("content");
									info.userid = Json.optString("userid");
									info.avatar = Json.optString("avatar");
									info.nickname = Json.optString("nickname");
									info.avatar_verify = Json.optString("avatar_verify");
									info.vip_level = Json.optString("vip_level");
									info.replyto_userid = Json.optString("replyto_userid");
									info.replyto_nickname = Json.optString("replyto_nickname");
									info.dateline = Json.optString("dateline");
									info.blog_id = Json.optString("blog_id");
									info.id = Json.optString("id");
									info.status = StringUtil.toInt(Json.optString("status"));
									info.setGold_num(Json.optString("gold_num"));
									info.setDelable(1);
									info.setType(3);
									if (commentList != null) {
										commentList.add(info);
									}
								}
							}
						}
						adapter.setComments(commentList);
						pinnedListView.setAdapter(adapter);
						if (replyScrollPos > 0 && isLoadMore != 0) {
							pinnedListView.setSelection(replyScrollPos + 1);	
						}
						uiHandler.sendMessage(uiHandler.obtainMessage(1, Integer.valueOf(m_list_nums)));
					} else {
						if (flag == 1) {
							joinsEnded = true;
							if (joinPage == 0) {
								if (commentList != null) {
									try {
										commentList.clear();
									} catch (Exception e) {
									}
								}
								uiHandler.sendMessage(uiHandler.obtainMessage(1, Integer.valueOf(m_list_nums)));
								adapter.setComments(commentList);
								showReplyTab(1);
							}
						}
					}
					
					if (blogEntity != null) {
						if (StringUtil.isEmpty(joinsCount)) {
							joinsCount = blogEntity.getJoins();
						}
						if (StringUtil.isEmpty(commentsCount)) {
							commentsCount = blogEntity.getComments();
						}
					}
					// When the server gives no count, the joins count falls back to this page's
					// size, so a page of 5 entries shows 5.
					if (m_list_nums > 0 && StringUtil.isEmpty(json.optString("count"))) {
						joinsCount = String.valueOf(m_list_nums);
						praisesCount = String.valueOf(m_list_nums);
					}
					if (adapter != null) {
						adapter.setTabs(this.joinsCount, commentsCount, tabIndex);
					}
				}
			}
		} catch (Exception e) {
			AppLogs.debug("==22222=====e==" + e.getMessage());
		}
	}

	/**
	 * Turns a watch-list answer into type 2 entries, with the friendliness value as their content,
	 * and stores each UserGuardInfo in the guard cache of the signed-in user. guardPage advances
	 * for any non-empty data array, even if parsing yields no entries. The tab count is updated
	 * only for a positive count.
	 */
	private void handleGuardListResponse(String result, JSONObject json) {
		try {
			if (!StringUtil.isEmpty(result)) {
				if (json == null) {
					json = JsonUtils.parseObject(result, false);
				}
				int watchCount;
				try {
					watchCount = json.optInt("count");
				} catch (Exception e) {
					watchCount = 0;
				}
				JSONArray jsonArray = json.optJSONArray("data");
				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						UserGuardCache guardCache = UserGuardCache.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid"));
						ArrayList<UserGuardInfo> list = new AdInfoParser().parseGuardList(blogOwnerId, result);
						guardCache.load(blogOwnerId);		
						if (list != null && list.size() > 0) {
							if (guardPage == 0) {
								guardList.clear();
							}
							for (int i = 0; i < list.size(); i++) {
								UserGuardInfo info = list.get(i);
								if (info != null) {
									CommentsInfo info2 = new CommentsInfo();
									info2.setAvatar(info.getAvatar());
									info2.setNickname(info.getNickname());
									info2.setUserid(info.getUserid());
									info2.setContent(info.getFriendly());
									info2.setType(2);
									guardList.add(info2);
									guardCache.put(blogOwnerId, info);															
								}
							}
						}
						guardPage++;
						adapter.setComments(guardList);
						if (adapter != null && watchCount > 0) {
							adapter.setTabsWithWatch(this.joinsCount, this.commentsCount, String.valueOf(watchCount), tabIndex);
						}
					} else {
						guardsEnded = true;
						if (guardPage == 0) {
							if (guardList != null) {
								try {
									guardList.clear();
								} catch (Exception e) {
								}
							}
							adapter.setComments(guardList);
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogs.debug("==33333=====e==" + e.getMessage());
		}
	}

	/**
	 * Tells the opening list which row changed, with the new comment or praise count and the join
	 * and praise state. listPosition is 0 or more only when an entity was passed in, so blogEntity
	 * is set whenever this sends.
	 */
	private void sendRefreshBroadcast(String temp_com, String temp_praise) {
		if (listPosition >= 0) {
			Intent intent = new Intent("com.elvoria.invite.enroll.comment.action");
			intent.putExtra("event_tag", 100);
			intent.putExtra("position", listPosition);
			intent.putExtra("coms", temp_com);
			intent.putExtra("praises", temp_praise);
			intent.putExtra("is_praised", blogEntity.getIs_praise());
			intent.putExtra("is_joined", blogEntity.getIs_join());
			ApplicationBase.context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Shows tab layout 1 and hides layout 2. nums 1 shows its empty text, and any other value
	 * shows its list.
	 */
	final void showCommentTab(int nums) {
		if (tabListLayout1 != null) {
			tabListLayout1.setVisibility(View.VISIBLE);
		}
		if (tabListLayout2 != null) {
			tabListLayout2.setVisibility(View.GONE);
		}
		if (nums == 1) {
			if (commentListView != null) {
				commentListView.setVisibility(View.GONE);
			}
			if (emptyTextA != null) {
				emptyTextA.setVisibility(View.VISIBLE);
			}
		} else {
			if (commentListView != null) {
				commentListView.setVisibility(View.VISIBLE);
			}
			if (emptyTextA != null) {
				emptyTextA.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The same for tab layout 2: nums 1 shows its empty text, and any other value shows its list.
	 */
	final void showReplyTab(int nums) {
		if (tabListLayout1 != null) {
			tabListLayout1.setVisibility(View.GONE);
		}
		if (tabListLayout2 != null) {
			tabListLayout2.setVisibility(View.VISIBLE);
		}
		if (nums == 1) {
			if (replyListView != null) {
				replyListView.setVisibility(View.GONE);
			}
			if (emptyTextB != null) {
				emptyTextB.setVisibility(View.VISIBLE);
			}
		} else {
			if (replyListView != null) {
				replyListView.setVisibility(View.VISIBLE);
			}
			if (emptyTextB != null) {
				emptyTextB.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Binds every header view from blogEntity. Gender "1" and "2" choose an icon, and empty or "3"
	 * clears it. Status "0" to "4" pick a label and colour. The age text is written into the
	 * gender view.
	 */
	final void bindHeaderView() {
		if (blogEntity != null) {
			if (!StringUtil.isEmpty(blogEntity.getAvatar())) {
				ImageLoader.getInstance().displayImage(blogEntity.getAvatar(), avatarImage, avatarOptions);
			} else {
				avatarImage.setBackgroundResource(R.drawable.ms_common_def_header_square);
			}
			nameText.setText(blogEntity.getNickname());

			if (!StringUtil.isEmpty(blogEntity.getGender()) && !blogEntity.getGender().equals("3")) {
				if (blogEntity.getGender().equals("1")) {
					genderText.setBackgroundResource(R.drawable.ms_male_icon_small);
				} else if (blogEntity.getGender().equals("2")) {
					genderText.setBackgroundResource(R.drawable.ms_female_icon_small);
				}
			} else {
				genderText.setBackgroundDrawable(null);
			}

			if (!StringUtil.isEmpty(blogEntity.getStatus())) {
				if ("0".equals(blogEntity.getStatus())) {
					stateText.setText("进行中");
					stateText.setTextColor(ResourceUtil.getColor2(R.color.inviting_text_color));
				} else if ("1".equals(blogEntity.getStatus())) {
					stateText.setText("报名结束");
					stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				} else if ("2".equals(blogEntity.getStatus())) {
					stateText.setText("已取消");
					stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				} else if ("3".equals(blogEntity.getStatus())) {
					stateText.setText("已删除");
					stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				} else if ("4".equals(blogEntity.getStatus())) {
					stateText.setText("已完成");
					stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				}
			}
			
			if (!StringUtil.isEmpty(blogEntity.getAge())) {
				genderText.setText(blogEntity.getAge());
			} else {
				genderText.setText("");
				ageText.setVisibility(View.GONE);
			}

			if (StringUtil.isNotEmpty(blogEntity.getDescription())) {
				descText.setText(blogEntity.getDescription());
				descText.setVisibility(View.VISIBLE);
			} else {
				descText.setVisibility(View.GONE);
			}
			String audioLen = blogEntity.getSoundtime();
			if (StringUtil.isNotEmpty(audioLen)) {
				soundDuration = Long.parseLong(audioLen);
			}
			
			if (!StringUtil.isEmpty(blogEntity.getSignsound())) {
				signSoundLayout.setVisibility(View.VISIBLE);
				String sst = blogEntity.getDuration();
				// The sound pill widens for durations of three or more characters, so "9" and "59"
				// keep the normal width and "120" gets the expanded one.
				ViewGroup.LayoutParams params = signSoundLayout.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(
						(sst.length() < 3) ? R.dimen.list_view_sound_sign_layout_width
								: R.dimen.list_view_sound_sign_layout_expand_width);
				signSoundLayout.setLayoutParams(params);
				if (!StringUtil.isEmpty(sst)) {
					signSoundText.setVisibility(View.VISIBLE);
					signSoundText.setText(getString(
							R.string.format_audio_sign_text, sst));
				} else {
					signSoundText.setVisibility(View.GONE);
				}
			} else {
				signSoundLayout.setVisibility(View.GONE);
			}
			
			if (StringUtil.isNotEmpty(blogEntity.getSignsound())) {
				signSoundLayout.setVisibility(View.VISIBLE);
			} else {
				signSoundLayout.setVisibility(View.GONE);
			}
			if (blogEntity.getAvatar_verify().equals("1")) {
				verifyImage.setVisibility(View.VISIBLE);
				verifyImage.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
			} else {
				verifyImage.setVisibility(View.GONE);
			}
			// Any non-empty vip_type other than "0" shows the VIP badge: "2" diamond, "3" black
			// with dark text, and anything else gold.
			if (!StringUtil.isEmpty(blogEntity.getVip_type())
					&& !blogEntity.getVip_type().equals("0")) {
				vipLayout.setVisibility(View.VISIBLE);
				vipText.setVisibility(View.VISIBLE);
				nameText.setTextColor(Color.RED);
				vipText.setText(blogEntity.getVip_level());
				if (!StringUtil.isEmpty(blogEntity.getVip_type())) {
					vipText.setTextColor(ResourceUtil.getColor2(R.color.white));
					if ("2".equals(blogEntity.getVip_type())) {
						vipText.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_diamond_icon));
					} else if ("3".equals(blogEntity.getVip_type())) {
						vipText.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_black_icon));
						vipText.setTextColor(ResourceUtil.getColor2(R.color.vip_black_text_color));
					} else {
						vipText.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_gold_icon));
					}
				}
			} else {
				vipLayout.setVisibility(View.GONE);
				nameText.setTextColor(Color.BLACK);
			}
			if (!StringUtil.isEmpty(blogEntity.getCar_verify())
					&& "1".equals(blogEntity.getCar_verify())) {
				carImage.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(blogEntity.getCar_img())) {
					ImageLoader.getInstance().displayImage(blogEntity.getCar_img(), carImage, imageOptions);
				} else {
					carImage.setBackgroundResource(R.drawable.lp_vehicle_icon);
				}
			} else {
				carImage.setVisibility(View.INVISIBLE);
			}
			// This runs after the VIP block, so the name's final colour always comes from this
			// selector resource.
			nameText.setTextColor(ResourceUtil.getColor2(R.color.name_main_list_selector));
			if (!StringUtil.isEmpty(blogEntity.getDateline())) {
				publicTimeText.setText(blogEntity.getDateline());
			} else {
				publicTimeText.setText("");
			}
			if (StringUtil.isNotEmpty(blogEntity.getGifts()) && !"0".equals(blogEntity.getGifts())) {
				giftsText.setText(blogEntity.getGifts());
			}
			if ("1".equals(blogEntity.getIs_join())) {
				enrollIcon.setBackgroundResource(R.drawable.date_interaction_enroll_h);
			} else {
				enrollIcon.setBackgroundResource(R.drawable.date_interaction_enroll);
			}
			if (StringUtil.isNotEmpty(joinsCount) && !joinsCount.equals("0")) {
				enrollCountText.setText(joinsCount);
			}
			if (StringUtil.isNotEmpty(commentsCount) && !commentsCount.equals("0")) {
				commentsTextView.setText(commentsCount);
			}
			
			if (StringUtil.isNotEmpty(blogEntity.getTypeimg_url())) {
				ImageLoader.getInstance().displayImage(blogEntity.getTypeimg_url(), typeImage, imageOptions);
			}
			typeText.setText(blogEntity.getTypename());
			descriptionText.setText(blogEntity.getDescription());
			addressText.setText(blogEntity.getActivity_address());
			timeText.setText(blogEntity.getActivity_datetime());
			buyerText.setText(blogEntity.getActivity_payor());
			sexText.setText(blogEntity.getActivity_gender());
			
			// Up to three gifts show as image plus "name xN". One, two or three gifts show that
			// many lines. For other sizes the first three gifts are filled in and the line
			// visibility is left unchanged.
			List<Gift> giftlist = blogEntity.getGiftlist();
			if (giftlist != null) {
				int size = giftlist.size();
				if (size != 0) {
					giftText.setVisibility(View.VISIBLE);
					giftLayout.setVisibility(View.VISIBLE);
					if (size > 0) {
						if (StringUtil.isNotEmpty(giftlist.get(0).getImage())) {
							ImageLoader.getInstance().displayImage(giftlist.get(0).getImage(), giftImage1, imageOptions);
						}
						giftText1.setText(new StringBuilder(String.valueOf(giftlist.get(0).getName())).append(" x").append(giftlist.get(0).getNum()).toString());
					}
					if (size >= 2) {
						if (StringUtil.isNotEmpty(giftlist.get(1).getImage())) {
							ImageLoader.getInstance().displayImage(giftlist.get(1).getImage(), giftImage2, imageOptions);
						}
						giftText2.setText(new StringBuilder(String.valueOf(giftlist.get(1).getName())).append(" x").append(giftlist.get(1).getNum()).toString());
					}
					if (size >= 3) {
						if (StringUtil.isNotEmpty(giftlist.get(2).getImage())) {
							ImageLoader.getInstance().displayImage(giftlist.get(2).getImage(), giftImage3, imageOptions);
						}
						giftText3.setText(new StringBuilder(String.valueOf(giftlist.get(2).getName())).append(" x").append(giftlist.get(2).getNum()).toString());
					}
					if (size == 1) {
						giftLine1.setVisibility(View.VISIBLE);
						giftLine2.setVisibility(View.GONE);
						giftLine3.setVisibility(View.GONE);
					} else if (size == 2) {
						giftLine1.setVisibility(View.VISIBLE);
						giftLine2.setVisibility(View.VISIBLE);
						giftLine3.setVisibility(View.GONE);
					} else if (size == 3) {
						giftLine1.setVisibility(View.VISIBLE);
						giftLine2.setVisibility(View.VISIBLE);
						giftLine3.setVisibility(View.VISIBLE);
					}
				} else {
					giftText.setVisibility(View.GONE);
					giftLayout.setVisibility(View.GONE);
				}
			} else {
				giftText.setVisibility(View.GONE);
				giftLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * All UI updates from callbacks pass through here. 0 downloads the sign sound; 1 reveals a
	 * non-empty list; 2 animates the list sound icon; 3 and 10 play or stop the sign sound; 4
	 * shows a toast; 5 records this user's join; 6, 11, 12 and 13 set the adapter's agreed mode; 7
	 * cancels; 8 deletes and closes; 9 swaps the sign-sound icon; 14 opens the recharge prompt.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				downloadSignSound();
				break;
			case 1:
				if (message.obj != null) {
					if (message.obj instanceof Integer) {
						if ((Integer) message.obj > 0) {
							if (tabIndex == 1) {
								showReplyTab(0);
							} else {
								showCommentTab(0);
							}
						}
					}
				}
				break;
			case 2:
				if (message.obj != null) {
					if (soundPlayIcon != null) {
						if ((Boolean) message.obj) {
							AnimationDrawable frameAnim = (AnimationDrawable) ApplicationBase.context.getResources().getDrawable(R.drawable.list_dynamic_sound_play2);
							frameAnim.setOneShot(false);
							soundAnimIcon.setBackgroundDrawable(frameAnim);
							frameAnim.start();
							soundAnimIcon.setVisibility(View.VISIBLE);
							soundPlayIcon.setVisibility(View.GONE);
						} else {
							soundAnimIcon.setBackgroundDrawable(null);
							soundAnimIcon.setVisibility(View.GONE);
							soundPlayIcon.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 3:
				if (message.obj != null) {
					// true plays the downloaded file, or downloads it first when there is none.
					// false broadcasts event_tag 1 so that other screens know, then stops
					// playback.
					if ((Boolean) message.obj) {
						if (!StringUtil.isEmpty(signSoundPath)) {
							isSoundPlaying = true;
							playSignSound(signSoundPath);
						} else {
							isSoundPlaying = false;
							downloadSignSound();
						}
					} else {
						Intent intent = new Intent("com.elvoria.view.action_sound_play_operate.action");
						intent.putExtra("event_tag", 1);
						ApplicationBase.context.sendBroadcast(intent);
						Invite_Details_Activity.this.stopPlayback();
					}
				}
				break;
			case 4:
				String errorStr = (String) message.obj;
				// A blank message falls back to the generic network-response text.
				if (StringUtil.isBlank(errorStr)) {
					ToastUtil.show(Invite_Details_Activity.this,
							ResourceUtil.getString2(R.string.http_network_response), 1);
				} else {
					ToastUtil.show(Invite_Details_Activity.this, errorStr, 1);
				}
				break;
			case 5:
				if (blogEntity != null) {
					blogEntity.setIs_join("1");
				}
				// The join count rises by one, for example "3" to "4", then the joins list reloads
				// from page 0 so the new entry appears.
				int size_enroll = StringUtil.toInt(blogEntity.getJoins());
				size_enroll++;
				joinsCount = String.valueOf(size_enroll);
				blogEntity.setJoins(joinsCount);
				if (StringUtil.isNotEmpty(joinsCount) && !joinsCount.equals("0")) {
					enrollCountText.setText(joinsCount);
				}
				if (enrollIcon != null) {
					enrollIcon.setBackgroundResource(R.drawable.date_interaction_enroll_h);
				}
				loadJoinOrCommentList(0);
				break;
			case 6:
				// Marks the entry with the same id as agreed (status 1) and switches the adapter
				// to agreed mode 1. The search stops at the first match.
				CommentsInfo info = (CommentsInfo) message.obj;
				if (info != null) {
					if (adapter != null) {
						adapter.agreed = 1;
					}
					if (commentList != null) {
						int len = commentList.size();
						for (int i = 0; i < len; i++) {
							CommentsInfo info2 = commentList.get(i);
							if (info2 != null) {
								if (info.getId().equals(info2.getId())) {
									info2.setStatus(1);
									break;
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 7:
				if (blogEntity != null) {
					// Status "2" is cancelled. event_tag 98 tells the opening list about it, and
					// code 8 sends 99 and closes the page.
					blogEntity.setStatus("2");
					stateText.setText("已取消");
					sendEnrollBroadcast(blogEntity, 98);
				}
				break;
			case 8:
				if (blogEntity != null) {
					sendEnrollBroadcast(blogEntity, 99);
					finish();
				}
				break;
			case 9:
				if (message.obj != null) {
					if ((Boolean) message.obj) {
						signSoundPlayImage.setVisibility(View.GONE);
						signSoundAnimImage.setVisibility(View.VISIBLE);
						AnimationDrawable frameAnim = (AnimationDrawable) ApplicationBase.context.getResources().getDrawable(R.drawable.list_signsound_play);
						frameAnim.setOneShot(false);
						signSoundAnimImage.setBackgroundDrawable(frameAnim);
						frameAnim.start();
					} else {
						signSoundPlayImage.setVisibility(View.VISIBLE);
						signSoundAnimImage.setVisibility(View.GONE);
					}
				}
				break;
			case 10:
				if (message.obj != null) {
					if ((Boolean) message.obj) {
						if (!StringUtil.isEmpty(signSoundPath)) {
							isSoundPlaying = true;
							playSignSound(signSoundPath);
						} else {
							isSoundPlaying = false;
							downloadSignSound();
						}
					} else {
						Intent intent = new Intent("com.elvoria.view.action_sound_play_operate.action");
						intent.putExtra("event_tag", 1);
						ApplicationBase.context.sendBroadcast(intent);
						Invite_Details_Activity.this.stopPlayback();
					}
				}
				break;
			case 11:
				CommentsInfo info3 = (CommentsInfo) message.obj;
				if (info3 != null) {
					if (adapter != null) {
						adapter.agreed = 3;
					}
					if (commentList != null) {
						int len = commentList.size();
						for (int i = 0; i < len; i++) {
							CommentsInfo info2 = commentList.get(i);
							if (info2 != null) {
								if (info3.getId().equals(info2.getId())) {
									info2.setStatus(1);
									break;
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 12:
				if (adapter != null) {
					adapter.agreed = 3;
				}
				adapter.notifyDataSetChanged();
				break;
			case 13:
				if (adapter != null) {
					adapter.agreed = 2;
				}
				adapter.notifyDataSetChanged();
				break;
			case 14:
				// Empty content opens nothing. Otherwise a two-button alert activity is launched
				// with giftDetail as its source.
				String content = (String) message.obj;
				if (StringUtil.isNotEmpty(content)) {
					Intent intent = new Intent(Invite_Details_Activity.this,
							AlertDialogActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("from", "giftDetail");
					intent.putExtra("title", "温馨提示");
					intent.putExtra("content", content);
					intent.putExtra("ok_text", "去充值");
					intent.putExtra("cancel_text", "取消");
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the views wired in onCreate. Avatar and name open the owner's profile. The sound
	 * pill stores the new play state in dy_play_control before toggling. The gift area opens the
	 * gift shop with index 7. Enrolling is refused for one's own invite and for a second join.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.sendbutton:
				if (inputMode >= 0) {
					sendComment();
				} else {
					showTextTooLongDialog();
				}
				break;
			case R.id.imageView:
			case R.id.nameTextView:
				Intent updateIntent = new Intent(Invite_Details_Activity.this, UserInfoDetailActivity.class);
				updateIntent.putExtra("userid", blogOwnerId);
				launchActivity(updateIntent);
				break;
			case R.id.rl_user_signsound:
				AppPrefs.setBoolean("dy_play_control", !isSoundPlaying);
				toggleSignSound(0);
				break;
			case R.id.dynamic_detail_tab1:
				AppLogs.debug("===点击事件===TAB1===");
				break;
			case R.id.dynamic_detail_tab2:
				AppLogs.debug("===点击事件===TAB2===");
				break;
			case R.id.layout_blog_send_gift:
				Intent intent = new Intent(Invite_Details_Activity.this, GiftShopActivity.class);
				intent.putExtra("userId", blogOwnerId);
				intent.putExtra("index", 7);
				intent.putExtra("type", "2");
				intent.putExtra("type_id", blogEntity.getId());
				startActivity(intent);
				break;
			case R.id.layout_blog_comment:
				// The keyboard opens 100 ms later, so the click has finished before the input
				// takes focus.
				inputEditText.postDelayed(new Runnable() {
					@Override
					public void run() {
						KeyboardUtil.showKeyboard(Invite_Details_Activity.this, inputEditText);
					}
				}, 100L);
				break;
			case R.id.layout_blog_enroll:
				if (blogEntity != null) {
					if (blogEntity.getUserid().equals(ApplicationBase.currentUser.getUserid())) {
						ToastUtil.show(Invite_Details_Activity.this, "不能报名自己的邀约", 1);
					} else {
						if ("1".equals(blogEntity.getIs_join())) {
							ToastUtil.show(Invite_Details_Activity.this, "您已报名,不可重复报名", 1);
						} else {
							showEnrollDialog();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * mode 2 unfollows and any other mode follows the user. FollowCallback handles the answer, and
	 * its Cancelable replaces the one in httpCallback.
	 */
	void followUser(final String user_id, final int mode) {
		RequestParams params = null;
		if (mode == 2) {
			params = new RequestParams("http://friend.dating.example/delfollow.php");
		} else {
			params = new RequestParams("http://friend.dating.example/addfollow.php");
		}
		HttpClient.addCommonParams(params);
		params.addBodyParameter("userid", user_id);
		params.setCacheMaxAge(0L);
		httpCallback = x.http().get(params, new FollowCallback(this));
	}

	/**
	 * Replaces blogEntity with the parsed detail, broadcasts that the blog info changed and
	 * rebinds everything. Counts are taken from the new entity, and praises follow the join count.
	 * Status "1" moves the adapter to agreed mode 2 (message 13), and "4" to mode 3 (message 12).
	 */
	private void handleBlogDetailResponse(String jsonString, JSONObject json) {
		if (json != null && jsonString != null) {
			BlogEntity blogEntity2 = (BlogEntity) AppGlobals.GsonHelper.fromJson(jsonString, new TypeToken<BlogEntity>() {}.getType());
			if (blogEntity2 != null) {
				blogEntity = blogEntity2;
				if ("hot".equals(blogType) && DynamicActivity.hotBlogList != null) {
					try {
						DynamicActivity.hotBlogList.get(listPosition);
					} catch (Exception e) {
					}
				} else if (DynamicActivity.newBlogList != null) {
					try {
						DynamicActivity.newBlogList.get(listPosition);
					} catch (Exception e) {
					}
				}
				sendBroadcast(new Intent("com.elvoria.update.blog.info.action"));
				bindBlogData();
				giftsCount = json.optString("gifts");
				bindHeaderView();
				if (blogEntity != null) {
					commentsCount = blogEntity.getComments();
					praisesCount = blogEntity.getJoins();
					joinsCount = blogEntity.getJoins();
				}
				if (adapter != null) {
					adapter.setTabsWithWatch(joinsCount, commentsCount, blogEntity.getWatchmans(), tabIndex);
				}
				if (adapter != null) {
					adapter.setBlogUserid(blogUserId);
				}
				if ("1".equals(blogEntity.getStatus())) {
					uiHandler.sendEmptyMessage(13);
				} else if ("4".equals(blogEntity.getStatus())) { //已完成
					uiHandler.sendEmptyMessage(12);
				}
			}
		}
	}

	private void showCompleteDialog(final CommentsInfo info) {
		CustomizeDialog customizeDialogs = new CustomizeDialog(Invite_Details_Activity.this);
		customizeDialogs.setTitle("温馨提示");
		// The owner and the other party get different texts about where the gifts go. Only the
		// confirm button calls completeInvite.
		if (ApplicationBase.loginUser != null && blogEntity != null
				&& StringUtil.isNotEmpty(blogEntity.getUserid()) && blogEntity.getUserid().equals(ApplicationBase.loginUser.getUserid())) {
			customizeDialogs.setMessage("确定完成本次邀约交易后，如有悬赏礼物将会立即到达对方账户。确认完成吗？");
		} else {
			customizeDialogs.setMessage("确定完成本次邀约交易后，如有带礼物报名将会立即到达对方账户。确认完成吗？");
		}
		customizeDialogs.setCancelable(true);
		customizeDialogs.setButtons("完成", "取消", null);
		customizeDialogs.setButtonType(CustomzieHelp.DialogType.ok_cancel, new CustomizeDialog.OnDialogPickListener() {
			@Override
			public void onDialogPick(CustomzieHelp.DialogPick pickType, CustomizeDialog thisDialogs, Object tag1, Object tag2) {
				if (CustomzieHelp.DialogPick.ok.equals(pickType)) {
					completeInvite(info);
				}
			}
		});
		customizeDialogs.show();
	}
	
	/** The detail's callback (DetailLoadCallback): an answer came (true), or none (false). */
	static void setLoadingState(Invite_Details_Activity activity, boolean loaded) {
		activity.detailLoaded = loaded;
		activity.onDetailLoaded(loaded);
	}
	
	/** The detail's callback (DetailLoadCallback) with an accepted answer: binds its data. */
	static void handleResponse(Invite_Details_Activity activity, String result, JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			activity.handleBlogDetailResponse(data.toString(), data);
		}
	}
	
	/**
	 * Stamps the pull-to-refresh label with the current time as MM-dd HH:mm, and ends the refresh
	 * animation either way. Success shows the content; failure hides the input and shows the
	 * network error.
	 */
	private void onDetailLoaded(boolean success) {
		isLoading = false;
		if (commentListView != null && success) {
			long currentTimeMillis = System.currentTimeMillis();
			String label = 0L == currentTimeMillis ? "" : timeFormat.format(new Date(currentTimeMillis));
			commentListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
		finishRefresh(2);
		if (success) {
			showState(1);
		} else {
			if (inputLayout != null) {
				inputLayout.setVisibility(View.GONE);
			}
			showState(2);
		}
	}
	
	protected final void showTextTooLongDialog() {
		CustomizeDialog customizeDialogs = new CustomizeDialog(Invite_Details_Activity.this);
		customizeDialogs.setMessage("你输入的文字超过了规定的字数,请重新编辑");
		customizeDialogs.setCancelable(true);
		customizeDialogs.setButtons(getString(R.string.dialog_ok), null, null);
		customizeDialogs.setButtonType(CustomzieHelp.DialogType.ok, new CustomizeDialog.OnDialogPickListener() {
			@Override
			public void onDialogPick(CustomzieHelp.DialogPick pickType, CustomizeDialog thisDialogs, Object tag1, Object tag2) {
				CustomzieHelp.DialogPick.ok.equals(pickType);
			}
		});
		customizeDialogs.show();
	}

	/**
	 * Offers five report reasons with ids 1 to 5. ReportMenuListener receives the choice.
	 */
	private void showReportDialog() {
		ListMenuDialog menu = new ListMenuDialog(Invite_Details_Activity.this);
		List<DialogItem> list = new ArrayList<DialogItem>();
		DialogItem item = new DialogItem(1, "恶意骚扰");
		DialogItem item2 = new DialogItem(2, "色情信息");
		DialogItem item3 = new DialogItem(3, "性别不符");
		DialogItem item4 = new DialogItem(4, "垃圾广告");
		DialogItem item5 = new DialogItem(5, "盗用他人资料");
		list.add(item);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		list.add(item5);
		menu.setItems(list, false);
		menu.setTitle("选择举报的原因");
		menu.setOnMenuClickListener(new ReportMenuListener(this));
		menu.show();
	}

	private void sendComment() {
		String input = inputEditText.getText().toString();
		if (StringUtil.isNotEmpty(input)) {
			if (isSending) {
				return;
			} else {
				isSending = true;
			}
			String hintString = null;
			String hintString2 = null;
			if (StringUtil.isNotEmpty(replyNickname)) {
				hintString = "@" + replyNickname + ":";
				hintString2 = "@" + replyNickname;
			}
			if ((!StringUtil.isEmpty(hintString) && hintString.equals(input))
					|| (!StringUtil.isEmpty(hintString2) && hintString2.equals(input))) {
				ToastUtil.show(Invite_Details_Activity.this, "请填写评论内容", 1);
				isSending = false;
				return;
			} else {
				if (StringUtil.isNotEmpty(replyNickname) && input.indexOf("@" + replyNickname + ":") >= 0) {
					commentContent = input.replace("@" + replyNickname + ":", "");
				} else if (StringUtil.isNotEmpty(replyNickname) && input.indexOf("@" + replyNickname) >= 0) {
					commentContent = input.replace("@" + replyNickname, "");
				} else {
					commentContent = input;
				}
				if (StringUtil.isEmpty(commentContent)) {
					ToastUtil.show(Invite_Details_Activity.this, "请填写评论内容", 1);
					isSending = false;
					return;
				}
				RequestParams params = new RequestParams(
						"http://activity.dating.example/comment_publish.php");
				HttpClient.addCommonParams(params);
				params.addBodyParameter("activity_id", blogId);
				params.addBodyParameter("content", commentContent);
				params.addBodyParameter("replyto_userid", replyUserId);
				x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject json_3 = JsonUtils.parseObject(result, false);
						if (json_3 != null) {
							int code_3 = json_3.optInt("errno");
							if (code_3 == 0) {
								String commentid = json_3.optString("id");
								String tempdate = json_3.optString("datetime");
								// The server's comment id and time are used to show the comment
								// locally, without reloading the list.
								addLocalComment(commentid, tempdate);
								isSending = false;
							} else {
								ToastUtil.show(Invite_Details_Activity.this, json_3.optString("content"), 1);
								isSending = false;
							}
						} else {
							ToastUtil.show(
									Invite_Details_Activity.this,
									ResourceUtil.getString2(R.string.http_network_response), 1);
							isSending = false;
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastUtil.show(Invite_Details_Activity.this,
								ResourceUtil.getString2(R.string.http_network_response), 1);
						isSending = false;
						HttpClient.reportError(ex);
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						isSending = false;
					}
				});
			}
		}
	}
	
	/**
	 * Builds the new comment from the user snapshot taken in onCreate and puts it at the top of
	 * replyList. The count goes up by one ("7" becomes "8", empty becomes "1") and is broadcast
	 * with event_tag 2. The reply target is cleared, the keyboard is hidden and, 100 ms later, the
	 * list returns to the top.
	 */
	private void addLocalComment(String commentid, String dateline) {
		CommentsInfo info = new CommentsInfo();
		info.id = commentid;
		info.content = commentContent;
		info.userid = myUserId;
		info.nickname = myNickname;
		info.avatar = myAvatar;
		info.avatar_verify = myAvatarVerify;
		info.vip_level = myVipLevel;
		info.replyto_userid = replyUserId;
		info.replyto_nickname = replyNickname;
		info.dateline = dateline;
		info.blog_id = blogId;
		info.setType(0);
		if (replyList != null) {
			// Switches from the empty text to the list when this is the first comment shown.
			if (replyList.size() == 0) {
				if (tabIndex == 1) {
					showReplyTab(0);
				} else {
					showCommentTab(0);
				}
			}
			replyList.add(0, info);
		}
		if (inputEditText != null) {
			inputEditText.setHint("写评论");
			inputEditText.setText("");
		}
	
		if (StringUtil.isNotEmpty(commentsCount)) {
			commentsCount = String.valueOf(StringUtil.toInt(commentsCount) + 1);
			commentsTextView.setText(commentsCount);
		} else {
			commentsCount = "1";
			commentsTextView.setText(commentsCount);
		}
		
		Intent intent = new Intent("com.elvoria.invite.enroll.comment.action");
		intent.putExtra("event_tag", 2);
		intent.putExtra("blog_info", info);
		sendBroadcast(intent);
		if (adapter != null) {
			// Only the comments tab is pointed back at replyList; other tabs keep their list and
			// just get the new count.
			if (tabIndex == 1) {
				adapter.setComments(replyList);
			}
			adapter.setTabs(this.joinsCount, commentsCount, tabIndex);
		}
		replyNickname = "";
		replyUserId = "";
		commentContent = "";
		inputEditText.post(new HideKeyboardTask(this));
		inputEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pinnedListView != null) {
					pinnedListView.setSelection(0);
				}
			}
		}, 100L);
	}
	
	/**
	 * entity only decides whether anything is sent; blog_info always carries the blogEntity field.
	 */
	private void sendEnrollBroadcast(BlogEntity entity, int action) {
		if (entity != null) {
			Intent intent = new Intent("com.elvoria.invite.enroll.comment.action");
			intent.putExtra("event_tag", action);
			intent.putExtra("blog_info", blogEntity);
			sendBroadcast(intent);
		}
	}
	
	/** 编辑框输入监听 */
	public class EditWatchText implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Any text makes send clickable and highlighted, and empty text disables it again.
			String input = s.toString();
			if (StringUtil.isNotEmpty(input)) {
				if (sendButton != null) {
					sendButton.setClickable(true);
					sendButton.setPressed(true);
					sendButton
							.setBackgroundResource(R.drawable.btn_text_color_selectmall);
				}
			} else {
				if (sendButton != null) {
					sendButton.setClickable(false);
					sendButton.setPressed(false);
					sendButton.setBackgroundResource(R.drawable.btn_text_color_canot_select);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * The top-bar handler. Its more menu always offers the details item (id 2). The follow item
	 * (id 1) appears only once the detail has answered, and the owner also gets cancel (4) and
	 * delete (3). BlogMenuListener acts on the chosen id.
	 */
	public void onClick(View v) {
		DialogItem editMe2 = null;
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.rightButton:
			ListMenuDialog menu = new ListMenuDialog(this);
			List<DialogItem> list = new ArrayList<DialogItem>();
			DialogItem followItem = isFollowed.booleanValue() ? new DialogItem(1, "取消关注") : new DialogItem(1, "关注");
			DialogItem reportUser = new DialogItem(2, "查看详情");
			DialogItem editMe;
			if (blogEntity != null && ApplicationBase.loginUser != null
					&& blogEntity.getUserid().equals(ApplicationBase.loginUser.getUserid())) {
				editMe = new DialogItem(4, "取消邀约");
				editMe2 = new DialogItem(3, "删除邀约");
			} else {
				editMe = null;
			}
			list.add(reportUser);
			if (detailLoaded) {
				list.add(followItem);
			}
			if (editMe != null) {
				list.add(editMe);
			}
			if (editMe2 != null) {
				list.add(editMe2);
			}
			menu.setItems(list, false);
			menu.setTitle("更多操作");
			menu.setOnMenuClickListener(new BlogMenuListener(this));
			menu.show();
			break;
		case R.id.button_gift:
			if (StringUtil.isNotEmpty(blogUserId)) {
				Intent intent = new Intent(this, GiftShopActivity.class);
				intent.putExtra("userId", blogUserId);
				intent.putExtra("index", 7);
				intent.putExtra("type", "2");
				intent.putExtra("type_id", blogEntity.getId());
				startActivity(intent);
			}
			break;
		case R.id.button_chat:
			if (StringUtil.isNotEmpty(blogUserId)) {
				// The user id "8000" opens ChatActivity; any other user id opens NewChatActivity
				// with an empty distance.
				if (blogUserId != null && blogUserId.equals("8000")) {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userid", blogUserId);
					startActivity(intent);
				} else {
					String user_id = blogUserId;
					Intent intent = new Intent(this, NewChatActivity.class);
					intent.putExtra("userid", user_id);
					intent.putExtra("distance", "");
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies updates sent by other screens: a new comment count (tag 1), a sign-sound stop (tag
	 * 2), gifts sent, a gift-backed join, and a share (tag 103) of this same blog.
	 */
	private final class DetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int model = intent.getIntExtra("event_tag", -1);
			if ("com.elvoria.dynamic.details.action".equals(intent.getAction())) {
				switch (model) {
				case 1:
					String nums = intent.getStringExtra("dynamic_nums");
					if (StringUtil.isNotEmpty(nums) && commentsTextView != null) {
						commentsCount = nums;
						commentsTextView.setText(commentsCount);
					}
					break;
				default:
					break;
				}
			} else if ("com.elvoria.view.action_sound_play_operate.action".equals(intent.getAction())) {
				if (model == 2) {
					isSoundPlaying = false;
					Message msg = new Message();
					msg.what = 9;
					msg.obj = false;
					uiHandler.sendMessage(msg);
				}
			} else if ("com.elvoria.seng.blog.gift.action".equals(intent.getAction())) {
				int gift_num = intent.getIntExtra("gift_num", -1);
				if (gift_num > 0 && blogEntity != null) {
					// The sent gifts are added to the total, so "3" plus 2 gives "5". The joins
					// list then reloads from page 0, even when gift_num is missing.
					int size_gift = StringUtil.toInt(blogEntity.getGifts()) + gift_num;
					blogEntity.setGifts(String.valueOf(size_gift));
					if (StringUtil.isNotEmpty(blogEntity.getGifts())
							&& !"0".equals(blogEntity.getGifts())) {
						giftsText.setText(blogEntity.getGifts());
					}
				}
				loadJoinOrCommentList(0);
			} else if ("com.elvoria.view.action_watch_list_change".equals(intent.getAction())) {
				AppLogs.debug("====详情页面==更新贡献榜======");
			} else if ("com.elvoria.intent.action.GIFT_JOIN_REFRESH".equals(intent.getAction())) {
				Gift gift = (Gift) intent.getSerializableExtra("gift");
				if (gift != null) {
					// A gift picked in the shop becomes a join with that gift's id and count.
					joinActivity(blogEntity.getId(), gift.getId(), gift.getNum());
				}
			} else if ("com.elvoria.dynamic.newopreate.action".equals(intent.getAction()) && model == 103) {
				String blogid = intent.getStringExtra("share_blog_id");
				if (StringUtil.isNotEmpty(blogid) && 
						blogEntity != null && blogEntity.getId() != null && blogEntity.getId().equals(blogid)) {
					blogEntity.setShares(StringUtil.increment(blogEntity.getShares()));
					bindHeaderView();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * With no local file, either operation starts a download. Operation 0 flips the play state,
	 * then sends 9 (icon) and 10 (play or stop) with the same value, in that order.
	 */
	private void toggleSignSound(int oper) {
		if (StringUtil.isEmpty(signSoundPath)) {
			uiHandler.sendEmptyMessage(0);
		} else if (oper == 0) {
			isSoundPlaying = !isSoundPlaying;
			uiHandler.sendMessage(uiHandler.obtainMessage(9, Boolean.valueOf(isSoundPlaying)));
			uiHandler.sendMessage(uiHandler.obtainMessage(10, Boolean.valueOf(isSoundPlaying)));
		}
	}
	
	/** 播放语音签名 */
	public void playSignSound(String path) {
		AudioRecorder.setUseSpeaker(useSpeaker);
		this.audioRecorder.play(path);
		AudioManagerHelper.getInstance().setCallback(new AudioManagerHelper.Callback() {
					@Override
					public void onProximityNear() {
						setSpeakerOn(false);
					}

					@Override
					public void onProximityFar() {
						if (!HeadsetManager.getInstance().isHeadsetOn()) {
							setSpeakerOn(true);
						} else {
							setSpeakerOn(false);
						}
					}
				});

		setSpeakerOn(false);
		AudioManagerHelper.getInstance().start();
		startAudioMode();
		holdAudioFocus();
	}

	/** 停止播放 */
	public void stopPlayback() {
		if (this.audioRecorder != null) {
			this.audioRecorder.stop();
			AudioRecorder.setUseSpeaker(false);
		}
		AudioManagerHelper.getInstance().stop();
		stopAudioMode();
	}
	
	/**
	 * Downloads the sign sound only when there is a URL and no local file. The target is the
	 * download directory plus the file name taken from the URL, and it is dropped if it does not
	 * resolve inside that directory. SignSoundDownloadCallback receives the file.
	 */
	private void downloadSignSound() {
		if (StringUtil.isEmpty(signSoundPath)
				&& !StringUtil.isEmpty(signSoundUrl)) {
			String downloadDir = String.valueOf(AppPaths.downloadDir);
			String savePath = new StringBuilder(downloadDir).append("/")
					.append(MediaManager.getFileName(signSoundUrl)).toString();
			if (!isInDirectory(downloadDir, savePath)) {
				return;
			}
			RequestParams params = new RequestParams(signSoundUrl);
			HttpClient.addCommonParams(params);
			params.setSaveFilePath(savePath);

			x.http().get(params, new SignSoundDownloadCallback(this));
		}
	}
	
	/**
	 * Compares canonical paths, so a name that resolves out of dir, for example through "../",
	 * gives false. A path that cannot be resolved also gives false.
	 */
	private static boolean isInDirectory(String dir, String path) {
		try {
			File parent = new File(path).getCanonicalFile().getParentFile();
			return parent != null && parent.equals(new File(dir + "/").getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
	
	void showLoadingDialog() {
		shareDialog = new LoadingDialog(this);
		shareDialog.init();
		shareDialog.showLoading();
	}
	
	/**
	 * The copied text gets a null label.
	 */
	private void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		}
	}
	
	private void showCopyMenu(String copyString) {
		if (!StringUtil.isEmpty(copyString)) {
			ArrayList<DialogItem> copyMenu = new ArrayList<DialogItem>(4);
			copyMenu.add(new DialogItem(1, "复制"));
			
			ListMenuDialog menu = new ListMenuDialog(Invite_Details_Activity.this);
			menu.init();
			menu.setCanceledOnTouchOutside(true);
			menu.setItems(copyMenu);
			menu.setData((Object) copyString);
			menu.setOnMenuClickListener(new CopyTextMenuListener(this));
			
			menu.show();
		}
	}
	
	/**
	 * Offers reply (0) and copy (1), and delete (2) when the stored user id is the comment's
	 * author or the blog owner. CommentMenuListener gets the comment through setData.
	 */
	private void showCommentMenu(final CommentsInfo info) {
		if (info != null) {
			ArrayList<DialogItem> copyMenu = new ArrayList<DialogItem>(4);
			copyMenu.add(new DialogItem(0, "回复"));
			copyMenu.add(new DialogItem(1, "复制"));
			String userid = SharePreferenceHelp.getInstance(
					ApplicationBase.context).getStringValue("userid");
			if (StringUtil.isNotEmpty(userid) && StringUtil.isNotEmpty(info.userid) && (info.userid.equals(userid)
					|| (blogEntity != null && blogEntity.getUserid().equals(userid)))) {
				copyMenu.add(new DialogItem(2, "删除"));
			}
			
			ListMenuDialog menu = new ListMenuDialog(Invite_Details_Activity.this);
			menu.init();
			menu.setCanceledOnTouchOutside(true);
			menu.setItems(copyMenu);
			menu.setData(info);
			menu.setOnMenuClickListener(new CommentMenuListener(this));
			menu.show();
		}
	}
	
	/**
	 * The gift-backed option comes first, built without an id. The plain option (id 2) is offered
	 * only to users whose gender is "2". Id 2 joins with gift "-1" and count 1; any other pick
	 * opens the gift shop with index 6.
	 */
	private void showEnrollDialog() {
		ListMenuDialog menu = new ListMenuDialog(Invite_Details_Activity.this);
		List<DialogItem> enrollmentArray = new ArrayList<DialogItem>();
		enrollmentArray.add(new DialogItem("带诚意报名", "礼物越大诚意越大,约会失败礼物原路退还"));
		if (ApplicationBase.currentUser != null && ApplicationBase.currentUser.getGender() != null
				&& "2".equals(ApplicationBase.currentUser.getGender())) {
			enrollmentArray.add(new DialogItem(2, "普通报名"));
		}
		menu.setItems(enrollmentArray, false);
		menu.setTitle("报名方式");
		menu.setOnMenuClickListener(new ListMenuDialog.OnMenuItemClickListener() {
			@Override
			public void onItemClick(DialogItem item, Object data, Object returnData) {
				if (item == null) {
					return;
				}
				if (item.getId() == 2) {
					joinActivity(blogEntity.getId(), "-1", 1);
				} else {
					Intent intent = new Intent(Invite_Details_Activity.this, GiftShopActivity.class);
					intent.putExtra("userId", blogUserId);
					intent.putExtra("index", 6);
					intent.putExtra("type", "2");
					intent.putExtra("type_id", blogEntity.getId());
					startActivity(intent);
				}
			}
		});
		menu.setData(Boolean.valueOf(true));
		menu.show();
	}
	
	/**
	 * Sends the join with the gift id and count. EnrollCallback handles the answer, and nothing is
	 * sent without an activity id.
	 */
	private void joinActivity(String activity_id, String gift_id, int gift_num) {
		if (StringUtil.isNotEmpty(activity_id)) {
			RequestParams params = new RequestParams("http://activity.dating.example/activity_join.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("activity_id", activity_id);
			params.addBodyParameter("gift_id", gift_id);
			params.addBodyParameter("gift_num", String.valueOf(gift_num));
			x.http().get(params, new EnrollCallback(this));
		}
	}
	
	/**
	 * Approves one join by its id. CommentAuditCallback receives the entry with the answer.
	 */
	private void agreeJoin(final CommentsInfo info) {
		if (StringUtil.isNotEmpty(info.getId())) {
			RequestParams params = new RequestParams("http://activity.dating.example/agree_join.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("join_id", info.getId());
			x.http().get(params, new CommentAuditCallback(this, info));
		}
	}
	
	/**
	 * Requires an id on the entry but completes the whole activity by blogEntity's id.
	 * CommentRemoveCallback handles the answer.
	 */
	private void completeInvite(final CommentsInfo info) {
		if (StringUtil.isNotEmpty(info.getId())) {
			RequestParams params = new RequestParams("http://activity.dating.example/activity_ok.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("activity_id", blogEntity.getId());
			x.http().get(params, new CommentRemoveCallback(this, info));
		}
	}
	
	/**
	 * Cancel and delete each send the activity id to their own endpoint, and an empty id sends
	 * nothing.
	 */
	void cancelInvite(String activityId) {
		if (StringUtil.isNotEmpty(activityId)) {
			RequestParams params = new RequestParams("http://activity.dating.example/activity_cancel.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("activity_id", activityId);
			x.http().get(params, new GuardActionCallback(this));
		}
	}
	
	void deleteInvite(String activityId) {
		if (StringUtil.isNotEmpty(activityId)) {
			RequestParams params = new RequestParams("http://activity.dating.example/activity_delete.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("activity_id", activityId);
			x.http().get(params, new JoinActionCallback(this));
		}
	}
	
	/** Asks before a comment is deleted (CommentMenuListener's 删除). */
	void showDeleteDialog(CommentsInfo info) {
		CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setMessage("确定删除这条评论吗？");
		dialog.setButtons("删除", "取消", null);
		dialog.setButtonType(CustomzieHelp.DialogType.ok_cancel, new CommentDeleteListener(this, info));
		dialog.show();
	}
	
	/** The confirmed deletion (CommentDeleteListener). */
	static void deleteComment(Invite_Details_Activity activity, CommentsInfo comment) {
		activity.deleteComment(comment.getId());
	}
	
	/**
	 * Deletes by id on the server and removes the comment locally only after an errno 0 answer.
	 * Failures go to message 4.
	 */
	private void deleteComment(final String commentId) {
		if (StringUtil.isNotEmpty(commentId)) {
			RequestParams params = new RequestParams("http://activity.dating.example/comment_delete.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("comment_id", commentId);
			x.http().get(params, new ResultCallback() {
				@Override
				void onResultOk(JSONObject jsonObject) {
					removeLocalComment(commentId);
				}
			});
		}
	}
	
	/**
	 * Removes the first entry with this id. The count drops by one whenever the list is non-empty,
	 * so "1" becomes "0" and the label text is shown instead of a number. The opening list gets
	 * event_tag 102 with the new count when listPosition is 0 or more.
	 */
	private void removeLocalComment(String commentId) {
		if (replyList != null && replyList.size() > 0) {
			int size = replyList.size();
			int i = 0;
			while (i < size) {
				CommentsInfo info = replyList.get(i);
				if (info == null || !info.getId().equals(commentId)) {
					i++;
					continue;
				}
				try {
					replyList.remove(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			commentsCount = String.valueOf(StringUtil.toInt(commentsCount) - 1);
			if (blogEntity != null) {
				blogEntity.setComments(commentsCount);
			}
			if (StringUtil.isNotEmpty(commentsCount) && !commentsCount.equals("0")) {
				commentsTextView.setText(commentsCount);
			} else {
				commentsTextView.setText("评论");
			}
			if (listPosition >= 0 && StringUtil.isNotEmpty(commentsCount)) {
				Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
				intent.putExtra("event_tag", 102);
				intent.putExtra("position", listPosition);
				intent.putExtra("coms", commentsCount);
				ApplicationBase.context.sendBroadcast(intent);
			}
			if (adapter != null) {
				adapter.setComments(replyList);
				adapter.setTabs(this.joinsCount, commentsCount, tabIndex);
			}
		}
	}
	
	/** 请求结果回调：成功时交给 onResultOk，失败时提示服务器返回的内容 */
	private abstract class ResultCallback implements Callback.CommonCallback<String> {
		
		abstract void onResultOk(JSONObject jsonObject);
		
		@Override
		public void onSuccess(String result) {
			JSONObject jsonObject = JsonUtils.parseObject(result, false);
			if (jsonObject != null) {
				if (jsonObject.optInt("errno") == 0) {
					onResultOk(jsonObject);
				} else {
					uiHandler.sendMessage(uiHandler.obtainMessage(4, jsonObject.optString("content")));
				}
			} else {
				uiHandler.sendMessage(uiHandler.obtainMessage(4, null));
			}
		}
		
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			uiHandler.sendMessage(uiHandler.obtainMessage(4, null));
			HttpClient.reportError(ex);
		}
		
		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}
		
		@Override
		public void onFinished() {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the page directly; repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Closing always stops the sign sound, including when the back key closes the page.
	 */
	@Override
	public void finish() {
		super.finish();
		stopPlayback();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Unregisters the receiver, cancels the requests still held and empties the lists. isLoading
	 * is left true and the paging flags are reset.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
		if (this.commentCallback != null && !this.commentCallback.isCancelled()) {
			this.commentCallback.cancel();
		}
		if (this.httpCallback != null && !this.httpCallback.isCancelled()) {
			this.httpCallback.cancel();
		}
		this.commentCallback = null;
		
		if (replyList != null) {
			replyList.clear();
			replyList = null;
		}
		commentListView = null;
		if (commentList != null) {
			commentList.clear();
			commentList = null;
		}
		replyListView = null;
		dynamicAdapter = null;
		tempField1 = null;
		tempField2 = null;
		tabIndex = 0;
		dataEnded = false;
		isLoading = true;
		isRefreshing = false;
		joinsEnded = false;
		commentsEnded = false;
		System.gc();
		AppLogs.debug("===动态详情onDestroy=====");
	}
	
	/** 语音事件回调接口实例 */
	AudioRecorder.RecordListener recordListener = new AudioRecorder.RecordListener() {

		// State 1 starts the sign-sound animation. -1 and 2 restore the static icon and clear
		// isSoundPlaying, and any other state changes nothing.
		@Override
		public void onPlayStateChanged(int state) {
			if (state != -1 && state != 2) {
				if (state == 1) {
					Message msg = new Message();
					msg.what = 9;
					msg.obj = true;
					uiHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 9;
				msg.obj = false;
				uiHandler.sendMessage(msg);
				isSoundPlaying = false;
			}
		}
		
		@Override
		public void onRecordComplete(AudioRecorder.Record record, boolean recordSuccess) {
		}
		
		@Override
		public void onRecordVolume(long time, float volume) {
		}
		
		@Override
		public void onRecordProgress(long time, float volume) {
		}
	};

	/**
	 * Adapter row events. 0 sets up a reply, 1 and 2 open profiles, 3 opens the album, 4 opens the
	 * comment menu, 5 approves a join, 6 asks to complete, 7 reports, 8 opens the gift shop, and
	 * 201, 202 and 203 switch tabs.
	 */
	private InviteItemTouchEventListener itemEventListener = new InviteItemTouchEventListener() {
		
		@Override
		public void onEvent(int type, Object ob) {
			if (type == 0) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null) {
					// The reply also takes blogId from the entry, and the next comment is posted
					// to that id.
					blogId = item.blog_id;
					replyUserId = item.userid;
					replyNickname = item.nickname;
					commentHint = "回复@" + replyNickname + ":";
					inputEditText.setHint(commentHint);
					if (inputLayout != null) {
						inputLayout.setVisibility(View.VISIBLE);
					}
					if (inputEditText != null) {
						KeyboardUtil.showKeyboard(Invite_Details_Activity.this, inputEditText);
					}
				}
			} else if (type == 1) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null && StringUtil.isNotEmpty(item.userid)) {
					if (item.userid.equals(ApplicationBase.currentUser.getUserid())) {
						Intent updateIntent = new Intent(Invite_Details_Activity.this,
								MyInfoActivity.class);
						updateIntent.putExtra("userid", item.userid);
						launchActivity(updateIntent);
					} else {
						Intent updateIntent = new Intent(Invite_Details_Activity.this,
								UserInfoDetailActivity.class);
						updateIntent.putExtra("userid", item.userid);
						launchActivity(updateIntent);
					}
				}
			} else if (type == 2) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null && StringUtil.isNotEmpty(item.replyto_userid)) {
					Intent updateIntent = new Intent(Invite_Details_Activity.this,
							UserInfoDetailActivity.class);
					updateIntent.putExtra("userid", item.replyto_userid);
					launchActivity(updateIntent);
				}
			} else if (type == 3) {
				if (ob != null) {
					if (ob instanceof Integer) {
						int location = (Integer)ob;
						AlbumLauncher.launch(userPhotos, location, 1, 0);
					}
				}
			} else if (type == 4) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null && StringUtil.isNotEmpty(item.userid)) {
					// Only entries with delable 0 get the menu. Joins are stored with delable 1,
					// so they never open it.
					if (item.getDelable() == 0) {
						showCommentMenu(item);
					}
				}
			} else if (type == 5) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null && StringUtil.isNotEmpty(item.userid)) {
					agreeJoin(item);
				}
			} else if (type == 6) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null && StringUtil.isNotEmpty(item.userid)) {
					showCompleteDialog(item);
				}
			} else if (type == 7) {
				CommentsInfo item = (CommentsInfo) ob;
				if (item != null && StringUtil.isNotEmpty(item.userid)) {
					showReportDialog();
				}
			} else if (type == 8) {
				if (StringUtil.isNotEmpty(blogUserId)) {
					Intent intent = new Intent(Invite_Details_Activity.this, GiftShopActivity.class);
					intent.putExtra("userId", blogUserId);
					intent.putExtra("index", 7);
					intent.putExtra("type", "2");
					intent.putExtra("type_id", blogEntity.getId());
					startActivity(intent);
				}
			} else if (type == 200) {
				AppLogs.debug("===200=======200=======200==");
			} else if (type == 201) {
				// The joins tab requests its first page only while none is loaded and paging has
				// not ended. Otherwise it reshows commentList. Passing tabIndex (0) as from also
				// resets joinPage.
				if (tabIndex != 0) {
					tabIndex = 0;
					showReplyTab(0);
					adapter.setTabs(joinsCount, commentsCount, tabIndex);
					if (joinPage == 0 && !joinsEnded) {
						loadJoinOrCommentList(tabIndex);
					} else {
						adapter.setComments(commentList);
						pinnedListView.setAdapter(adapter);
					}
				}
			} else if (type == 202) {
				// The comments tab passes 1 as from, so commentPage is not reset; it is still 0
				// when this first load runs.
				if (tabIndex != 1) {
					tabIndex = 1;
					showCommentTab(0);
					adapter.setTabs(joinsCount, commentsCount, tabIndex);
					if (commentPage == 0 && !commentsEnded) {
						loadJoinOrCommentList(tabIndex);
					} else {
						adapter.setComments(replyList);
						pinnedListView.setAdapter(adapter);
					}
				}
			} else if (type == 203) {
				// The watch list loads when guardPage is 0 and otherwise shows the entries already
				// held, so a page 0 that came back empty is asked for again.
				if (tabIndex != 2) {
					tabIndex = 2;
					showReplyTab(0);
					adapter.setTabs(joinsCount, commentsCount, tabIndex);
					if (guardPage == 0) {
						loadWatchList();
					} else {
						adapter.setComments(guardList);
					}
				}
			}
		}
		
		@Override
		public void onEvent(int event, Object data1, Object data2, Object data3) {
		}
	};
    
}
