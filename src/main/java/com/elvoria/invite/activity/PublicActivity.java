/*
 * Lets the user compose and publish an invitation: a type, time, place, payer, gender, reward
 * gifts and pictures, a written description and an optional voice clip. Recorder callbacks on
 * audioRecordListener are turned into numbered messages for the handler, which calls
 * updateRecordState to swap the record, play and publish controls. Picture and type choices arrive
 * as broadcasts to ActionReceiver, which keeps blogImages and userPhotos in step. submitPublish
 * checks the form field by field. publishInvite then stores a BlogEntity and its upload TaskEntity
 * rows under one time-based local id, signals the upload service after a delay and opens
 * MyInviteActivity.
 */
package com.elvoria.invite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jock.pickerview.view.TimePickerView;
import com.elvoria.R;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.chat.view.RoundProgressBar;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.util.BaseUtil;
import com.elvoria.control.util.BitmapUtil;
import com.elvoria.control.util.MultilLayoutItemView;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.circle.MultiImageView;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.database.TaskDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.TaskEntity;
import com.elvoria.dynamic.view.Dynamic_Multipic_Activity;
import com.elvoria.invite.entity.InviteType;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sjb.audio.AudioRecorder;
import com.weihua.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Form choices and recorder state live in plain fields. View callbacks, the broadcast receiver and
 * the handler all read and write them.
 */
public class PublicActivity extends BaseActivity implements View.OnClickListener {
	private Button leftButton, rightButton;
	private RelativeLayout leftButtonLayout;
	private TextView publishAudioText;
	public MultiImageView multiImageView;
	private EditText contentEdit;
	private ActionReceiver actionReceiver;
	/**
	 * onActivityResult only reads the type from a result that carries this request code.
	 */
	private int chooseTypeRequestCode = 11;
	/**
	 * Holds one album entry per chosen picture. The size of its album info list is the picture
	 * count that submitPublish checks and that publishInvite turns into upload tasks.
	 */
	UserPhotos userPhotos = null;
	/**
	 * Model for the picture grid. Its last element is normally an entry with empty paths that the
	 * grid treats as the add slot, so the real picture count is size minus one until nine pictures
	 * fill the list.
	 */
	List<BlogImageEntity> blogImages = new ArrayList<BlogImageEntity>();
	private TextView shareTextPyq, shareTextQq, shareTextWeibo;
	// 保存对话框
	private LoadingDialog savingDialog;
	// 活动类id
	private String typeId;
	private String typeName;
	private String typeImageUrl;
	private TextView audioTimeText, reAudioText;
	private boolean recordEnabled = true;
	/**
	 * Set from every onRecordFinished call, whether or not recording succeeded.
	 */
	private AudioRecorder.RecordInfo recordedAudio = null;
	private AudioRecorder audioPlayer = null;
	/**
	 * Stays empty until a recording longer than one second is saved through message 1. A non-empty
	 * path enables the play and publish controls and adds an audio upload task.
	 */
	private String voicePath = ""; // 录音的路径
	/**
	 * Holds milliseconds while recording, because each tick stores the raw timer here. Message 1
	 * turns it into whole seconds, e.g. 12500 becomes 12, and playback progress and the stored
	 * sound length use that value.
	 */
	private long recordTime; // 录制声音文件的时间长度
	private boolean isPlaying = false;
	/**
	 * Toggled by message 12. publishInvite treats true together with a non-blank voicePath as a
	 * recording still being saved.
	 */
	private boolean recordPaused = false;
	private DisplayImageOptions displayOptions = null;
	private ImageView audioStartView = null;
	private ImageView audioPlayView = null;
	private ImageView audioLeftWave = null;
	private ImageView audioRightWave = null;
	private AnimationDrawable leftWaveAnimation = null;
	private AnimationDrawable rightWaveAnimation = null;
	private RoundProgressBar progressBar = null;
	private LinearLayout reAudioLayout = null, publicLayout = null;
	private RelativeLayout audioPlayLayout = null;
	/**
	 * Compared with the whole seconds of each recording tick. Reaching it sends message 12, which
	 * pauses recording while recordPaused is false.
	 */
	private long maxRecordSeconds = 180; // 录制声音的最大时间长度（单位：秒）
	private String firstPicPath = null;
	/**
	 * One debounce time is shared by the play and record buttons. A click on either within 500 ms
	 * of the last accepted click is ignored.
	 */
	private long lastClickTime = 0; // 上次点击时间
	// 图片或者视频的说明
	private TextView picIntroText;
	private TextView typeText;
	private ImageView typeImage;
	TextView timeText;
	private EditText addressEdit;
	private TextView buyerText;
	private TextView sexText;
	private TextView giftText;
	private MultilLayoutItemView giftLayoutView;
	/**
	 * submitPublish shows a dialog instead of publishing while this is negative.
	 */
	private int remainingWords = 0;
	/**
	 * These three flags match the digits 1, 2 and 3 in the saved share string that publishInvite
	 * writes and onCreate reads.
	 */
	boolean shareToPyq = false;
	boolean shareToQq = false;
	boolean shareToWeibo = false;
	/**
	 * Set when publishing waits for a recording to be saved. Message 1 then calls publishInvite
	 * again once the path arrives.
	 */
	private boolean pendingPublish = false;
	/**
	 * A currentTimeMillis value that links the blog row, every upload task (as its task type) and
	 * the upload broadcast.
	 */
	long blogLocalId = 0; // 本地存储的活动Id
	private TimePickerView timePicker;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 日期格式
	/**
	 * Only the time picker callback assigns this, and submitPublish refuses to publish while it is
	 * empty.
	 */
	String activityTime;
	private String activityAddress;
	private String payorType;// 买单类型
	private String genderType;// 性别类型
	/**
	 * Public and static, so code outside this instance can replace the list and set giftsChanged.
	 * onResume then draws the gifts. onCreate starts both with an empty list and true, and
	 * onDestroy clears and nulls them.
	 */
	public static List<Gift> giftList = null;// 悬赏礼物列表
	public static boolean giftsChanged = false;// 悬赏礼物是否被更新
	private String description; // 活动描述信息

