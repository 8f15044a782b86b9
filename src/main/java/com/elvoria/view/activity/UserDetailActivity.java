/*
 * Collects a new account's profile (nickname, birthday, gender, avatar and an optional invite
 * code), uploads the avatar and submits the profile, then opens the main tab screen. Click
 * handlers and the photo picker feed fields on the activity, and every change of nickname,
 * birthday or gender re-evaluates whether the next button is enabled. The avatar goes through
 * picker (request 2), crop (request 3) and an upload task, while submission runs through a second
 * task. Both tasks report back by posting numbered messages to one Handler, which closes dialogs,
 * shows toasts, updates shared user state and navigates.
 */
package com.elvoria.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.common.util.SimpleTextWatcher;
import com.elvoria.control.crop.CropPhoto;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.event.TaskAgent;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.ErrorLogger;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.tools.FileUtil;
import com.elvoria.control.tools.ImageSaver;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.BitmapUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.model.net.entry.RegisterApi;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.model.register.RegisterDefaults;
import com.elvoria.user.data.UserDataRepository;
import com.elvoria.user.model.UserInfo;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.helper.UserSessionHelper;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.photo.BitmapSaver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weihua.tools.SharePreferenceHelp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity {
	/***************************************** 全局变量声明区 ************************************************* */
	// 元素控件
	private Button backButton, nextButton;
	private EditText nicknameEdit;
	private EditText inviteCodeEdit;
	private TextView birthdayText;
	private RelativeLayout manLayout, womanLayout;
	private TextView womanText, manText;
	private ImageView avatarImage;
	// 对话框
	private LoadingDialog uploadDialog;
	/**
	 * Becomes true only once an avatar bitmap has actually loaded from a saved path or an upload
	 * has succeeded; the next button's click handler refuses to submit while it is false, and the
	 * upload timeout only fires while it is false.
	 */
	public Boolean avatarUploaded = false;// 是否已保存过
	public Boolean uploadPending = false;
	private LoadingDialog submitDialog;
	// 取图工具
	private Bitmap cameraBitmap = null;
	/**
	 * cameraPath and headPath are regenerated each time the avatar is tapped; headPath is the crop
	 * output file, then is replaced by the server's large-avatar value after a successful upload
	 * and cleared after a failed one, and it is what registration sends as the avatar.
	 */
	private String cameraPath = null;
	private String headPath = null;
	/**
	 * Makes the "gender cannot be changed" dialog appear at most once per activity instance,
	 * however often the user switches gender.
	 */
	private boolean genderWarningShown = false;
	// 字段变量
	int gender = 0;// 性别,1为male，2为女,0为没有选择
	private String birthday = "";//生日
	private EditText unusedEditX = null;
	private EditText unusedEditY = null;
	private Button unusedButtonZ = null;
	private Button unusedButtonA = null;
	// 日期格式
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shared by both avatar loads: the default header drawable shows while loading and on failure,
	 * and results are cached in memory and on disc.
	 */
	private DisplayImageOptions imageOptions // 头像
			= new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
					.cacheInMemory(true).cacheOnDisc(true).displayer(new ImageDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();

	/***************************************** 創建時自動觸發及按鈕觸發事件 ************************************************* */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_detail);

        //头像动画
        ImageView userdetial_image_one = (ImageView) findViewById(R.id.userdetial_image_one);
        ImageView userdetial_image_two = (ImageView) findViewById(R.id.userdetial_image_two);
        ImageView userdetial_image_three = (ImageView) findViewById(R.id.userdetial_image_three);
        ImageView userdetial_image_four = (ImageView) findViewById(R.id.userdetial_image_four);
        userdetial_image_one.setBackgroundResource(R.drawable.women_one);
        userdetial_image_two.setBackgroundResource(R.drawable.women_three);
        userdetial_image_three.setBackgroundResource(R.drawable.man_one);
        userdetial_image_four.setBackgroundResource(R.drawable.women_seven);
        // Each decorative image is tilted by a small fixed angle; setFillAfter keeps the final
        // angle after the 50 ms animation ends, so the images stay tilted rather than snapping
        // back.
        Animation a = new RotateAnimation(0,7);
        a.setFillAfter(true);
        a.setDuration(50);
        userdetial_image_one.startAnimation(a);
        a = new RotateAnimation(0,8);
        a.setFillAfter(true);
        a.setDuration(50);
        userdetial_image_two.startAnimation(a);
        a = new RotateAnimation(0,-1);
        a.setFillAfter(true);
        a.setDuration(50);
        userdetial_image_three.startAnimation(a);
        a = new RotateAnimation(0,-9);
        a.setFillAfter(true);
        a.setDuration(50);
        userdetial_image_four.startAnimation(a);
        
		// 开始设置元素控件
		backButton = (Button) findViewById(R.id.bt_back);
		// When opened as part of registration the back button is hidden, so the only way forward
		// is completing the profile.
		boolean isRegister = getIntent().getBooleanExtra("isRegister", false);
		if (isRegister) {
			backButton.setVisibility(View.GONE);
		}
		nextButton = (Button) findViewById(R.id.next_button);
		manLayout = (RelativeLayout) findViewById(R.id.ll_man);
		womanLayout = (RelativeLayout) findViewById(R.id.ll_women);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		birthdayText = (TextView) findViewById(R.id.et_birthday);
		manText = (TextView) findViewById(R.id.tv_man);
		womanText = (TextView) findViewById(R.id.tv_woman);
		avatarImage = (ImageView) findViewById(R.id.imIcon);
		inviteCodeEdit = (EditText) findViewById(R.id.et_invitecode);
		//绑定控件
		birthdayText.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		avatarImage.setOnClickListener(clickListener);
		manLayout.setOnClickListener(clickListener);
		womanLayout.setOnClickListener(clickListener);
		nicknameEdit.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		//昵称输入变换，判断下一页按钮变化
		nicknameEdit.setFilters(new InputFilter[] { nameFilter });
		nicknameEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				updateNextButton();
			}
		});
		//年龄输入变换，判断下一页按钮变化
		birthdayText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				updateNextButton();
			}
		});
		//根据调用方数据进行填充，如果有数据的话
		if (!StringUtil.isEmpty(RegisterDefaults.nickname)) {
			nicknameEdit.setText(RegisterDefaults.nickname);
			updateNextButton();
		}
		// Prefilled gender accepts three spellings per value; any other non-empty value leaves
		// gender at 0, so the user must still pick one.
		if (!StringUtil.isEmpty(RegisterDefaults.gender)) {
			if (RegisterDefaults.gender.equals("m") || RegisterDefaults.gender.equals("1") || RegisterDefaults.gender.equals("男")) {
				setMaleSelected();
			} else if (RegisterDefaults.gender.equals("f") || RegisterDefaults.gender.equals("2") || RegisterDefaults.gender.equals("女")) {
				setFemaleSelected();
			}
		}
		String avatarFilePath = RegisterDefaults.avatar;
		// For a logged-in user with an id, the stored large-avatar path replaces the registration
		// default even when that stored value is empty, in which case no avatar is loaded.
		if (ApplicationBase.loginUser != null && StringUtil.isNotEmpty(ApplicationBase.loginUser.getUserid())) {
			avatarFilePath = AppPrefs.getString("LoginAvaterLarge" + ApplicationBase.loginUser.getUserid(), "");
		}
		if (!StringUtil.isEmpty(avatarFilePath)) {
			ImageLoader.getInstance().displayImage(avatarFilePath, avatarImage, imageOptions, new ImageLoadingListener() {
				public void onLoadingCancelled(String arg0, View arg1) {
				}
				// Only a successfully decoded bitmap counts as an existing avatar, so a broken
				// path still leaves the user obliged to pick a photo.
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					if (arg2 != null) {
						avatarUploaded = true;
					}
				}
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				public void onLoadingStarted(String arg0, View arg1) {
				}
			});
			// headPath is set even before the load finishes, so registration sends this path as
			// the avatar unless a later upload replaces it.
			headPath = avatarFilePath;
			updateNextButton();
		}
		AppLogs.debug("=======UserDetailActivity===onCreate====");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Enables the next button only when the birthday text differs from the empty string, the
	 * nickname is non-empty after '+' characters are stripped, and a gender is chosen; the avatar
	 * is not part of this check and is enforced in the click handler instead.
	 */
	final void updateNextButton() {
		boolean flag = !"".equals(birthdayText.getText()) ? true : false;
		boolean flag2 = false;
		if (!"".equals(nicknameEdit.getText().toString().replace("+", ""))) {
			flag2 = true;
		}
		boolean flag1 = false;
		if (flag && flag2 && gender != 0) {
			flag1 = true;
		}
		nextButton.setEnabled(flag1);
		AppLogs.debug("==flag===" + flag1);
	}

	public final void onManSelected() {
		showGenderWarning();
		setMaleSelected();
	}

	/**
	 * Applies the male styling without the warning dialog, which lets onCreate restore a prefilled
	 * gender silently; the user-facing path goes through onManSelected.
	 */
	private void setMaleSelected() {
		manLayout.setBackgroundResource(R.drawable.ms_gender_male_pressed);
		womanLayout.setBackgroundResource(R.drawable.ms_gender_normal);
		manText.setTextColor(getResources().getColor(R.color.blug_delault));
		womanText.setTextColor(getResources().getColor(R.color.defaultcolor));
		gender = 1;
		updateNextButton();
	}

	/**
	 * Shown before the selection is applied, using a single OK button that simply dismisses the
	 * dialog.
	 */
	private void showGenderWarning() {
		if (genderWarningShown) {
			return;
		} else {
			genderWarningShown = true;
			CustomizeDialog building = new CustomizeDialog(this);
			building.setMessage("注册完成后不能修改性别");
			building.setButtonType(CustomzieHelp.DialogType.ok, new CustomizeDialog.btnCallback() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			building.setButtonTexts("确定", "", "");
			building.show();
		}
	}

	public final void onWomanSelected() {
		showGenderWarning();
		setFemaleSelected();
	}

	private void setFemaleSelected() {
		manLayout.setBackgroundResource(R.drawable.ms_gender_normal);
		womanLayout.setBackgroundResource(R.drawable.ms_gender_female_pressed);
		manText.setTextColor(getResources().getColor(R.color.defaultcolor));
		womanText.setTextColor(getResources().getColor(R.color.redTxt_default));
		gender = 2;
		updateNextButton();
	}

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			Date date = new Date();
			// 最晚只能选到16年前的今天
			final int maxYear = date.getYear() - 16;
			final int maxMonth = date.getMonth();
			final int maxDay = date.getDate();
			// The picker opens on 1990 with today's month and day; id 0 is the value passed to
			// showDialog by the birthday click.
			dialog = new DatePickerDialog(this, dateSetListener, 1990, date.getMonth(), date.getDate());

			final DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
			Date maxDate = new Date(maxYear, maxMonth, maxDay);
			picker.setMaxDate(maxDate.getTime());
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, so 1 is added; no zero padding is applied, so year
			// 1995, month 2, day 5 becomes "1995-3-5".
			int monthTemp = month + 1;
			birthday = year + "-" + monthTemp + "-" + day;
			birthdayText.setText(birthday);
		}
	};

	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_back: {
				Intent intent = new Intent(UserDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.ll_man: {
				onManSelected();
				break;
			}
			case R.id.ll_women: {
				onWomanSelected();
				break;
			}
			case R.id.et_birthday: {
				showDialog(0);
				break;
			}
			case R.id.next_button: {
				EventTracker.trackEvent(6);
				// Checks run in a fixed order and each failure shows one toast and stops, so the
				// user sees only the first problem: network, nickname, birthday, gender, avatar,
				// then invite code.
				if (!com.elvoria.model.net.NetworkUtils.isNetworkAvailable()) {
					ToastUtil.getInstance();
					ToastUtil.show("网络异常，请检查网络");
					break;
				}
				if (StringUtil.isBlank(nicknameEdit.getText().toString().trim())) {
					ToastUtil.getInstance();
					ToastUtil.show("昵称不能为空");
					break;
				}
				if (StringUtil.isBlank(birthdayText.getText().toString())) {
					ToastUtil.getInstance();
					ToastUtil.show("年龄不能为空");
					break;
				}
				if (gender == 0) {
					ToastUtil.getInstance();
					ToastUtil.show("请选择性别");
					break;
				}
				if (!avatarUploaded) {
					ToastUtil.getInstance();
					ToastUtil.show("请上传头像");
					break;
				}
				if (!StringUtil.isEmpty(inviteCodeEdit.getText().toString())) {
					// The invite code is optional; when present only its length is checked, so 5
					// or 10 characters are refused while 6 to 9 pass.
					if (!(inviteCodeEdit.getText().toString().length() >= 6 && inviteCodeEdit.getText().toString().length() <= 9)) {
						ToastUtil.getInstance();
						ToastUtil.show("请输入6－9位数字的邀请码");
						break;
					}
				}
				// 提交到网络
				submitDialog = new LoadingDialog(UserDetailActivity.this);
				submitDialog.init();
				submitDialog.showLoading();
				submitRegister();
				break;
			}
			case R.id.imIcon: {
				// Both paths are fresh for every tap, so a new crop never overwrites the file from
				// an earlier attempt.
				cameraPath = MediaManager.createImagePath();//随机生成图片地址
				headPath = MediaManager.createImagePath();//随机生成压缩图片地址
				FileUtil.createDirs(headPath);//生成文件夹
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// Request code 2 routes the chosen image to cropHeadPhoto in onActivityResult.
				startActivityForResult(Intent.createChooser(intent, UserDetailActivity.this.getResources().getString(R.string.public_user_head_set_photo)), 2);
				break;
			}
			}
		}
	};

	/**
	 * Message codes: 0 registration accepted, 1 registration rejected with the server's text, 2
	 * generic failure, 3 avatar upload failed, 4 avatar upload succeeded, 5 upload timeout; all of
	 * them close any open loading dialog before acting.
	 */
	private Handler handler = new Handler() {
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Posted by uploadTimeoutTask when no avatar has been accepted within its delay; opens
			// the main tab with main_form set to 1 and leaves this screen.
			case 5: {
				if (uploadDialog != null) {
					uploadDialog.dismiss();
					uploadDialog = null;
				}
				if (submitDialog != null) {
					submitDialog.dismiss();
					submitDialog = null;
				}
				Intent mainIntent = new Intent(UserDetailActivity.this, MainTabActivity.class);
				mainIntent.putExtra("main_form", 1);
				openActivity(mainIntent);
				finish();
				break;
			}
			case 0:
				if (submitDialog != null) {
					submitDialog.dismiss();
					submitDialog = null;
				}
				EventTracker.trackEvent(82);
				ErrorLogger.log("(提交注册成功0)");
				// Copies the submitted fields into the shared user objects and caches them before
				// navigating, so the next screen sees the new profile.
				ApplicationBase.preferences.edit().putInt("isblank", 0).commit();
				ApplicationBase.userInfo.setUserid(ApplicationBase.loginUser.getUserid());
				ApplicationBase.userInfo.setNickname(nicknameEdit.getText().toString());
				ApplicationBase.userInfo.setBirthday(birthday);
				ApplicationBase.userInfo.setGender(String.valueOf(gender));
				ApplicationBase.loginUser.setGender(String.valueOf(gender));
				// Any gender other than 1 is stored as true here; only 2 can reach this point
				// because submission requires a non-zero gender.
				AppPrefs.putBoolean("isGirl", gender != 1);
				new UserInfoCache();
				UserInfoCache.save(ApplicationBase.userInfo);
				new UserSessionHelper();
				// 请求同步数据
				String genderValue = String.valueOf(gender);
				// The user id read from shared preferences is used both to obtain the repository
				// and as the id to update.
				String userId = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
				UserDataRepository repository = UserDataRepository.getInstance(SharePreferenceHelp
						.getInstance(ApplicationBase.context).getStringValue("userid"));
				if (repository != null) {
					repository.updateGender(genderValue, userId);
				}
				BroadcastSender.sendUserChanged();
				Intent intent = new Intent(UserDetailActivity.this, MainTabActivity.class);
				openActivity(intent);
				finish();
				break;
			case 1:
				if (submitDialog != null) {
					submitDialog.dismiss();
					submitDialog = null;
				}
				// message.obj carries the server's content text from an errno 303 response.
				String msg = (String) message.obj;
				ToastUtil.getInstance();
				ToastUtil.show(msg);
				EventTracker.trackEvent(81);
				ErrorLogger.log("(提交注册失败1)");
				break;
			case 2:
			case 3: {
				if (uploadDialog != null) {
					uploadDialog.dismiss();
					uploadDialog = null;
				}
				if (submitDialog != null) {
					submitDialog.dismiss();
					submitDialog = null;
				}
				// An empty or null message falls back to a generic "avatar save failed" text.
				String msgx = (String) message.obj;

				if (StringUtil.isEmpty(msgx)) {
					msgx = "头像保存失败，请重试";
				}
				ToastUtil.getInstance();
				ToastUtil.show(msgx);
				// Only an upload failure cancels the pending timeout, so a failed upload does not
				// also trigger the timeout navigation.
				if (message.what == 3) {
					nextButton.removeCallbacks(uploadTimeoutTask);
					EventTracker.trackEvent(79);
					ErrorLogger.log("(图片上传失败1)");
				} else {
					EventTracker.trackEvent(81);
					ErrorLogger.log("(资料提交失败1)");
				}

				break;
			}
			case 4: {
				if (uploadDialog != null) {
					uploadDialog.dismiss();
					uploadDialog = null;
				}
				if (submitDialog != null) {
					submitDialog.dismiss();
					submitDialog = null;
				}
				// Setting this before the timeout runs makes uploadTimeoutTask a no-op, which is
				// why the success path does not need to remove it.
				avatarUploaded = true;
				AppLogs.debug("===m_bm_cameraBitmap==" + String.valueOf(cameraBitmap));
				if (cameraBitmap != null) {
					// 居中裁成正方形并画成圆形头像
					Bitmap bitmap = cameraBitmap;
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					float right;
					float radius;
					int size;
					float bottom;
					float left;
					float dstSize;
					// For portrait or square images the top width-by-width square is used; for
					// example a 300x400 image gives source rect (0,0,300,300) and radius 150.
					if (width <= height) {
						radius = width / 2;
						bottom = width;
						right = bottom;
						height = width;
						size = width;
						left = 0.0F;
						dstSize = bottom;
					} else {
						radius = height / 2;
						left = (width - height) / 2;
						bottom = height;
						size = height;
						right = width - left;
						dstSize = bottom;
					}
					Bitmap roundBitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(roundBitmap);
					Paint paint = new Paint();
					Rect srcRect = new Rect((int) left, 0, (int) right, (int) bottom);
					Rect dstRect = new Rect(0, 0, (int) dstSize, (int) bottom);
					RectF dstRectF = new RectF(dstRect);
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(0xff424242);
					// A rounded rectangle whose corner radius is half the side is a full circle;
					// with SRC_IN the bitmap drawn next keeps only the pixels inside that circle.
					canvas.drawRoundRect(dstRectF, radius, radius, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
					// The source is recycled here after drawing, so cameraBitmap must not be drawn
					// again after this point.
					bitmap.recycle();
					setAvatarBitmap(roundBitmap);
				} else {
					// Used when no decoded bitmap came back; message.obj holds the avatar string
					// from the upload response, and local paths get a file URI prefix while http
					// URLs are passed through.
					String imagePath = (String) message.obj;
					if (!StringUtil.isEmpty(imagePath)) {
						// 显示图片
						String uri = null;
						if (!imagePath.startsWith("http")) {
							uri = "file:///" + imagePath;
						} else {
							uri = imagePath;
						}

						ImageLoader.getInstance().displayImage(uri, avatarImage, imageOptions, new ImageLoadingListener() {
							public void onLoadingCancelled(String arg0, View arg1) {
							}
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							}
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}
							public void onLoadingStarted(String arg0, View arg1) {
							}
						});
					}
				}
				updateNextButton();
				EventTracker.trackEvent(80);
				ErrorLogger.log("(图片上传成功1)");

				break;
			}
			}
		}

	};

	/**
	 * 定时app没有响应的时候跳转
	 */
	Runnable uploadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			AppLogs.debug("=====m_uploadedHead====" + avatarUploaded + "     mHandler==" + String.valueOf(handler));
			// Does nothing if an avatar was already accepted, including one loaded from a saved
			// path in onCreate, or after onDestroy has cleared the handler reference path.
			if (!avatarUploaded && handler != null) {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * 请求完成之后的回调事件
	 */
	private EventCallback registerCallback = new EventCallback() {
		public final void onEvent(Event event) {
			UserInfo userinfo = new UserInfo();
			// The profile is built from the current field values on every event, so it reflects
			// whatever is on screen when the task runs.
			userinfo.setInvite_code(inviteCodeEdit.getText().toString().trim());
			userinfo.setNickname(nicknameEdit.getText().toString());
			userinfo.setBirthday(birthday);
			userinfo.setGender(String.valueOf(gender));
			if (StringUtil.isEmpty(headPath)) {
				userinfo.setAvatar_large("");
			} else {
				userinfo.setAvatar_large(headPath);
			}
			// Only the first phase (isCallback false) does work here; the submission and response
			// parsing run in it, and results reach the UI only through the handler.
			if (!event.isCallback) {
				switch (((Integer) event.getFirst()).intValue()) {
				default:
					break;

				case 0: {
					Event localEvent = RegisterApi.submitUserInfo(userinfo);
					AppLogs.debug("==注册上传的资料未=" + userinfo);
					if ((Boolean) localEvent.getFirst()) {
						String str = (String) localEvent.getSecond();
						JSONObject localJSONObject;
						String msg = "";
						try {
							if (StringUtil.isBlank(str)) {
								UserDetailActivity.this.sendHandlerMessage(2, "网络异常");
							} else {
								localJSONObject = JsonUtils.parseObject(str, false);
								// getString throws when "content" is missing, which lands in the
								// catch and reports a generic failure even if errno was 0.
								msg = localJSONObject.getString("content");
								// errno 0 means accepted and 303 means rejected with a message for
								// the user; any other value, or a missing errno (read as -1), is
								// treated as a network failure.
								if (JsonUtils.optIntField(localJSONObject, "errno", -1) == 0) {
									UserDetailActivity.this.handler.sendEmptyMessage(0);
								} else if (JsonUtils.optIntField(localJSONObject, "errno", -1) == 303) {
									UserDetailActivity.this.sendHandlerMessage(1, msg);
								} else {
									UserDetailActivity.this.sendHandlerMessage(2, "网络异常");
								}
							}
						} catch (JSONException ex) {
							UserDetailActivity.this.sendHandlerMessage(2, "网络异常");
							ErrorLogger.log("异常:提交注册资料" + ex.getMessage());
						}
					} else {
						UserDetailActivity.this.sendHandlerMessage(2, "网络异常");
					}
					break;
				}
				}
			}
		}
	};

	private EventCallback headerUploadCallback = new EventCallback() {

		@Override
		public void onEvent(Event paramEvent) {
			// The same callback serves both phases: the first runs the upload and hands its Event
			// to the agent, the second (isCallback true) receives that Event and updates state.
			if (!paramEvent.isCallback) {
				Event localEvent = UserDetailActivity.uploadHeadImage(paramEvent.getFirst().toString());
				paramEvent.getAgent().setResult(localEvent);
				paramEvent.getAgent().sendResult();
			} else {
				if (paramEvent.getFirst().equals(true)) {
					cameraBitmap = (Bitmap) paramEvent.getThird();
					// Array layout from uploadHeadImage: index 1 is the large avatar, stored as
					// headPath and avatar_large; index 2 is the small avatar, passed on with
					// message 4.
					String[] arrayOfString = (String[]) paramEvent.getSecond();
					ApplicationBase.userInfo.setAvatar_large(arrayOfString[1]);
					ApplicationBase.userInfo.setAvatar(arrayOfString[2]);
					headPath = arrayOfString[1];
					ApplicationBase.userInfo.setUserid(ApplicationBase.loginUser.getUserid());
					new UserInfoCache();
					UserInfoCache.save(ApplicationBase.userInfo);
					sendHandlerMessage(4, arrayOfString[2]);
				} else {
					// Clearing headPath makes registration send an empty avatar; the failure
					// message is posted only when the Event carries one.
					headPath = "";
					if (paramEvent.getSecond() != null) {
						sendHandlerMessage(3, paramEvent.getSecond().toString());
					}
				}
			}
		}
	};

	/**
	 * 提交注册资料
	 */
	public final void submitRegister() {
		TaskAgent delegateAgent = new TaskAgent();
		// The Integer 0 is the only value registerCallback's switch acts on.
		delegateAgent.setParams(new Event(Integer.valueOf(0)));
		delegateAgent.setCallback(registerCallback);
		delegateAgent.execute();
	}

	/**
	 * 发送消息给handler<br>
	 * 统一处理消息Object
	 */
	public final void sendHandlerMessage(int _what, Object msgObj) {
		Message message = new Message();
		message.what = _what;
		message.obj = msgObj;
		handler.sendMessage(message);
	}

	private void cropHeadPhoto(Uri uri) {
		// Requests a square crop at the app's avatar size, written as a file to headPath; with
		// return-data false the result is read from that file, not from the returned intent.
		int cropSize = ApplicationBase.getAvatarSize();
		try {
			Intent intent = new Intent(UserDetailActivity.this, CropPhoto.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("quality", 85);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", cropSize);
			intent.putExtra("outputY", cropSize);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(new File(headPath)));
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			ErrorLogger.log("异常(提交注册资料,压缩图片):" + e.getMessage());
		}
	}

	/**
	 * 更换头像
	 */
	public final void setAvatarBitmap(Bitmap paramBitmap) {
		// Both the input and the bitmap derived from it by BitmapUtil are checked, so a recycled
		// bitmap at either stage leaves the current avatar unchanged.
		if (BitmapUtil.isRecycled(paramBitmap)) {
			return;
		}
		Bitmap localBitmap = BitmapUtil.createHeadBitmap(paramBitmap);
		if (BitmapUtil.isRecycled(localBitmap)) {
			return;
		} else {
			avatarImage.setImageBitmap(localBitmap);
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call, so backing out of the
		// picker or cropper leaves all state as it was.
		if (resultCode != RESULT_CANCELED) {// 0
			// Request 1 crops the image at cameraPath.
			if (requestCode == 1) {
				try {
					cropHeadPhoto(Uri.fromFile(new File(cameraPath)));
				} catch (Exception e) {

				}
			} else if (requestCode == 3) {
				try {
					// Request 3 is the crop result; the upload starts only when the cropper
					// returned an intent and headPath is still set.
					if (data != null && !StringUtil.isEmpty(headPath)) {
						Uri m_takePicUri = Uri.fromFile(new File(headPath));
						if (m_takePicUri == null) {
							return;
						}
						uploadDialog = new LoadingDialog(this);
						uploadDialog.init();
						uploadDialog.showLoading();

						updateNextButton();

						TaskAgent m_delagteAgent = new TaskAgent();
						m_delagteAgent.setParams(new Event(headPath));
						m_delagteAgent.setCallbacks(headerUploadCallback, headerUploadCallback);
						m_delagteAgent.execute();
						if (this.uploadTimeoutTask != null) {
							// Starts the 10-second timeout; the null check matters because
							// onDestroy clears the runnable.
							nextButton.postDelayed(this.uploadTimeoutTask, 10000);
						}
					}
				} catch (Exception e) {
					ErrorLogger.log("异常(提交注册资料,压缩图片完成):" + e.getMessage());
				}
			} else if (requestCode == 2) {
				if (data != null) {
					try {
						cropHeadPhoto(data.getData());
					} catch (Exception E) {
						ErrorLogger.log("异常(提交注册资料,选择图片):" + E.getMessage());
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 上传头像到网络
	 */
	public static Event uploadHeadImage(String filePath) {
		// The Event starts as failed; each branch below fills in the message or, on success, the
		// response array and bitmap.
		Event localEvent = new Event(Boolean.valueOf(false));
		Bitmap localBitmap = BitmapUtil.decodeFile(filePath);
		// The decoded image must first be saved locally under the user's id; only then is the file
		// uploaded.
		if (ImageSaver.save(localBitmap, ApplicationBase.loginUser.getUserid()) != null) {
			String[] arrayOfString = RegisterApi.uploadHead(filePath);
			// Success requires status "0", a non-null large-avatar entry and a non-empty
			// small-avatar entry.
			if (("0".equals(arrayOfString[0])) && (arrayOfString[1] != null) && (!"".equals(arrayOfString[2]))) {
				String str = MediaManager.getFileName(arrayOfString[2]);
				if (BitmapSaver.saveAsPng(localBitmap, str)) {
					File localFile1 = new File(filePath);
					File localFile2 = new File(MediaManager.getImagePath(str, true));
					// The cropped file is moved to the image path derived from the server's file
					// name, and the bitmap returned to the UI is decoded from the matching
					// non-large path.
					localFile1.renameTo(localFile2);
					Bitmap localBitmap2 = BitmapFactory.decodeFile(MediaManager.getImagePath(str, false));
					localEvent.setFirst(Boolean.valueOf(true));
					localEvent.setSecond(arrayOfString);
					localEvent.setThird(localBitmap2);
				} else {
					localEvent.setFirst(Boolean.valueOf(false));
					localEvent.setSecond("图片保存失败(3)，请重试!");
					BitmapUtil.recycle((Bitmap) null);
				}
			} else {
				localEvent.setFirst(Boolean.valueOf(false));
				localEvent.setSecond("图片保存失败(4)，请重试!");
			}
			// Runs for both success and server failure; after a successful rename the original
			// path no longer holds the file.
			MediaManager.deleteFile(filePath);
			BitmapUtil.recycle(localBitmap);
		} else {
			// Reached when the local save returns null; the Event stays false and the decoded
			// bitmap is released.
			localEvent.setSecond("头像文件保存失败，请重试");
			BitmapUtil.recycle(localBitmap);
		}
		return localEvent;
	}

	/**
	 * 昵称只能输入10个汉字，或者20个英文字符
	 */
	private InputFilter nameFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				// GB18030 stores ASCII characters in one byte and common Chinese characters in
				// two, so byte length measures the 20-unit limit.
				int destLenght = dest.toString().getBytes("GB18030").length;
				int sourceLenght = source.toString().getBytes("GB18030").length;
				// Insertions that would exceed the limit are rejected whole, not truncated: 10
				// ASCII bytes plus 6 Chinese characters (12 bytes) is 22, so nothing is inserted.
				if (destLenght + sourceLenght > 20) {
					return "";
				} else if (source.length() <= 0 && dend - dstart > 0) {
					return source;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If the encoding is unavailable every insertion is blocked, because the empty
				// source is what gets returned.
				source = "";
			}
			return source;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing and nulling the runnable stops a pending timeout from navigating after the
		// activity is gone.
		nextButton.removeCallbacks(uploadTimeoutTask);
		uploadTimeoutTask = null;
	}
}
