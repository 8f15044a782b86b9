/*
 * Drives the "more" tab: it shows the signed-in user's profile, the verification and VIP rows, and
 * the badge counters for likes, views, comments and invites. onCreate binds the views and hides
 * rows based on gender and stored flags. It then restores per-user counters from AppPrefs, asks
 * the handler to draw them, and starts a visitor-count request and a LocationUserRequestTask. The
 * counters are string fields shared by the broadcast receiver (which increments or clears them),
 * the click handlers (which zero them), saveCounts (which persists them) and the handler (which
 * redraws them). onTaskResult takes the async results: task 1 replaces the user, task 2 adds
 * visitors, task 3 decides whether to load an ad. The receiver registered at the end of onCreate
 * is unregistered in onDestroy, so the two must stay paired.
 */
package com.elvoria.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.view.WebViewLoader;
import com.elvoria.control.init.AppConfig;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.view.Dynamic_CommentsList;
import com.elvoria.dynamic.view.MyBlogActivity;
import com.elvoria.invite.activity.MyInviteActivity;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.more.entity.VipImage;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.more.view.FavorateActivity;
import com.elvoria.more.view.MoreSettingActivity;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.more.view.MyWalletActivity;
import com.elvoria.more.view.MyWatchActivity;
import com.elvoria.more.view.SetIpActivity;
import com.elvoria.more.view.ShareUsActivity;
import com.elvoria.more.view.VipActivity;
import com.elvoria.more.view.WatchActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.AdInfo;
import com.elvoria.nearby.task.LocationUserRequestTask;
import com.elvoria.nearby.task.NearAdTask;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weihua.tools.SharePreferenceHelp;
import com.weilingkeji.weihua.sua.MyAudioMng;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更多
 */
public class MoreSetActivity extends BaseActivity implements TaskCallback
{
    /**
     * Label of the recommend row; its text is replaced only in the gender "1" branch of onCreate.
     */
    private TextView recommendText;
    /**
     * Ad view; task 3 results hide it when there is no ad or no aid, and the web-view finish
     * broadcast with tag 4 makes it visible again.
     */
    private WebView adWebView;
    
    /**
     * Rows for the audio test controls; they are configured only when AppConfig.isDebug is set.
     */
    private RelativeLayout ipLayout, openFecLayout, pkgNumLayout, g729PkgNumLayout, ailiaoLayout;
    /**
     * Checkboxes that write straight into static MyAudioMng flags, so a change affects the whole
     * process, not just this screen.
     */
    private CheckBox openFecCheck, ailiaoCheck;
    /**
     * Edit fields whose text is parsed into static MyAudioMng packet counts on every change.
     */
    EditText pkgNumEdit, g729PkgNumEdit;
    
    /**
     * Red-badge and count text pairs for the four watch/like sections plus the dynamic and invite
     * badges; the handler and setBadge redraw them.
     */
    private TextView watchMeRedText, watchMeCountText, ilikeRedText, ilikeCountText, likeMeRedText, likeMeCountText,
            iwatchCountText, iwatchRedText, myDynamicNewText, myInviteNewText;
    private RelativeLayout settingRow, feedbackRow, profileRow;
    private ImageView avatarImage;// 头像
    private TextView nameText;// 昵称
    private TextView photoPointText, carPointText;
    private ImageView recommendNewImage, walletNewImage, carNewImage, photoNewImage, vipNewImage, photoNewIcon,
            scoresNewImage;
    private RelativeLayout unfinishedInfoRow, carRow, photoRow, vipRow, scoresRow, recommendRow;
    private TextView moshengNumText, fillInfoText;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;
    /**
     * Most recent ad returned by task 3.
     */
    private AdInfo adInfo = null;
    
    /**
     * Suffix for every counter key in AppPrefs, so each account keeps its own counts; it keeps its
     * initial value when ApplicationBase.userInfo is null in onCreate.
     */
    private String userId = "";
    private String placeholder = "";
    /**
     * Counters are kept as decimal strings: the "New" fields count unread items for a badge and
     * the "Count" fields hold totals shown as text.
     */
    String commentCount = "0";
    String commentNew = "0";
    String atMeCount = "0";
    String praisesCount = "0";
    String praisesNew = "0";
    /**
     * Unread invite count; saveCounts does not store it, so it starts again at "0" each time the
     * activity is created.
     */
    private String inviteNew = "0";
    String atMeNew = "0";
    String watchMeCount = "0";// 看过我的数量
    /**
     * Unlike watchMeCount, this is neither restored in onCreate nor written by saveCounts, so it
     * starts at "0" each time.
     */
    String watchMeNew = "0";// 看过我的新数量
    /**
     * Restored and saved per user; iwatchNew beside it is not, and starts at "0".
     */
    String iwatchCount = "0";
    String iwatchNew = "0";
    String likeMeCount = "0";// 喜欢我的数量
    /**
     * Raised by the receiver on index 5 and cleared when the "likes me" row is opened; it is not
     * persisted.
     */
    String likeMeNew = "0";// 喜欢我的新数量
    String ilikeCount = "0";// 我喜欢的数量
    String ilikeNew = "0";// 我喜欢的新数量
    
    /**
     * Replaced from ApplicationBase.userInfo in onCreate, onResume and the auth-photo broadcast,
     * and by a non-null task 1 result.
     */
    UserInfo currentUser = new UserInfo();
    private UserInfoCache userService = new UserInfoCache();
    /**
     * Holds the read/unread flags behind the VIP, recommend, scores-store and photo-verify dots.
     */
    private MoreTipsHelper moreHelper = new MoreTipsHelper();
    /**
     * Reloaded from the "user_tips" preference on each onResume.
     */
    private String userTips = "";
    /**
     * Created in the field initializer, before onCreate runs; it stores the "myinvite" flag that
     * hides the invite dot.
     */
    private SharePreferenceHelp preferences = SharePreferenceHelp.getInstance(this);
    