	private EventListener eventCallback = new EventListener() {
		@Override
		public void onEvent(int eventModel, Object item, Object position, Object extra) {
		}

		@Override
		public void onEvent(int eventModel, Object ob) {
		}
	};

	/**
	 * Binds every view and installs the grid, time picker, share toggles, recorder listener and
	 * broadcast receiver. The receiver registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitepublic);
		userPhotos = new UserPhotos();
		// Seeds the grid with its empty add slot, so the first picture is inserted before it.
		if (blogImages != null) {
			BlogImageEntity entity = new BlogImageEntity("", "", "");
			blogImages.add(entity);
		}
		// Used for the type icon that ActionReceiver and onActivityResult load, with a square
		// default image while loading and on failure.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lp_common_def_header_square)
				.showImageOnFail(R.drawable.lp_common_def_header_square).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new ImageDisplayer()).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.context, 5))).build();

		// A fresh empty list means submitPublish asks for a gift until the list gets items.
		giftList = new ArrayList<>();
		giftsChanged = true;
		((TextView) findViewById(R.id.titleTextView)).setText("发布邀约");
		audioTimeText = (TextView) findViewById(R.id.tv_audio_time);
		reAudioLayout = (LinearLayout) findViewById(R.id.layout_reaudio);
		publicLayout = (LinearLayout) findViewById(R.id.layout_public);
		audioPlayLayout = (RelativeLayout) findViewById(R.id.layout_audio_play);
		audioStartView = (ImageView) findViewById(R.id.tv_audio_start);
		audioPlayView = (ImageView) findViewById(R.id.tv_audio_play);
		audioLeftWave = (ImageView) findViewById(R.id.iv_audioing_left);
		audioRightWave = (ImageView) findViewById(R.id.iv_audioing_right);
		leftWaveAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.dynamic_audioing_list);
		rightWaveAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.dynamic_audioing_list);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		contentEdit = (EditText) findViewById(R.id.dynamic_publish_edit);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButtonLayout = (RelativeLayout) findViewById(R.id.rl_leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		leftButton.setText(ResourceUtil.getString2(R.string.dialog_cancel));
		leftButton.setCompoundDrawables(null, null, null, null);
		rightButton.setText(ResourceUtil.getString2(R.string.dynampic_public));
		publishAudioText = (TextView) findViewById(R.id.tv_audio_public);
		reAudioText = (TextView) findViewById(R.id.tv_reaudio);
		picIntroText = (TextView) findViewById(R.id.tv_pic_intro);
		typeText = (TextView) findViewById(R.id.tv_type);
		typeImage = (ImageView) findViewById(R.id.img_type_left);
		timeText = (TextView) findViewById(R.id.tv_time);
		addressEdit = (EditText) findViewById(R.id.et_adress);
		buyerText = (TextView) findViewById(R.id.tv_buyer);
		sexText = (TextView) findViewById(R.id.tv_sex);
		giftText = (TextView) findViewById(R.id.tv_gift);
		giftLayoutView = (MultilLayoutItemView) findViewById(R.id.ll_gift);
		// 初始化右按钮
		rightButton.setVisibility(View.VISIBLE);
		// 初始化监听
		rightButton.setOnClickListener(this);
		reAudioLayout.setOnClickListener(this);
		// ***************统一按钮的初始状态******************//
		updateRecordState(0, false);
		multiImageView = (MultiImageView) findViewById(R.id.dynamic_multi_public);
		multiImageView.setType(2);
		multiImageView.setImages(blogImages);
		multiImageView.setLastUpdateTime(System.currentTimeMillis());
		multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Position 100 stands for the add slot. tempcount passes the pictures already
				// chosen, assuming the slot is present, e.g. three pictures plus the slot gives 3,
				// against a limit of 9.
				if (position == 100) {// 表示添加图片
					Intent intent = new Intent(PublicActivity.this, Dynamic_Multipic_Activity.class);
					intent.putExtra("tempindex", 3);
					intent.putExtra("tempcount", blogImages.size() - 1);
					intent.putExtra("maxpics", 9);
					startActivity(intent);
				} else { // 查看图片
					AlbumLauncher.launch(userPhotos, position, 2, 0);
				}
			}
		});
		timePicker = new TimePickerView(this, TimePickerView.Type.ALL);// 时间选择器
		timePicker.d();
		timePicker.e();
		timePicker.c();
		timePicker.a(new TimePickerView.a_2() {
			@Override
			public void a(Date date) {
				// Formats as year-month-day hours:minutes, e.g. 2 pm on a chosen day gives "...-..
				// 14:00", and the same text is shown and later saved.
				activityTime = dateFormat.format(date);
				timeText.setText(activityTime);
			}
		});
		shareTextPyq = (TextView) findViewById(R.id.public_share1);
		shareTextQq = (TextView) findViewById(R.id.public_share2);
		shareTextWeibo = (TextView) findViewById(R.id.public_share3);
		// 初始化右上角显示的分享平台按钮
		String shareTotal = AppPrefs.getString("dynamic_share_total", "0");
		if (StringUtil.isNotEmpty(shareTotal)) {
			shareToPyq = "0".equals(shareTotal) ? true : shareTotal.indexOf("1") >= 0;
			shareToQq = shareTotal.indexOf("2") >= 0;
			shareToWeibo = shareTotal.indexOf("3") >= 0;
		}
		updateShareIcon(1);
		updateShareIcon(2);
		updateShareIcon(3);
		// 分享点击
		shareTextPyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareToPyq = !shareToPyq;
				updateShareIcon(1);
			}
		});
		shareTextQq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareToQq = !shareToQq;
				updateShareIcon(2);
			}
		});
		shareTextWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareToWeibo = !shareToWeibo;
				updateShareIcon(3);
			}
		});
		// 录音
		audioPlayer = new AudioRecorder();
		audioPlayer.setEnabled(recordEnabled);
		audioPlayer.recordListener = audioRecordListener;
		// 初始化用户广播接收
		actionReceiver = new ActionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvoria.dynamic.pic.choose.action");
		intentFilter.addAction("com.elvoria.invite.choose.type.action");
		registerReceiver(actionReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before drawing, so a later resume redraws only after another change.
		// An empty list leaves the gift text showing.
		if (giftsChanged) {
			giftsChanged = false;
			if (giftList != null && giftList.size() > 0) {
				giftLayoutView.showGifts(giftList);
				giftLayoutView.setVisibility(View.VISIBLE);
				giftText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新分享图标状态
	 * 
	 * @param flag
	 */
	private void updateShareIcon(int flag) {
		// Flags 1 to 3 pick the platform, and other values change nothing. Selected shows black
		// text with the pressed icon, and unselected shows the default color with the normal icon,
		// both 30 dp wide with 4 dp padding.
		if (flag == 1) {// 更新朋友圈
			if (shareToPyq) {
				shareTextPyq.setTextColor(ResourceUtil.getColor2(R.color.black));
				Drawable top = getResources().getDrawable(R.drawable.lp_dynamic_release_share_pyq_pressed);
				top.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
				shareTextPyq.setCompoundDrawables(top, null, null, null);
				shareTextPyq.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
			} else {
				shareTextPyq.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				Drawable top = getResources().getDrawable(R.drawable.lp_dynamic_release_share_pyq_n);
				top.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
				shareTextPyq.setCompoundDrawables(top, null, null, null);
				shareTextPyq.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
			}
		} else if (flag == 2) {// 更新QQ空间
			if (shareToQq) {
				shareTextQq.setTextColor(ResourceUtil.getColor2(R.color.black));
				Drawable top = getResources().getDrawable(R.drawable.lp_dynamic_release_share_qqkj_pressed);
				top.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
				shareTextQq.setCompoundDrawables(top, null, null, null);
				shareTextQq.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
			} else {
				shareTextQq.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				Drawable top = getResources().getDrawable(R.drawable.lp_dynamic_release_share_qqkj_n);
				top.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
				shareTextQq.setCompoundDrawables(top, null, null, null);
				shareTextQq.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
			}
		} else if (flag == 3) {// 更新微博
			if (shareToWeibo) {
				shareTextWeibo.setTextColor(ResourceUtil.getColor2(R.color.black));
				Drawable top = getResources().getDrawable(R.drawable.lp_dynamic_release_share_weibo_pressed);
				top.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
				shareTextWeibo.setCompoundDrawables(top, null, null, null);
				shareTextWeibo.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
			} else {
				shareTextWeibo.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				Drawable top = getResources().getDrawable(R.drawable.lp_dynamic_release_share_weibo_n);
				top.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
				shareTextWeibo.setCompoundDrawables(top, null, null, null);
				shareTextWeibo.setCompoundDrawablePadding(DensityUtil.dip2px(this, 4));
			}
		}
	}

	/**
	 * No callback here touches a view. Each one posts a numbered message, and the handler does the
	 * view work.
	 */
	AudioRecorder.RecordListener audioRecordListener = new AudioRecorder.RecordListener() {

		@Override
		public void onRecordTick(long timer, float volume) {
			// The timer is in milliseconds. recordTime keeps the raw value until message 1
			// converts it.
			recordTime = timer;
			long seconds = recordTime / 1000;
			handler.sendMessage(handler.obtainMessage(0, BaseUtil.formatTime(seconds)));
			// Message 2 carrying true reaches updateRecordState(1, false) and starts the wave
			// animation, e.g. a timer of 1500 gives seconds 1.
			if (seconds == 1) {// 开始录音
				handler.sendMessage(handler.obtainMessage(2, true));
			} else if (seconds >= maxRecordSeconds) {// 录制结束，跳转到播放状态
				handler.sendMessage(handler.obtainMessage(12, false));
			}
		}

		@Override
		public void onRecordFinished(AudioRecorder.RecordInfo record, boolean succeed) {
			recordedAudio = record;
			// 录音成功
			if (succeed) {
				// recordTime is still in milliseconds here. For example, 800 ms is too short and
				// goes to message 10, which resets to the initial state. A value of 12500 is sent
				// on with the path.
				long seconds = recordTime;
				if (seconds > 1000) {// 判断录制时间是否在规定范围内
					Object[] objs = { (Object) recordedAudio.getPath(), seconds };
					handler.sendMessage(handler.obtainMessage(1, objs));
				} else {
					recordPaused = false;
					Message message = new Message();
					message.what = 10;
					message.obj = ResourceUtil.getString2(R.string.record_time_too_short);
					handler.sendMessage(message);
				}
			} else {
				// Message 6 shows the failure text and resets the record controls to the initial
				// state.
				Message message = new Message();
				message.what = 6;
				message.obj = ResourceUtil.getString2(R.string.chating_recording_text2);
				handler.sendMessage(message);
			}
		}

		@Override
		public void onPlayTick(long timer, float volume) {
			// The long timer is boxed as a Long, which case 9 casts back.
			handler.sendMessage(handler.obtainMessage(9, timer));
		}

		@Override
		public void onPlayState(int state) {
			// Values -1 and 2 send message 3 with false, which becomes updateRecordState(2, true)
			// and restores the publish and re-record controls.
			switch (state) {
			case 1:// 播放中
				isPlaying = true;
				break;
			case -1:
			case 2:// 播放暂停或结束
				isPlaying = false;
				Message message = new Message();
				message.what = 3;
				message.obj = false;
				handler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新录音状态 0：初始状态 1：录音状态 2：播放状态 3：发布 4：重新录音状态
	 */
	public void updateRecordState(int state, boolean startOrPause) {
		if (state == 0 || state == 4) {// 初始状态|重新录音状态
			audioTimeText.setText("点击开始录音");
			audioStartView.setBackgroundResource(R.drawable.btn_dynamic_record_bg);
			audioStartView.setVisibility(View.VISIBLE);
			audioPlayLayout.setVisibility(View.GONE);
			audioPlayView.setVisibility(View.GONE);

			audioPlayView.setBackgroundResource(R.drawable.lp_dynamic_play_n);
			publishAudioText.setSelected(false);
			publishAudioText.setClickable(false);
			publishAudioText.setVisibility(View.GONE);
			publicLayout.setVisibility(View.INVISIBLE);
			reAudioText.setVisibility(View.GONE);
			reAudioLayout.setVisibility(View.INVISIBLE);
			audioLeftWave.setVisibility(View.GONE);
			audioRightWave.setVisibility(View.GONE);
		} else if (state == 1) {// 录音状态
			// The record button shows its active background only while recording.
			audioStartView.setBackgroundResource(!startOrPause ? R.drawable.btn_dynamic_recording_bg : R.drawable.btn_dynamic_record_bg);
			if (!startOrPause) {// 录音中
				audioPlayView.setBackgroundResource(R.drawable.lp_dynamic_play_n);
				audioPlayView.setClickable(false);
				publishAudioText.setVisibility(View.GONE);
				publicLayout.setVisibility(View.INVISIBLE);
				reAudioText.setVisibility(View.GONE);
				reAudioLayout.setVisibility(View.INVISIBLE);
				audioLeftWave.setImageDrawable(leftWaveAnimation);
				audioRightWave.setImageDrawable(rightWaveAnimation);
				audioLeftWave.setVisibility(View.VISIBLE);
				audioRightWave.setVisibility(View.VISIBLE);
				leftWaveAnimation.start();
				rightWaveAnimation.start();
			} else {// 录音暂停，即录音结束
				audioStartView.setVisibility(View.GONE);
				audioPlayLayout.setVisibility(View.VISIBLE);
				audioPlayView.setVisibility(View.VISIBLE);
				audioPlayView.setBackgroundResource(R.drawable.btn_dynamic_play_bg);
				reAudioLayout.setVisibility(View.VISIBLE);
				reAudioText.setVisibility(View.VISIBLE);
				publicLayout.setVisibility(View.VISIBLE);
				publishAudioText.setVisibility(View.VISIBLE);
				leftWaveAnimation.stop();
				rightWaveAnimation.stop();
				audioLeftWave.setImageDrawable(ResourceUtil.getDrawable2(R.drawable.lp_dynamic_tapes_1));
				audioRightWave.setImageDrawable(ResourceUtil.getDrawable2(R.drawable.lp_dynamic_tapes_1));
				// Publish and play become clickable only when a saved path exists. A stop without
				// a saved file shows the buttons but leaves publish disabled.
				if (StringUtil.isNotEmpty(voicePath)) {
					audioPlayView.setClickable(true);
					publishAudioText.setSelected(true);
					publishAudioText.setClickable(true);
				} else {
					publishAudioText.setSelected(false);
					publishAudioText.setClickable(false);
				}
			}
		} else if (state == 2) { // 播放状态
			// Playing hides publish and re-record and resets the round progress to zero, and
			// ending shows them again and hides the progress.
			audioPlayView.setBackgroundResource(startOrPause ? R.drawable.btn_dynamic_play_bg : R.drawable.btn_dynamic_playpause_bg);
			audioStartView.setBackgroundResource(R.drawable.btn_dynamic_record_bg);
			audioStartView.setVisibility(View.GONE);
			audioPlayView.setVisibility(View.VISIBLE);
			if (startOrPause) { // 播放结束
				publishAudioText.setVisibility(View.VISIBLE);
				publicLayout.setVisibility(View.VISIBLE);
				reAudioText.setVisibility(View.VISIBLE);
				reAudioLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				publishAudioText.setVisibility(View.GONE);
				publicLayout.setVisibility(View.INVISIBLE);
				reAudioText.setVisibility(View.GONE);
				reAudioLayout.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}
		} else if (state == 3) { // 发布录音
			// State 3 publishes through the same checks as the title bar button.
			submitPublish();
		}
	}

	// 播放声音
	public void playVoice(String path) {
		// Takes audio focus and a wake lock. stopAudio releases both, so every play should end in
		// stopAudio.
		if (audioPlayer != null) {
			audioPlayer.setEnabled(recordEnabled);
			audioPlayer.play(path);
			AudioManagerHelper.getInstance().requestFocus();
			acquireWakeLock();
		}
	}

	// 停止播放声音
	public void stopAudio() {
		// Safe to call repeatedly, and finish, onDestroy and several messages do. It also
		// re-enables the recorder.
		isPlaying = false;
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer.setEnabled(true);
			AudioManagerHelper.getInstance().releaseFocus();
			releaseWakeLock();
		}
	}

	// 音频控制
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 开始录音
				if (msg.obj != null) {
					boolean m_recording = (Boolean) msg.obj;
					// true means recording started, which maps to startOrPause false and the
					// recording layout.
					boolean startOrPause = !m_recording;
					updateRecordState(1, startOrPause);
				}
				break;
			case 9:// 播放音频进度
			{
				if (msg.obj != null) {
					long timer = (Long) msg.obj;
					if (progressBar != null && timer > 0 && recordTime > 0) {
						// Integer math truncates the timer to whole seconds first, e.g. a timer of
						// 4500 with recordTime 9 gives (4 * 100) / 9 = 44.
						int progress = (int) (((timer / 1000) * 100) / recordTime);
						progressBar.setProgress(progress);
						try {
							// While playing it shows elapsed seconds, and otherwise the total
							// length.
							audioTimeText.setText(BaseUtil.formatTime(isPlaying ? (timer / 1000) : recordTime));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
				break;
			case 1:// 录音成功
				if (msg.obj != null) {
					Object[] objs = (Object[]) msg.obj;
					voicePath = objs[0].toString();
					long seconds = (Long) objs[1];
					// Converts milliseconds to whole seconds, e.g. 12500 becomes 12, and this
					// value is used from here on.
					recordTime = (int) (seconds / 1000);
					recordPaused = false;
					updateRecordState(1, true);
					// recordPaused is already false at this point, so the repeated publishInvite
					// goes straight to saving instead of waiting again.
					if (pendingPublish && StringUtil.isNotEmpty(voicePath)) {
						publishInvite();
					}
				}
				break;
			case 3:// 播放|暂停录音
				if (msg.obj != null) {
					boolean startOrPause = (Boolean) msg.obj;
					updateRecordState(2, !startOrPause);
				}
				break;
			case 0:// 录音进度
				if (msg.obj != null) {
					String timeStr = (String) msg.obj;
					if (audioTimeText != null)
						audioTimeText.setText(timeStr);
				}
				break;
			case 10:// 重新录音
				// Resets to the initial layout and resumes the recorder. The toast carries the
				// reason sent with the message.
				recordPaused = false;
				updateRecordState(0, false);
				if (audioPlayer != null)
					audioPlayer.resume();
				if (msg.obj != null) {
					String tip = (String) msg.obj;
					if (tip != null) {
						getToast(true).cancel();
						getToast(true).setText(tip).show(3);
					}
				}
				break;
			case 6:// 播放结束
				if (msg.obj != null) {
					String tip = (String) msg.obj;
					if (tip != null) {
						getToast(true).cancel();
						getToast(true).setText(tip).show(3);
					}
				}
				updateRecordState(0, false);
				break;
			case 8:// 播放声音
				if (msg.obj != null) {
					// true plays the saved clip, or shows a toast when there is no path, and false
					// stops playback.
					boolean start = (Boolean) msg.obj;
					if (start) {
						if (StringUtil.isEmpty(voicePath)) {
							isPlaying = false;
							getToast(true).cancel();
							getToast(true).setText("录音播放失败").show(3);
						} else {
							playVoice(voicePath);
						}
					} else {
						stopAudio();
					}
				}
				break;
			case 11:// 停止播放
				stopAudio();
				break;
			case 12:// 暂停|继续录音
				// Resuming switches to the stopped-with-playback layout (state 1, true), and
				// pausing to the recording layout (state 1, false).
				if (recordPaused) {// 解除暂停
					recordPaused = false;
					if (audioPlayer != null)
						audioPlayer.resume();
					updateRecordState(1, true);
				} else {// 暂停
					recordPaused = true;
					if (audioPlayer != null)
						audioPlayer.pause();
					updateRecordState(1, false);
				}
				break;
			case 7:// 暂停|开启播放音频（后台功能切换）
				if (msg.obj != null) {
					// true stops any playback and pauses the recorder, and false resumes it.
					boolean play = (Boolean) msg.obj;
					if (play) {
						if (isPlaying)
							stopAudio();
						if (audioPlayer != null)
							audioPlayer.pause();
					} else {
						if (audioPlayer != null)
							audioPlayer.resume();
					}
				}
				break;
			case 13: { // 播放/暂停录音
				// isPlaying is set before playback starts, so a second tap takes the stop branch
				// even before onPlayState reports.
				if (isPlaying) {
					isPlaying = false;
					if (audioPlayer != null)
						audioPlayer.resume();
					stopAudio();
					updateRecordState(2, true);
				} else {
					isPlaying = true;
					if (StringUtil.isEmpty(voicePath)) {
						isPlaying = false;
						updateRecordState(2, false);
						getToast(true).cancel();
						getToast(true).setText("录音播放失败").show(3);
					} else {
						playVoice(voicePath);
						updateRecordState(2, false);
					}
				}
				break;
			}
			case 14: // 取消录音
			{
				// Resumes, then stops, then shows state 4, which looks the same as the initial
				// state.
				if (audioPlayer != null)
					audioPlayer.resume();
				stopAudio();
				updateRecordState(4, false);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交发布Invite
	 */
	private void submitPublish() {
		// 校验类型
		if (StringUtil.isEmpty(typeId)) {
			// Checks run in a fixed order: type, time, address, payer, description, gifts,
			// pictures. The first failure shows its toast after cancelling any current toast and
			// returns. Gender is not checked.
			getToast(true).cancel();
			getToast(true).setText("请先选择活动类型").show(3);
			return;
		}
		// 活动时间
		if(StringUtil.isEmpty(activityTime)){
			getToast(true).cancel();
            getToast(true).setText("请先选择时间").show(3);
            return;
		}
		// 校验地址
		activityAddress = addressEdit.getText().toString().trim();
		if (StringUtil.isEmpty(activityAddress)) {
			getToast(true).cancel();
			getToast(true).setText("请先填写活动地点").show(3);
			return;
		}
		// 校验买单人
		if (StringUtil.isEmpty(payorType)) {
			getToast(true).cancel();
			getToast(true).setText("请先选择活动买单人").show(3);
			return;
		}
		// 活动介绍
		description = contentEdit.getText().toString();
		if (StringUtil.isEmpty(description)) {
			getToast(true).cancel();
			getToast(true).setText("请先填写活动介绍").show(3);
			return;
		}
		// 赏金礼物
		if (giftList != null && giftList.size() <= 0) {
			getToast(true).cancel();
			getToast(true).setText("请先添加悬赏礼物").show(3);
			return;
		}

		// 校验图片数量
		int count = (userPhotos == null) ? 0 : userPhotos.getAlbumInfos().size();
		if (count <= 0) {
			getToast(true).cancel();
			getToast(true).setText("请先选择图片").show(3);
			return;
		} else {
			if (remainingWords < 0) {
				// The dialog only informs, and its ok handler does nothing, so the user must edit
				// and press publish again.
				CustomizeDialog rePublish = new CustomizeDialog(this);
				rePublish.setMessage("你输入的文字超过了规定的字数,请重新编辑");
				rePublish.setCancelable(true);
				rePublish.setButton(getString(R.string.dialog_ok), null, null);
				rePublish.setOnPickListener(CustomzieHelp.DialogType.ok, new CustomizeDialog.OnDialogPickListener() {

					@Override
					public void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog thisDialogs, Object Tag1, Object Tag2) {
						if (CustomzieHelp.DialogPick.ok.equals(pick)) {
						}
					}
				});
				rePublish.show();
			} else { // 可以发布
				// Audio is stopped with the same resume-then-stop pair that finish uses before the
				// form is saved.
				if (audioPlayer != null)
					audioPlayer.resume();
				stopAudio();
				publishInvite();
			}
		}
	}

	/**
	 * 显示选择列表
	 */
	private void showSelectMenu(int menuType) {
		// Menu type 0 offers payer items with ids 1 to 3, and type 1 offers gender items with ids
		// 4 to 6. Any other type gives an empty menu.
		ArrayList<DialogItem> gallerymenuList = new ArrayList<DialogItem>(6);
		gallerymenuList.clear();
		if (menuType == 0) {
			DialogItem gmitem_logout = new DialogItem(1, "我买单");
			DialogItem gmitem_album = new DialogItem(2, "你买单");
			DialogItem gmitem_golook = new DialogItem(3, "AA制");
			gallerymenuList.add(gmitem_logout);
			gallerymenuList.add(gmitem_album);
			gallerymenuList.add(gmitem_golook);
		} else if (menuType == 1) {
			DialogItem gmitem_logout = new DialogItem(4, "不限");
			DialogItem gmitem_album = new DialogItem(5, "男");
			DialogItem gmitem_golook = new DialogItem(6, "女");
			gallerymenuList.add(gmitem_logout);
			gallerymenuList.add(gmitem_album);
			gallerymenuList.add(gmitem_golook);
		}

		// 初始化菜单弹出对话框
		final ListMenuDialog gmlist = new ListMenuDialog(PublicActivity.this);
		gmlist.setCanceledOnTouchOutside(true);
		// 装载菜单
		gmlist.setMenuItems(gallerymenuList, false);
		// 设置相关的监听器
		gmlist.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int MenuId, ListMenuDialog thisDiaLogs) {
				// The shown label itself is stored as the value and later saved in the blog
				// entity.
				switch (MenuId) {
				case 1:
					payorType = "我买单";
					buyerText.setText(payorType);
					break;
				case 2:
					payorType = "你买单";
					buyerText.setText(payorType);
					break;
				case 3:
					payorType = "AA制";
					buyerText.setText(payorType);
					break;
				case 4:
					genderType = "不限";
					sexText.setText(genderType);
					break;
				case 5:
					genderType = "男";
					sexText.setText(genderType);
					break;
				case 6:
					genderType = "女";
					sexText.setText(genderType);
					break;
				default:
					break;
				}
				// Every pick, including an unknown id, closes the dialog.
				thisDiaLogs.dismiss();
			}
		});
		gmlist.show();
	}

	/**
	 * 发布邀约
	 */
	private void publishInvite() {
		// Set only when exactly one picture exists, so its image size can be stored.
		DragUserAlbumInfo singlePicInfo = null;
		// 录音尚未结束时先等待录音保存
		if (recordPaused && StringUtil.isNotBlank(voicePath)) {
			savingDialog = new LoadingDialog(this);
			savingDialog.setTitle("正在保存录音...");
			savingDialog.prepare();
			savingDialog.showDialog();
			pendingPublish = true;
		} else {
			if (savingDialog != null) {
				savingDialog.dismiss();
				savingDialog = null;
			}
			// Both DAOs are chosen by the user id stored in preferences.
			TaskDao taskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.context)
					.getStringValue("userid"));
			BlogDao blogDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.context)
					.getStringValue("userid"));
			blogLocalId = System.currentTimeMillis();
			if (userPhotos != null) {
				int picCount = userPhotos.getAlbumInfos().size();
				BlogEntity blogEntity = new BlogEntity();
				blogEntity.setLocalid(String.valueOf(blogLocalId));
				blogEntity.setPic_nums(picCount);
				// 记录选中的分享平台
				StringBuilder shareBuilder = new StringBuilder();
				if (shareToPyq) {
					shareBuilder.append("1");
				}
				if (shareToQq) {
					shareBuilder.append("2");
				}
				if (shareToWeibo) {
					shareBuilder.append("3");
				}
				AppPrefs.putString("dynamic_share_total", shareBuilder.toString());
				blogEntity.setSharetotal(shareBuilder.toString());
				blogEntity.setFromindex(1);
				blogEntity.setTypeid(typeId);
				blogEntity.setTypename(typeName);
				blogEntity.setTypeimg_url(typeImageUrl);
				blogEntity.setActivity_address(activityAddress);
				blogEntity.setActivity_datetime(activityTime);
				blogEntity.setActivity_gender(genderType);
				blogEntity.setActivity_payor(payorType);
				blogEntity.setGiftlist(giftList);
				AppLogs.log("===Pic_nums====" + picCount + "  =写声音文件数据voicePath====" + voicePath);
				// 录音上传任务
				if (StringUtil.isNotEmpty(voicePath)) {
					TaskEntity audioTask = new TaskEntity();
					audioTask.setTaskType(String.valueOf(blogLocalId));
					audioTask.setLocalPath(voicePath);
					audioTask.setFilelengh(String.valueOf(recordTime));
					audioTask.setFiletype(1);
					audioTask.setFrom(1);
					if (taskDao != null) {
						taskDao.insert(audioTask);
					}
					blogEntity.setSoundtime(String.valueOf(recordTime));
					blogEntity.setSoundPath(voicePath);
				}
				// 图片上传任务
				for (int index = 0; index < picCount; index++) {
					DragUserAlbumInfo albumInfo = (DragUserAlbumInfo) userPhotos.getAlbumInfos().get(index);
					if (albumInfo != null && StringUtil.isNotEmpty(albumInfo.m_saveName)) {
						TaskEntity picTask = new TaskEntity();
						picTask.setTaskType(String.valueOf(blogLocalId));
						picTask.setLocalPath(albumInfo.m_saveName);
						picTask.setFiletype(0);
						picTask.setFrom(1);
						if (picCount == 1) {
							singlePicInfo = albumInfo;
						}
						// When firstPicPath is set, the picture with that path is marked first.
						// Otherwise the picture at index 0 is.
						if (StringUtil.isNotEmpty(firstPicPath)) {
							if (firstPicPath.equals(albumInfo.m_saveName)) {
								picTask.setIsFirstBlog(1);
							} else {
								picTask.setIsFirstBlog(0);
							}
						} else if (index == 0) {
							picTask.setIsFirstBlog(1);
						} else {
							picTask.setIsFirstBlog(0);
						}
						if (taskDao != null) {
							taskDao.insert(picTask);
						}
					}
				}
				if (singlePicInfo != null) {
					blogEntity.setPicture_size(BitmapUtil.getImageSize(singlePicInfo.m_saveName));
				}
				if (StringUtil.isNotEmpty(description)) {
					blogEntity.setDescription(description);
				}
				AppLogs.log("====插入邀约===isok==" + blogDao.insert(blogEntity));
			}
			// 延迟通知服务开始上传
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent("com.elvoria.IICallService.nofince");
					intent.putExtra("event_tag", 9);
					intent.putExtra("fromindex", 1);
					intent.putExtra("blogTaskId", "" + blogLocalId);
					ApplicationBase.context.sendBroadcast(intent);
				}
			}, 1200L);
			// Opens the current user's invite list with the new local id and closes this form,
			// whose finish also stops audio.
			Intent inviteIntent = new Intent(this, MyInviteActivity.class);
			inviteIntent.putExtra("userid", ApplicationBase.currentUser.getUserid());
			inviteIntent.putExtra("userName", ApplicationBase.currentUser.getNickname());
			inviteIntent.putExtra("blogid", blogLocalId);
			startActivity(inviteIntent);
			finish();
		}
	}

	/**
	 * A first back press finishes and consumes the key. Repeats and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:// 取消
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.rightButton:// 发布
			submitPublish();
			break;
		case R.id.layout_reaudio:// 重录
		case R.id.tv_reaudio:
			handler.sendMessage(handler.obtainMessage(14));
			break;
		case R.id.layout_audio_play:// 播放
		case R.id.tv_audio_play:
			// Debounced through the shared lastClickTime so quick double taps do not toggle
			// playback twice.
			if ((lastClickTime == 0 || System.currentTimeMillis() - lastClickTime > 500)) {
				lastClickTime = System.currentTimeMillis();
				handler.sendMessage(handler.obtainMessage(13));
			}
			break;
		case R.id.tv_audio_start: {
			if ((lastClickTime == 0 || System.currentTimeMillis() - lastClickTime > 500)) {
				lastClickTime = System.currentTimeMillis();
				handler.sendMessage(handler.obtainMessage(12));
			}
		}
			break;
		case R.id.layout_public:
		case R.id.tv_audio_public:
			AppLogs.log("========点击发布了=========");
			// Publishing from the audio controls runs submitPublish with its full checks.
			updateRecordState(3, false);
			break;
		case R.id.layout_gift: { // 悬赏礼物
			// When the user returns, onResume redraws the gifts if giftsChanged has been set.
			Intent giftIntent = new Intent(this, GiftShopActivity.class);
			giftIntent.putExtra("index", 5);
			startActivity(giftIntent);
		    break;
		}
		case R.id.layout_type: { // 邀约类型
			// This is started without a request code, so the chosen type comes back through the
			// type broadcast handled by ActionReceiver.
			Intent intent = new Intent(this, InviteTypeActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_time:// 时间
			if (timePicker != null)
				timePicker.a();
			break;
		case R.id.layout_buyer:// 买单
			showSelectMenu(0);
			break;
		case R.id.layout_sex:// 性别
			showSelectMenu(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 接收图片选择和邀约类型选择广播
	 */
	private final class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// For the picture action, event_tag 1 adds the path and event_tag 2 removes it. Both
			// keep blogImages and the album list of userPhotos in step.
			if ("com.elvoria.dynamic.pic.choose.action".equals(intent.getAction())) {
				int event_tag = intent.getIntExtra("event_tag", -1); // 1.从相册，2从预览页面
				String pic_path = intent.getStringExtra("pic_path"); // 图片或者其他的路径
				if (StringUtil.isNotEmpty(pic_path) && blogImages != null) {
					// 判断是否是从相册
					if (1 == event_tag) {
						BlogImageEntity entity = new BlogImageEntity("", pic_path, pic_path);
						// With nine entries, the last one, the add slot, is replaced. For example,
						// eight pictures plus the slot become nine pictures and no slot. Otherwise
						// the picture goes just before the slot, e.g. [a, slot] becomes [a, b,
						// slot].
						if (blogImages.size() == 9) { // 最大图片数9
							blogImages.remove(8);
							blogImages.add(entity);
						} else {
							blogImages.add(blogImages.size() - 1, entity);
						}
						multiImageView.setImages(blogImages);
						// Added to the album list too, so the picture counts in submitPublish and
						// publishInvite include it.
						if (userPhotos != null) {
							DragUserAlbumInfo info = new DragUserAlbumInfo();
							info.m_saveName = pic_path;
							userPhotos.getAlbumInfos().add(info);
						}
					} // 判读是否是从查看大图中获得(删除)
					else if (2 == event_tag) {
						// Removes only the first grid entry whose large path matches, then stops
						// searching.
						int size = blogImages.size();
						if (size > 0) {
							for (int index = 0; index < size; index++) {
								BlogImageEntity blogImage = blogImages.get(index);
								if (blogImage != null && blogImage.getLarge().equals(pic_path)) {
									blogImages.remove(index);
									// The add slot is restored when the list is empty or ends in a
									// real picture, e.g. removing one of nine pictures leaves
									// eight and brings the slot back.
									if (blogImages.isEmpty() || StringUtil.isNotEmpty(blogImages.get(blogImages.size() - 1).getLarge())) {
										blogImages.add(new BlogImageEntity("", "", ""));
									}
									multiImageView.setImages(blogImages);
									break;
								}
							}
						}
						// Removes only the first album entry with the same path, so the two lists
						// shrink together.
						if (userPhotos != null && userPhotos.getAlbumInfos().size() > 0) {
							ArrayList<DragUserAlbumInfo> infos = userPhotos.getAlbumInfos();
							if (infos != null) {
								int infoSize = infos.size();
								if (infoSize > 0) {
									for (int index = 0; index < infoSize; index++) {
										DragUserAlbumInfo userAlbumInfo = infos.get(index);
										if (userAlbumInfo != null && StringUtil.isNotEmpty(userAlbumInfo.m_saveName)
												&& userAlbumInfo.m_saveName.equals(pic_path)) {
											infos.remove(index);
											break;
										}
									}
								}
							}
						}
					}
					// More than one entry means at least one real picture, so the picture hint is
					// hidden. Removing pictures does not show it again.
					if (blogImages != null && blogImages.size() > 1 && picIntroText != null) {
						picIntroText.setVisibility(View.GONE);
					}
				}
			} else if ("com.elvoria.invite.choose.type.action".equals(intent.getAction())) {
				InviteType inviteType = null;
				if (intent != null) {
					// Takes the serialized InviteType extra and fills typeId, which the type check
					// in submitPublish requires.
					inviteType = (InviteType) intent.getExtras().get("inviteType");
				}
				if (inviteType != null) {
					typeId = inviteType.getTid();
					typeName = inviteType.getName();
					typeImageUrl = inviteType.getImg_url();
					typeText.setText(inviteType.getName());
					typeText.setHint("");
					// The icon is loaded and shown only when the type has a non-empty image URL.
					if (typeImage != null && !StringUtil.isEmpty(inviteType.getImg_url())) {
						ImageLoader.getInstance().displayImage(inviteType.getImg_url(), typeImage, displayOptions);
						typeImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogs.log("=====requestCode=====" + requestCode + "=====resultCode=====" + resultCode + "=====data=====" + data);
		if (data != null) {
			if (requestCode == chooseTypeRequestCode) {
				InviteType inviteType = null;
				if (data != null) {
					inviteType = (InviteType) data.getExtras().get("inviteType");
				}
				if (inviteType != null) {
					typeId = inviteType.getTid();
					typeName = inviteType.getName();
					typeImageUrl = inviteType.getImg_url();
					typeText.setText(inviteType.getName());
					typeText.setHint("");
					if (typeImage != null && !StringUtil.isEmpty(inviteType.getImg_url())) {
						ImageLoader.getInstance().displayImage(inviteType.getImg_url(), typeImage, displayOptions);
						typeImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		if (audioPlayer != null)
			audioPlayer.resume();
		stopAudio();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 录音后台释放
		stopAudio();
		AudioManagerHelper.getInstance().releaseFocus();
		AudioManagerHelper.getInstance().setListener(null);

		if (audioPlayer != null) {
			audioPlayer.recordListener = null;
		}
		audioPlayer = null;
		userPhotos = null;
		if (blogImages != null) {
			blogImages.clear();
			blogImages = null;
		}

		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		// The static list is emptied and nulled, and the flag reset, so stale gifts do not carry
		// over to the next screen.
		if (giftList != null) {
			giftList.clear();
			giftList = null;
		}
		giftsChanged = false;
		System.gc();
	}
}