    /** 头像显示选项 */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ms_common_def_header_square)
            .showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(20)).imageScaleType(ImageScaleType.EXACTLY).build();
    private Map<String, VipImage> vipImages = null;
    /**
     * Last per-day visitor count read from the server; it is added to the cumulative "visitorNum"
     * preference, not stored as-is.
     */
    String visitorNum = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_set);
        
        // 设置 沉浸式布局 适配顶部信号栏样式
        getRootLayout().setFitsSystemWindows(false);
        // Tint is switched off first, so the next check adds the status bar height only if the
        // tint object still reports itself enabled; otherwise the placeholder keeps its layout
        // height.
        getStatusBarTint().setTintEnabled(false);
        View statusBarView = findViewById(R.id.statusBarTintView);
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = lp.height + (getStatusBarTint().isTintEnabled() ? getStatusBarHeight(this) : 0);
        statusBarView.setLayoutParams(lp);
        
        // The invite dot stays visible until the "myinvite" flag is set, which happens when the
        // invite row is clicked.
        if (!preferences.getBooleanValue("myinvite"))
            findViewById(R.id.img_myinvite_new).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.img_myinvite_new).setVisibility(View.GONE);
        
        // A null global user leaves userId at its initial value and skips the field copy.
        currentUser = ApplicationBase.userInfo;
        if (currentUser != null)
            userId = currentUser.getUserid();
        TextView leftbt = (TextView) this.findViewById(R.id.leftButton);
        // This is a top-level tab, so there is no back button in the title bar.
        leftbt.setVisibility(View.GONE);
        TextView txtcenter = (TextView) this.findViewById(R.id.titleTextView);
        txtcenter.setText(R.string.more);
        
        profileRow = (RelativeLayout) findViewById(R.id.more_set_icon_rel);
        
        myInviteNewText = (TextView) findViewById(R.id.tv_myinvite_new);
        myDynamicNewText = (TextView) findViewById(R.id.tv_mydynamic_new);
        
        iwatchCountText = (TextView) findViewById(R.id.tv_iwatch_count);
        iwatchRedText = (TextView) findViewById(R.id.tv_iwatch_red);
        watchMeCountText = (TextView) findViewById(R.id.tv_watchme_count);
        watchMeRedText = (TextView) findViewById(R.id.tv_watchme_red);
        ilikeCountText = (TextView) findViewById(R.id.tv_ilike_count);
        ilikeRedText = (TextView) findViewById(R.id.tv_ilike_red);
        likeMeCountText = (TextView) findViewById(R.id.tv_likeme_count);
        likeMeRedText = (TextView) findViewById(R.id.tv_likeme_red);
        
        photoRow = (RelativeLayout) findViewById(R.id.rl_yourself_photo);
        carRow = (RelativeLayout) findViewById(R.id.rl_yourself_car);
        
        scoresRow = (RelativeLayout) findViewById(R.id.rl_scores_store);
        scoresNewImage = (ImageView) findViewById(R.id.img_scores_store_new);
        
        // Only ever made visible here; it is hidden again when the scores row is clicked.
        if (!moreHelper.isScoresStoreRead())
            scoresNewImage.setVisibility(View.VISIBLE);
        
        settingRow = (RelativeLayout) findViewById(R.id.tableRow_set);
        feedbackRow = (RelativeLayout) findViewById(R.id.tableRow_liaoba_fankuei);
        photoNewIcon = (ImageView) findViewById(R.id.img_yourself_photo_new);
        
        avatarImage = (ImageView) findViewById(R.id.more_set_icon_image);
        carNewImage = (ImageView) findViewById(R.id.yourself_car_new);
        photoNewImage = (ImageView) findViewById(R.id.yourself_photo_new);
        nameText = (TextView) findViewById(R.id.more_set_name);
        moshengNumText = (TextView) findViewById(R.id.tv_mosheng_num);
        fillInfoText = (TextView) findViewById(R.id.fill_userinfo_tv);
        
        recommendText = (TextView) findViewById(R.id.txt_recommend);
        photoPointText = (TextView) findViewById(R.id.yourself_photo_point);
        carPointText = (TextView) findViewById(R.id.yourself_car_point);
        walletNewImage = (ImageView) findViewById(R.id.img_walle_new);
        adWebView = (WebView) findViewById(R.id.webView_ad);
        
        unfinishedInfoRow = (RelativeLayout) findViewById(R.id.more_not_finish_info);
        recommendRow = (RelativeLayout) findViewById(R.id.recommend_layout);
        recommendNewImage = (ImageView) findViewById(R.id.img_recommend_new);
        vipNewImage = (ImageView) findViewById(R.id.img_vip_new);
        vipRow = (RelativeLayout) findViewById(R.id.rl_my_vip);
        
        // 性别为1时隐藏积分商城
        if (ApplicationBase.userInfo != null && StringUtil.isNotEmpty(ApplicationBase.userInfo.getGender())
                && "1".equals(ApplicationBase.userInfo.getGender()))
        {
            AppPrefs.putBoolean("isGirl", "2".equals(ApplicationBase.userInfo.getGender()));
            scoresRow.setVisibility(View.GONE);
            recommendText.setText(ResourceUtil.getString2(R.string.setting_getting_nomoney));
        }
        else
        {
            scoresRow.setVisibility(View.VISIBLE);
        }
        
        // A stored "0" hides the photo verification row and its divider; the default "-1" keeps it
        // shown when the preference was never written.
        if (AppPrefs.getString("avatar_verify_enable", "-1").equals("0"))
        {
            photoRow.setVisibility(View.GONE);
            findViewById(R.id.img_yourself_photo_line).setVisibility(View.GONE);
        }
        
        // Same rule for the car verification row, which has no divider to hide.
        if (AppPrefs.getString("car_verify_enable", "-1").equals("0"))
        {
            carRow.setVisibility(View.GONE);
        }
        
        // Every row here shares clickListener; the watch/like rows are not registered in this
        // method and are handled by the public onClick(View).
        vipRow.setOnClickListener(clickListener);
        unfinishedInfoRow.setOnClickListener(clickListener);
        findViewById(R.id.rl_my_wallet).setOnClickListener(clickListener);
        findViewById(R.id.rl_my_dynamic).setOnClickListener(clickListener);
        findViewById(R.id.rl_my_invite).setOnClickListener(clickListener);
        settingRow.setOnClickListener(clickListener);
        photoRow.setOnClickListener(clickListener);
        carRow.setOnClickListener(clickListener);
        scoresRow.setOnClickListener(clickListener);
        feedbackRow.setOnClickListener(clickListener);
        profileRow.setOnClickListener(clickListener);
        recommendRow.setOnClickListener(clickListener);
        
        // 读取保存的消息计数
        atMeNew = AppPrefs.getString("myuserinfo_atmenew" + userId, atMeNew);
        atMeCount = AppPrefs.getString("myuserinfo_atmecount" + userId, atMeCount);
        commentNew = AppPrefs.getString("myuserinfo_commentnew" + userId, commentNew);
        commentCount = AppPrefs.getString("myuserinfo_commentcount" + userId, commentCount);
        praisesNew = AppPrefs.getString("myuserinfo_priasesnew" + userId, praisesNew);
        praisesCount = AppPrefs.getString("myuserinfo_priasescount" + userId, praisesCount);
        
        watchMeCount = AppPrefs.getString("watchMeCount" + userId, watchMeCount);
        iwatchCount = AppPrefs.getString("iwatchCount" + userId, iwatchCount);
        ilikeCount = AppPrefs.getString("ilikeCount" + userId, ilikeCount);
        likeMeCount = AppPrefs.getString("likemeCount" + userId, likeMeCount);
        
        // Message 1 redraws all four watch/like sections from the values just restored and
        // refreshes the dynamic badge.
        handler.sendEmptyMessage(1);
        
        // 当日访客量
        String url = "http://friend.example/visitor_new_count.php";
        RequestParams params = new RequestParams(url);
        HttpClient.addCommonParams(params);
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
            }
            
            @Override
            public void onCancelled(Callback.CancelledException cex)
            {
            }
            
            @Override
            public void onFinished()
            {
            }
            
            @Override
            public void onSuccess(String result)
            {
                JSONObject json;
                try
                {
                    json = new JSONObject(result);
                    // The server value is added to the stored total, e.g. stored "3" plus "2"
                    // gives "5"; empty or "0" results skip the write.
                    visitorNum = json.getString("num");
                    if (!StringUtil.isEmpty(visitorNum))
                        if (!visitorNum.equals("0"))
                            AppPrefs.putString("visitorNum",
                                    (Integer.parseInt(AppPrefs.getString("visitorNum", "0"))
                                            + Integer.parseInt(visitorNum)) + "");
                }
                catch (JSONException e)
                {
                }
            }
        });
        
        // Location entries go to the task in the order index 1 then index 0, after the user id;
        // the task reports back through onTaskResult with id 1.
        Double[] double1 = ApplicationBase.getLocation();
        // The user refresh runs only when someone is logged in and the network is up.
        if (ApplicationBase.loginUser != null && NetworkUtils.isNetworkAvailable())
        {
            new LocationUserRequestTask(this, 1).executeTask(new String[] {
                    ApplicationBase.loginUser.getUserid(), double1[1] + "", double1[0] + ""});
        }
        
        ipLayout = (RelativeLayout) findViewById(R.id.layout_chage_ip);
        openFecLayout = (RelativeLayout) findViewById(R.id.layout_chage_openFec);
        pkgNumLayout = (RelativeLayout) findViewById(R.id.layout_chage_pkgNum);
        g729PkgNumLayout = (RelativeLayout) findViewById(R.id.layout_chage_g729pkgNum);
        ailiaoLayout = (RelativeLayout) findViewById(R.id.layout_chage_ailiao);
        // These controls write into static MyAudioMng fields; outside the debug flag their
        // listeners are never attached.
        if (AppConfig.isDebug)
        {
            openFecLayout.setVisibility(View.GONE);
            pkgNumLayout.setVisibility(View.GONE);
            g729PkgNumLayout.setVisibility(View.GONE);
            ailiaoLayout.setVisibility(View.GONE);
            ipLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the server address screen.
                    MoreSetActivity.this.startActivity(new Intent(MoreSetActivity.this, SetIpActivity.class));
                }
            });
            openFecCheck = (CheckBox) findViewById(R.id.check_openFec);
            // The checkbox starts from the current static value, so reopening the screen shows the
            // last setting.
            openFecCheck.setChecked(MyAudioMng.test_openFec);
            openFecCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    MyAudioMng.test_openFec = isChecked;
                }
            });
            ailiaoCheck = (CheckBox) findViewById(R.id.check_ailiao);
            ailiaoCheck.setChecked(MyAudioMng.IsAiliaoModel);
            ailiaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    MyAudioMng.IsAiliaoModel = isChecked;
                }
            });
            pkgNumEdit = (EditText) findViewById(R.id.edt_pkgNum);
            // Seeded from the static value; afterTextChanged parses the whole text each time it
            // changes.
            pkgNumEdit.setText(String.valueOf(MyAudioMng.test_pkgnum));
            pkgNumEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    MyAudioMng.test_pkgnum = Integer.valueOf(s.toString());
                }
            });
            g729PkgNumEdit = (EditText) findViewById(R.id.edt_g729pkgNum);
            // Same pattern as the packet-count field above, for the separate G.729 count.
            g729PkgNumEdit.setText(String.valueOf(MyAudioMng.test_g729pkgnum));
            g729PkgNumEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    MyAudioMng.test_g729pkgnum = Integer.valueOf(s.toString());
                }
            });
        }
        
        // 注册广播
        IntentFilter intfilter = new IntentFilter();
        intfilter.addAction("com.elvoria.dynamic.details.action");
        intfilter.addAction("com.elvoria.auth_photo.action");
        intfilter.addAction("com.elvoria.dynamic.newopreate.action");
        intfilter.addAction("com.elvoria.view.action_show_webview.finish");
        intfilter.addAction("com.elvoria.invite.sip.oprate.action");
        registerReceiver(actionReceiver, intfilter);
    }
    
    /**
     * 保存消息计数
     */
    final void saveCounts()
    {
        // Writes the same keys that onCreate reads; the unread watch/like counters and inviteNew
        // are not stored, so they reset with the activity.
        AppPrefs.putString("myuserinfo_atmenew" + userId, atMeNew);
        AppPrefs.putString("myuserinfo_atmecount" + userId, atMeCount);
        AppPrefs.putString("myuserinfo_commentnew" + userId, commentNew);
        AppPrefs.putString("myuserinfo_commentcount" + userId, commentCount);
        AppPrefs.putString("myuserinfo_priasesnew" + userId, praisesNew);
        AppPrefs.putString("myuserinfo_priasescount" + userId, praisesCount);
        AppPrefs.putString("myuserinfo_priasescount" + userId, praisesCount);
        AppPrefs.putString("myuserinfo_priasescount" + userId, praisesCount);
        
        AppPrefs.putString("watchMeCount" + userId, watchMeCount);
        AppPrefs.putString("iwatchCount" + userId, iwatchCount);
        AppPrefs.putString("ilikeCount" + userId, ilikeCount);
        AppPrefs.putString("likemeCount" + userId, likeMeCount);
    }
    
    /** 更新更多tab通知数量以及操作 **/
    final void updateMoreNotification()
    {
        // Sums the unread praise, comment and at-me counts, e.g. 2 + 1 + 0 = 3 shows "3" on the
        // dynamic badge.
        int n = StringUtil.toInt(praisesNew) + StringUtil.toInt(commentNew) + StringUtil.toInt(atMeNew);
        setBadge(myDynamicNewText, n > 0, n);
        
        // The main page is told only when the sum is positive, so clearing to zero is not
        // broadcast from here.
        if (n > 0)// 广播通知主页面更新消息
        {
            Intent intentnew = new Intent("com.elvoria.show.more.point");
            intentnew.putExtra("more_nums", n);
            ApplicationBase.appContext.sendBroadcast(intentnew);
        }
    }
    
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Each case either launches a screen or clears a counter; some also mark a row as
            // read.
            switch (view.getId())
            {
            
                case R.id.more_set_icon_rel:// 头像
                    EventTracker.trackEvent(41);
                    Intent intent = new Intent(MoreSetActivity.this, MyInfoActivity.class);
                    // Relies on currentUser being non-null, unlike the verification cases below,
                    // which check for it.
                    intent.putExtra("userid", currentUser.getUserid());
                    intent.putExtra("isMoreSettingTransfer", true);
                    launchActivity(intent);
                    break;
                case R.id.more_not_finish_info:// 完善资料
                    Intent intent1 = new Intent(MoreSetActivity.this, UserBaseInfoActivity.class);
                    // Passes the shared global user object to the profile-completion screen.
                    intent1.putExtra("UserInfo", ApplicationBase.userInfo);
                    startActivity(intent1);
                    break;
                case R.id.rl_my_wallet:// 我的钱包
                    startActivity(new Intent(MoreSetActivity.this, MyWalletActivity.class));
                    break;
                case R.id.rl_my_vip:// 开通vip
                    // The VIP dot is not hidden here; refreshProfile hides it on the next onResume
                    // once the helper reports it read.
                    moreHelper.markVipRead();
                    EventTracker.trackEvent(70);
                    launchActivity(new Intent(MoreSetActivity.this, VipActivity.class));
                    break;
                case R.id.recommend_layout:// 推荐给好友
                    EventTracker.trackEvent(42);
                    Intent intent2 = new Intent(MoreSetActivity.this, ShareUsActivity.class);
                    intent2.putExtra("fromindex", 0);
                    launchActivity(intent2);
                    break;
                case R.id.rl_scores_store:
                    if (moreHelper != null)
                        moreHelper.markScoresStoreRead();
                    // Hides the scores dot at once and persists the read state, so onCreate keeps
                    // it hidden later.
                    scoresNewImage.setVisibility(View.GONE);
                    Intent intent5 = new Intent(MoreSetActivity.this, SetHelpActivity.class);
                    intent5.putExtra("helpName", "PointsMall");
                    startActivity(intent5);
                    break;
                case R.id.rl_my_dynamic:// 我的动态
                    Intent intent6 = new Intent(MoreSetActivity.this, MyBlogActivity.class);
                    // Uses the global user directly, so it assumes a logged-in user is present.
                    intent6.putExtra("userid", ApplicationBase.userInfo.getUserid());
                    intent6.putExtra("userName", ApplicationBase.userInfo.getNickname());
                    startActivity(intent6);
                    new MoreTipsHelper().setMoreRead(false);
                    break;
                case R.id.rl_my_invite:// 我的邀约
                    // The persistent flag keeps the dot hidden across restarts; the badge is
                    // redrawn with zero, which hides it.
                    if (preferences != null)
                        preferences.setBooleanValue("myinvite", true);
                    findViewById(R.id.img_myinvite_new).setVisibility(View.GONE);
                    Intent intent7 = new Intent(MoreSetActivity.this, MyInviteActivity.class);
                    intent7.putExtra("userid", ApplicationBase.userInfo.getUserid());
                    intent7.putExtra("userName", ApplicationBase.userInfo.getNickname());
                    startActivity(intent7);
                    new MoreTipsHelper().setMoreRead(false);
                    
                    inviteNew = "0";
                    int n = StringUtil.toInt(inviteNew);
                    setBadge(myInviteNewText, n > 0, n);
                    break;
                case R.id.rl_yourself_photo:// 个人认证
                    // The photo dot is marked read on any tap, before the status check.
                    moreHelper.markPhotoVerifyRead();
                    if (currentUser != null)
                    {
                        // "1" opens the verified view, "0" and unknown codes open the upload
                        // screen, and "3" only shows the pending toast.
                        if ("1".equals(currentUser.getAvatar_verify()))
                        // 已通过
                        {
                            Intent intent3 = new Intent(MoreSetActivity.this, ShowAuthPhotoActivity.class);
                            launchActivity(intent3);
                        }
                        else if ("0".equals(currentUser.getAvatar_verify()))
                        {
                            launchActivity(new Intent(MoreSetActivity.this, SetYourPhotoActivity.class));
                        }
                        else if ("3".equals(currentUser.getAvatar_verify()))
                        {
                            ToastUtil.getInstance();
                            ToastUtil.showToast("你已经提交认证，请等待系统审核");
                        }
                        else
                        {
                            launchActivity(new Intent(MoreSetActivity.this, SetYourPhotoActivity.class));
                        }
                    }
                    break;
                case R.id.rl_yourself_car:// 车主认证
                    if (currentUser != null)
                    {
                        // There is no "0" case here, so "0" and every other non-"1", non-"3" code
                        // open the upload screen.
                        if ("1".equals(currentUser.getCar_verify()))// 已通过
                        {
                            launchActivity(new Intent(MoreSetActivity.this, ShowAuthCarActivity.class));
                        }
                        else if ("3".equals(currentUser.getCar_verify()))
                        {
                            ToastUtil.getInstance();
                            ToastUtil.showToast("你已经提交认证，请等待系统审核");
                        }
                        else
                        {
                            launchActivity(new Intent(MoreSetActivity.this, SetYourCarActivity.class));
                        }
                    }
                    break;
                case R.id.tableRow_liaoba_fankuei:// 意见反馈
                    EventTracker.trackEvent(49);
                    launchActivity(new Intent(MoreSetActivity.this, SetFanngkActivity.class));
                    break;
                case R.id.tableRow_set:
                    launchActivity(new Intent(MoreSetActivity.this, MoreSettingActivity.class));
                    break;
                // These three cases clear one unread counter, persist it, and clear the "more
                // read" flag; the dynamic badge is not redrawn until the next handler message or
                // broadcast.
                case R.id.more_praise:
                    EventTracker.trackEvent(40);
                    markMoreRead(false);
                    launchActivity(new Intent(MoreSetActivity.this, Dynamic_CommentsList.class).putExtra("type", 1));
                    praisesNew = "0";
                    saveCounts();
                    break;
                case R.id.rl_more_comment:
                    EventTracker.trackEvent(39);
                    markMoreRead(false);
                    launchActivity(new Intent(MoreSetActivity.this, Dynamic_CommentsList.class).putExtra("type", 0));
                    commentNew = "0";
                    saveCounts();
                    break;
                case R.id.rl_more_at_me:
                    markMoreRead(false);
                    launchActivity(new Intent(MoreSetActivity.this, Dynamic_CommentsList.class).putExtra("type", 2));
                    atMeNew = "0";
                    saveCounts();
                    break;
            }
        }
    };
    
    /**
     * 点击事件
     */
    public void onClick(View v)
    {
        // Handles the watch/like rows; after zeroing a counter, each case sends the handler
        // message that redraws only that section.
        switch (v.getId())
        {
            case R.id.more_iwatch:
                EventTracker.trackEvent(40);
                launchActivity(new Intent(this, MyWatchActivity.class).putExtra("isFrom", 1));
                iwatchNew = "0";
                saveCounts();
                handler.sendEmptyMessage(6);
                break;
            
            case R.id.more_watchme:
                EventTracker.trackEvent(39);
                launchActivity(new Intent(this, WatchActivity.class));
                watchMeNew = "0";
                saveCounts();
                // Message 5 redraws the "watched me" section.
                handler.sendEmptyMessage(5);
                break;
            
            case R.id.more_ilike:// 我喜欢的
                launchActivity(new Intent(this, FavorateActivity.class));
                break;
            
            case R.id.more_likeme:// 喜欢我的
                // The list opens only when the user's VIP permission reports favorite_enable "1";
                // the break inside exits the switch so the dialog is skipped.
                if (currentUser != null && currentUser.getVip_perm() != null)
                {
                    if (StringUtil.isNotEmpty(currentUser.getVip_perm().getFavorite_enable()))
                    {
                        if ("1".equals(currentUser.getVip_perm().getFavorite_enable()))
                        {
                            launchActivity(new Intent(this, FavorateActivity.class).putExtra("favo_type", 1));
                            likeMeNew = "0";
                            saveCounts();
                            handler.sendEmptyMessage(7);
                            new MoreTipsHelper().setMoreRead(false);
                            // Clears the unread count, redraws section 7, and tells the main page
                            // to update its dot.
                            BroadcastSender.sendShowMorePoint();
                            break;
                        }
                    }
                }
                
                // 未开vip
                CustomizeDialog dialog = new CustomizeDialog(MoreSetActivity.this);
                dialog.setTitle(getString(R.string.wenxin_tip));
                dialog.setMessage(getString(R.string.open_vip_dialog_msg));
                dialog.setCancelable(true);
                dialog.setButtons(getString(R.string.open_vip), getString(R.string.dialog_cancel), null);
                dialog.setDialogListener(CustomzieHelp.DialogType.ok_cancel, new CustomzieHelp.IDialogResultListener()
                {
                    @Override
                    public void onDialogResult(DialogInterface dialog, boolean isConfirm)
                    {
                        // Confirm opens the VIP screen; the dialog is dismissed either way.
                        if (isConfirm)
                        {
                            launchActivity(new Intent(MoreSetActivity.this, VipActivity.class));
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }
    
    /** 设置红点 和角标 */
    private static void setBadge(TextView v, boolean gone, int num)
    {
        // The boolean shows the badge when true and hides it when false; a null view is ignored.
        if (gone)
        {
            if (v != null)
            {
                v.setVisibility(View.VISIBLE);
                // Single digits use the small round background; 10 and above use the wide one with
                // 18 px side padding, e.g. 7 shows "7" and 42 shows a wide "42".
                if (num < 10)
                {
                    v.setBackground(ResourceUtil.getDrawable2(R.drawable.ms_red_bg1));
                }
                else
                {
                    v.setBackground(ResourceUtil.getDrawable2(R.drawable.lp_my_red_00));
                    v.setPadding(18, 0, 18, 0);
                }
                // Values over 99 are capped, e.g. 150 shows "99+".
                v.setText(num > 99 ? "99+" : "" + num);
            }
        }
        else
        {
            if (v != null)
                v.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy()
    {// 注销广播
        // Pairs with the registerReceiver call in onCreate; it must happen before the activity is
        // destroyed.
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }
    
    /**
     * 刷新UI
     */
    @Override
    protected void onResume()
    {
        // The global user may have been changed by other screens, so it is read again before the
        // profile is redrawn.
        currentUser = ApplicationBase.userInfo;
        userTips = AppPrefs.getString("user_tips", "");
        // 更新我的页面
        refreshProfile();
        
        // 广告
        if (System.currentTimeMillis() - AppPrefs.getLong("ad_time_me") > 60 * 1000)
        {
            new NearAdTask(MoreSetActivity.this, 3).executeTask(new String[] {"4"});
            
        }
        
        super.onResume();
        resumed = true;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared after the superclass pause so the flag tracks visibility.
        resumed = false;
    }
    
    /**
     * 刷新用户信息
     */
    private void refreshProfile()
    {
        // With no user, none of the profile views or dots are touched and they keep their last
        // state.
        if (currentUser != null)
        {
            if (!StringUtil.isBlank(currentUser.getNickname()))
            {
                nameText.setText(currentUser.getNickname());
            }
            else
            {
                nameText.setText("");
            }
            if (!StringUtil.isBlank(currentUser.getUsername()))
            {
                moshengNumText.setText(ResourceUtil.getString2(R.string.contact_lookfri_showid_left_text)
                        + currentUser.getUsername());
            }
            else
            {
                moshengNumText.setText("");
            }
            
            // An empty avatar URL sets the default image as the background instead of loading one.
            if (!StringUtil.isEmpty(currentUser.getAvatar()))
            {
                ImageLoader.getInstance().displayImage(currentUser.getAvatar(), avatarImage, avatarOptions);
            }
            else
            {
                avatarImage.setBackgroundResource(R.drawable.ms_common_def_header);
            }
            
            // The VIP checked state is reset before the read flag is queried for the dot.
            moreHelper.setVipChecked(false);
            if (!moreHelper.isVipRead())
                vipNewImage.setVisibility(View.VISIBLE);
            else
                vipNewImage.setVisibility(View.GONE);
            
            if (!moreHelper.isRecommendRead())
                recommendNewImage.setVisibility(View.VISIBLE);
            else
                recommendNewImage.setVisibility(View.GONE);
            updatePhotoVerifyView();
            updateCarVerifyView();
            // 资料不完整时提示完善资料
            unfinishedInfoRow.setVisibility(moreHelper.hasShowTip() ? View.VISIBLE : View.GONE);
        }
        
    }
    
    /**
     * 更新用户认证信息
     */
    public final void updatePhotoVerifyView()
    {
        // Dereferences currentUser without a check, so callers must make sure it is non-null;
        // refreshProfile does, the receiver relies on the global user.
        if (currentUser.getAvatar_verify() != null)
        {
            // "0" shows nothing, "1" shows the ok icon, "3" shows the pending text, "2" shows the
            // other icon, and a null or unknown code hides both views.
            if (currentUser.getAvatar_verify().equals("0"))
            {
                photoPointText.setVisibility(View.GONE);
                photoNewImage.setVisibility(View.GONE);
            }
            else if (currentUser.getAvatar_verify().equals("1"))
            {
                photoPointText.setVisibility(View.GONE);
                photoNewImage.setVisibility(View.VISIBLE);
                photoNewImage.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
            }
            else if (currentUser.getAvatar_verify().equals("3"))
            {
                photoPointText.setVisibility(View.VISIBLE);
                photoNewImage.setVisibility(View.GONE);
                photoPointText.setText("审核中");
            }
            else if (currentUser.getAvatar_verify().equals("2"))
            {
                photoPointText.setVisibility(View.GONE);
                photoNewImage.setVisibility(View.VISIBLE);
                photoNewImage.setBackgroundResource(R.drawable.ms_yourself_certificate_no);
            }
            else
            {
                photoPointText.setVisibility(View.GONE);
                photoNewImage.setVisibility(View.GONE);
            }
        }
        else
        {
            photoPointText.setVisibility(View.GONE);
            photoNewImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * 更新车主认证信息
     */
    public final void updateCarVerifyView()
    {
        // Same status table as the photo row, with the vehicle icons; the same non-null
        // precondition on currentUser applies.
        if (currentUser.getCar_verify() != null)
        {
            if (currentUser.getCar_verify().equals("0"))
            {
                carPointText.setVisibility(View.GONE);
                carNewImage.setVisibility(View.GONE);
            }
            else if (currentUser.getCar_verify().equals("1"))
            {
                carPointText.setVisibility(View.GONE);
                carNewImage.setVisibility(View.VISIBLE);
                carNewImage.setBackgroundResource(R.drawable.lp_my_authentication_vehicle_icon);
            }
            else if (currentUser.getCar_verify().equals("3"))
            {
                carPointText.setVisibility(View.VISIBLE);
                carNewImage.setVisibility(View.GONE);
                carPointText.setText("审核中");
            }
            else if (currentUser.getCar_verify().equals("2"))
            {
                carPointText.setVisibility(View.GONE);
                carNewImage.setVisibility(View.VISIBLE);
                carNewImage.setBackgroundResource(R.drawable.lp_my_authentication_vehicle_no_icon);
            }
            else
            {
                carPointText.setVisibility(View.GONE);
                carNewImage.setVisibility(View.GONE);
            }
        }
        else
        {
            carPointText.setVisibility(View.GONE);
            carNewImage.setVisibility(View.GONE);
        }
    }
    
    BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        // Adds one to a string counter, e.g. "4" becomes "5".
        private String increate(String v)
        {
            int d = StringUtil.toInt(v) + 1;
            return String.valueOf(d);
        }
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Re-reads the global user so both verification rows reflect the new status.
            if (intent.getAction().equals("com.elvoria.auth_photo.action"))
            {
                // 认证成功后显示更新图标
                currentUser = ApplicationBase.userInfo;
                updatePhotoVerifyView();
                updateCarVerifyView();
            }
            else if (intent.getAction().equals("com.elvoria.invite.sip.oprate.action"))
            {
                // 邀约操作
                inviteNew = increate(inviteNew);
                AppLogs.debug("===invite_New====" + inviteNew);
                int n = StringUtil.toInt(inviteNew);
                setBadge(myInviteNewText, n > 0, n);
            }
            else if (intent.getAction().equals("com.elvoria.dynamic.newopreate.action"))
            {
                // 赞,评论,@
                int index = intent.getIntExtra("index", 0);
                if (index == 2)
                {
                    praisesNew = increate(praisesNew);
                    praisesCount = increate(praisesCount);
                    // Messages 2 to 4 only run updateMoreNotification in the handler, so no
                    // section text changes.
                    handler.sendEmptyMessage(2);
                }
                else if (index == 3)
                {
                    commentNew = increate(commentNew);
                    commentCount = increate(commentCount);
                    handler.sendEmptyMessage(3);
                }
                else if (index == 4)
                {
                    atMeNew = increate(atMeNew);
                    atMeCount = increate(atMeCount);
                    handler.sendEmptyMessage(4);
                }
                else if (index == 5)
                {
                    likeMeNew = increate(likeMeNew);
                    likeMeCount = increate(likeMeCount);
                    handler.sendEmptyMessage(7);
                }
                else if (index == 22)
                {
                    praisesNew = "0";
                    updateMoreNotification();
                }
                else if (index == 23)
                {
                    commentNew = "0";
                    updateMoreNotification();
                }
                else if (index == 24)
                {
                    atMeNew = "0";
                    updateMoreNotification();
                }
                else if (index == 25)// 取消喜欢某人
                {
                    int count = StringUtil.toInt(ilikeCount);
                    count--;
                    // Clamped so an unlike on an empty count stays at zero, e.g. "0" becomes -1
                    // and is then set back to 0.
                    if (count < 0)
                        count = 0;
                    ilikeCount = String.valueOf(count);
                    handler.sendEmptyMessage(8);
                    updateMoreNotification();
                }
                else if (index == 26)// 喜欢某人
                {
                    int count = StringUtil.toInt(ilikeCount);
                    count++;
                    ilikeCount = String.valueOf(count);
                    handler.sendEmptyMessage(8);
                    updateMoreNotification();
                }
                // Runs for every index, including unknown ones, so any such broadcast rewrites all
                // stored counts.
                saveCounts();
            }
            else if ("com.elvoria.dynamic.details.action".equals(intent.getAction()))
            {
                int tag = intent.getIntExtra("event_tag", -1);
                switch (tag)
                {
                    case 1:
                        String data = intent.getStringExtra("dynamic_nums");
                        StringUtil.isNotEmpty(data);
                        break;
                }
            }// 广告
            else if ("com.elvoria.view.action_show_webview.finish".equals(intent.getAction()))
            {
                int tag = intent.getIntExtra("event_tag", -1);
                // 4 is the tag passed to WebViewLoader.loadUrl for the ad, so this broadcast
                // reveals the ad view that the load targets.
                if (tag == 4)
                {
                    if (adWebView != null)
                        adWebView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    
    /**
     * Runs on the thread that creates the activity, so the badge views are updated there.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Messages 1 to 8 share one block. Inside it, 1 redraws all four sections and
                // 5 to 8 redraw one each. 2, 3 and 4 reach only updateMoreNotification.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (msg.what == 1 || msg.what == 5)// 看过我的
                    {
                        // An empty or "0" unread value hides the red badge; any other value is
                        // parsed and drawn by setBadge.
                        if (!StringUtil.isEmpty(watchMeNew) && !"0".equals(watchMeNew))
                        {
                            setBadge(watchMeRedText, true, Integer.parseInt(watchMeNew));
                        }
                        else
                        {
                            watchMeRedText.setVisibility(View.GONE);
                        }
                        // Empty and "0" counts both show the text "0".
                        if (!StringUtil.isEmpty(watchMeCount) && !"0".equals(watchMeCount))
                        {
                            watchMeCountText.setText(watchMeCount);
                        }
                        else
                        {
                            watchMeCountText.setText("0");
                        }
                    }
                    
                    if (msg.what == 1 || msg.what == 6)// 我看过的
                    {
                        
                        if (!StringUtil.isEmpty(iwatchNew) && !"0".equals(iwatchNew))
                        {
                            setBadge(iwatchRedText, true, Integer.parseInt(iwatchNew));
                        }
                        else
                        {
                            iwatchRedText.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(iwatchCount) && !"0".equals(iwatchCount))
                        {
                            iwatchCountText.setText(iwatchCount);
                        }
                        else
                        {
                            iwatchCountText.setText("0");
                        }
                    }
                    
                    if (msg.what == 1 || msg.what == 7)// 喜欢我的
                    {
                        if (!StringUtil.isEmpty(likeMeNew) && !"0".equals(likeMeNew))
                        {
                            setBadge(likeMeRedText, true, Integer.parseInt(likeMeNew));
                        }
                        else
                        {
                            likeMeRedText.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(likeMeCount) && !"0".equals(likeMeCount))
                        {
                            likeMeCountText.setText(likeMeCount);
                        }
                        else
                        {
                            likeMeCountText.setText("0");
                        }
                    }
                    if (msg.what == 1 || msg.what == 8)// 我喜欢的
                    {
                        if (!StringUtil.isEmpty(ilikeNew) && !"0".equals(ilikeNew))
                        {
                            setBadge(ilikeRedText, true, Integer.parseInt(ilikeNew));
                        }
                        else
                        {
                            ilikeRedText.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(ilikeCount) && !"0".equals(ilikeCount))
                        {
                            ilikeCountText.setText(ilikeCount);
                        }
                        else
                        {
                            ilikeCountText.setText("0");
                        }
                    }
                    
                    // Every message from 1 to 8 ends by recomputing the dynamic badge from the
                    // praise, comment and at-me unread counts.
                    updateMoreNotification();
                    break;
            }
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // receiver stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 标记更多已读
     */
    protected static void markMoreRead(boolean read)
    {
        // A new helper is created for each call, so the method is static and holds no state.
        new MoreTipsHelper().setMoreRead(read);
    }
    
    /** 回调刷新界面数据 **/
    @Override
    public final void onTaskResult(int taskID, Map<String, Object> data)
    {
        if (taskID == 1)// 获取用户信息
        {
            // A result without "userInfo" keeps the current user.
            // ApplicationBase.userInfo is only replaced by a non-null value.
            UserInfo info = (UserInfo) data.get("userInfo");
            if (info != null)
            {
                currentUser = info;
                // 更新到持久层
                ApplicationBase.userInfo = currentUser;
                // 更新页面
                refreshProfile();
            }
        }
        else if (taskID == 2)// 当日访客数量
        {
            // Same accumulation as in onCreate: a non-zero value is added to the stored
            // "visitorNum" total.
            visitorNum = (String) data.get("visitorNum");
            if (!StringUtil.isEmpty(visitorNum))
                if (!visitorNum.equals("0"))
                    AppPrefs.putString("visitorNum",
                            (Integer.parseInt(AppPrefs.getString("visitorNum", "0")) + Integer.parseInt(visitorNum)) + "");
        }
        else if (taskID == 3)
        {
            // Stamped on every task 3 result, with or without an ad, which throttles the request
            // in onResume.
            AppPrefs.putLong("ad_time_me", System.currentTimeMillis());
            
            adInfo = (AdInfo) data.get("adInfo");
            if (adInfo != null)
            {
                if (StringUtil.isNotEmpty(adInfo.getAid()))
                {
                    // 已经展示过不展示了
                    String d = ApplicationBase.sharedPreferences.getString("MeInfo", "");
                    if (StringUtil.isBlank(d) || !d.equals(adInfo.getAid()))
                    {
                        if (!StringUtil.isEmpty(adInfo.getUrl()))
                        {
                            WebViewLoader.loadUrl(this, adWebView, adInfo.getUrl(), 4);// 加载广告
                        }
                    }
                }
                else
                {
                    if (adWebView != null)
                    {
                        adWebView.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                if (adWebView != null)
                    adWebView.setVisibility(View.GONE);
            }
        }
    }
    
}
