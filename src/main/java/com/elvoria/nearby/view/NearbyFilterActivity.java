/*
 * Lets the user pick one nearby-list filter, such as sex, same city only or photo required, or
 * look up a user by typed text. onCreate reads the "isNear" extra, which selects the _yinyuan
 * preference keys for "0" and the _near keys otherwise, and marks the stored choices as selected.
 * Each filter tap returns to the caller through setResult and finish: sex and photo send their
 * value as an extra, while the city choice is written to preferences here and sends an empty
 * intent. Same city only and photo required need the current user's VIP permission; without it a
 * dialog offers the VIP page. A search runs FetchUserInfoTask, whose result comes back through
 * onTaskResult to open the found user's detail screen or show a message.
 */
package com.elvoria.nearby.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.SettingsNavigator;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.task.FetchUserInfoTask;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.util.Map;

/**
 * 筛选
 * 
 */
public class NearbyFilterActivity extends BaseActivity implements TaskCallback {


    // dialog
	private LoadingDialog loadingDialog; 

	private TextView girlSexButton, boySexButton,noLimitSexButton;
	private TextView cityButton,cityNoLimitButton;
	private TextView photoButton,photoAllButton;
	private EditText searchEdit;
	private TextView searchButton;

	/**
	 * Stored sex filter: 1 boy, 2 girl, 0 unset; the result intent instead uses 1, 2 and 3 for no
	 * limit.
	 */
	private int selectedSex = 0;
	/**
	 * 0 means any avatar; any other stored value marks the photo-required button.
	 */
	private int avatarStatus = 0;

    private Button cancelButton;
	
	private LinearLayout cityTitle, photoTitle;
	private RelativeLayout cityButtonBox;
	private TextView cityTitleUnderline;
	/**
	 * Mode from the "isNear" extra; it may be null, and then the _near preference keys are used.
	 */
	private String nearMode="0";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_filter);

        nearMode = getIntent().getStringExtra("isNear");
        
        cityTitle = (LinearLayout) findViewById(R.id.city_title);
        photoTitle = (LinearLayout) findViewById(R.id.photo_title);
        cityButtonBox = (RelativeLayout) findViewById(R.id.city_button_box);
        cityTitleUnderline = (TextView) findViewById(R.id.city_title_below_line);
                
        photoButton = (TextView) findViewById(R.id.photo_button);
        photoAllButton = (TextView) findViewById(R.id.photo_button_all);
        photoButton.setOnClickListener(clickListener);
        photoAllButton.setOnClickListener(clickListener);
        
        girlSexButton = (TextView) findViewById(R.id.sex_button_girl);
        girlSexButton.setOnClickListener(clickListener);
        boySexButton = (TextView) findViewById(R.id.sex_button_boy);
        boySexButton.setOnClickListener(clickListener);
        noLimitSexButton = (TextView) findViewById(R.id.sex_button_nolimit);
        noLimitSexButton.setOnClickListener(clickListener);
        
        
		TextView tv = (TextView) findViewById(R.id.titleTextView);
        tv.setText("筛选");

        cancelButton = (Button) findViewById(R.id.leftButton);
        cancelButton.setText("取消");
        cancelButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        cancelButton.setOnClickListener(clickListener);
        
        searchButton = (TextView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(clickListener);
        
        cityButton = (TextView) findViewById(R.id.city_button);
        cityButton.setOnClickListener(clickListener);
        cityNoLimitButton = (TextView) findViewById(R.id.city_button_nolimit);
        cityNoLimitButton.setOnClickListener(clickListener);
        
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The search button is enabled only for 1 to 9 characters; typing a tenth
				// character or clearing the field grays it out and disables it.
				if(searchEdit.getText().toString().length()>0 && searchEdit.getText().toString().length()<=9){
					searchButton.setBackgroundResource(R.drawable.nearby_button_bg2);
					searchButton.setEnabled(true);
				}else{
					searchButton.setBackgroundResource(R.drawable.nearby_button_bg4);
					searchButton.setEnabled(false);
				}
				
			}
		});
        // A null or empty mode, or any mode other than "0", reads the _near key.
        if(StringUtil.isNotEmpty(nearMode) && nearMode.equals("0")){
        	selectedSex = SharePreferenceHelp.getInstance(this).getIntValue("selectSex_yinyuan", 0);
        }else{
        	selectedSex = SharePreferenceHelp.getInstance(this).getIntValue("selectSex_near", 0);
        }        
        
        if (selectedSex == 1 ) {
        	boySexButton.setSelected(true);
        } else if(selectedSex == 2){
        	girlSexButton.setSelected(true);
        }else if(selectedSex == 0){
		  	if(ApplicationBase.currentUser !=null && "1".equals(ApplicationBase.currentUser.getGender())) {
		  	    girlSexButton.setSelected(true);
			  }else {
				  boySexButton.setSelected(true);
		  	}
		}else
        	noLimitSexButton.setSelected(true);

		// The old string setting serves only as the default when the int key has no value; e.g.
		// "1" there with no int stored selects the city button.
		String onecityStr = AppPrefs.getString("nearlist_search", "0");

		// The city key is the same in both modes, unlike the sex and photo keys.
		int onecityInt = SharePreferenceHelp.getInstance(this).getIntValue("onecity_yinyuan_0602", StringUtil.toInt(onecityStr));
        if (onecityInt==1){
        	cityButton.setSelected(true);
        } else{
			cityNoLimitButton.setSelected(true);
		}
        
		if(nearMode!=null && nearMode.equals("0")){
			avatarStatus = SharePreferenceHelp.getInstance(this).getIntValue("avatarstatus_yinyuan", 0);
		}else{
			avatarStatus = SharePreferenceHelp.getInstance(this).getIntValue("avatarstatus_near", 0);
		}
		if(avatarStatus == 0)
			photoAllButton.setSelected(true);
		else
			photoButton.setSelected(true);

		// All city and photo sections are made visible whatever the mode.
		cityTitle.setVisibility(View.VISIBLE);
		photoTitle.setVisibility(View.VISIBLE);
		cityTitleUnderline.setVisibility(View.VISIBLE);
		cityButtonBox.setVisibility(View.VISIBLE);
    }


    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_leftButton:
            finish();
            break;

        }
    }

	/**
	 * One listener serves every filter button; each branch marks its own button, clears its
	 * siblings and, for filter choices, returns to the caller at once.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View view) {
			 // Each sex branch returns its code straight away: girl 2, boy 1, no limit 3.
			 if(view.getId() == R.id.sex_button_girl){
				 girlSexButton.setSelected(true);
				 boySexButton.setSelected(false);
				 noLimitSexButton.setSelected(false);
				    Intent intent = new Intent();
				    intent.putExtra("sex", 2);
			        setResult(RESULT_OK, intent);
			        finish();
			}else if(view.getId() == R.id.sex_button_boy){
				boySexButton.setSelected(true);
				girlSexButton.setSelected(false);
				noLimitSexButton.setSelected(false);
			    Intent intent = new Intent();
			    intent.putExtra("sex", 1);
		        setResult(RESULT_OK, intent);
		        finish();
			}else if(view.getId() == R.id.sex_button_nolimit){
				noLimitSexButton.setSelected(true);
				boySexButton.setSelected(false);
				girlSexButton.setSelected(false);
			    Intent intent = new Intent();
			    intent.putExtra("sex", 3);
		        setResult(RESULT_OK, intent);
		        finish();
			}else if(view.getId() == R.id.leftButton){
				finish();
			}else if(view.getId() == R.id.search_button){
				// The lookup starts only with a net type above 0; otherwise an OK-only notice
				// about the network is shown and no task runs.
				if(NetworkUtils.getNetType()>0) {
					loadingDialog = new LoadingDialog(NearbyFilterActivity.this);
				    loadingDialog.setupView();
				    loadingDialog.showLoading();
					// The result arrives in onTaskResult with taskID 1, which dismisses this
					// loading dialog.
					new FetchUserInfoTask(NearbyFilterActivity.this).execute(new String[]{searchEdit.getText().toString()});
				}else {
					CustomizeDialog customizeDialogs = new CustomizeDialog(NearbyFilterActivity.this);
					customizeDialogs.setTitle("温馨提示");
					customizeDialogs.setMessage("网络异常，请检查网络");
					customizeDialogs.setDialogType(CustomzieHelp.DialogType.ok);
					customizeDialogs.setButtons("知道了", "", "");
					customizeDialogs.show();
				}
			}else if(view.getId() == R.id.city_button){

				EventTracker.trackEvent(73);

				// The VIP gate needs a current user, a VIP permission and its
				// nearlist_search_enable value equal to "1"; if any part is missing, the VIP
				// dialog is shown and the filter stays unchanged.
				if(ApplicationBase.currentUser != null && ApplicationBase.currentUser.getVip_perm() != null && StringUtil.isNotEmpty(ApplicationBase.currentUser.getVip_perm().getNearlist_search_enable()) && "1".equals(ApplicationBase.currentUser.getVip_perm().getNearlist_search_enable())){
					// The city choice is saved before finishing, and the result intent carries no
					// extra for it.
					SharePreferenceHelp.getInstance(NearbyFilterActivity.this).setIntValue("onecity_yinyuan_0602", 1);
					cityButton.setSelected(true);
					cityNoLimitButton.setSelected(false);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}else {
					CustomizeDialog vipDialog = new CustomizeDialog(NearbyFilterActivity.this);
					vipDialog.setTitle(getString(R.string.wenxin_tip));
					vipDialog.setContentText(getString(R.string.open_vip_dialog_msg));
					vipDialog.setCancelable(true);
					vipDialog.setButtons(getString(R.string.open_vip), getString(R.string.dialog_cancel), null);
					// Only the OK pick opens the VIP page; other picks do nothing here and leave
					// this screen open.
					vipDialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new CustomizeDialog.OnDialogPickListener() {
						@Override
						public void onDialogPick(CustomzieHelp.DialogPick dialogPick, CustomizeDialog customizeDialog, Object o, Object o2) {
							if(CustomzieHelp.DialogPick.ok.equals(dialogPick)) {
								SettingsNavigator.openVipPage(NearbyFilterActivity.this);
							}
						}
					});
					vipDialog.show();
				}
			}else if(view.getId() == R.id.city_button_nolimit){
				// No-limit city needs no VIP check and stores 0 under the same key.
				SharePreferenceHelp.getInstance(NearbyFilterActivity.this).setIntValue("onecity_yinyuan_0602", 0);
				cityNoLimitButton.setSelected(true);
				cityButton.setSelected(false);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}else if(view.getId() == R.id.photo_button_all){
				photoAllButton.setSelected(true);
				photoButton.setSelected(false);
				Intent intent = new Intent();
			    // Any avatar needs no VIP check and returns avatarstatus 0.
			    intent.putExtra("avatarstatus", 0);
		        setResult(RESULT_OK, intent);
		        finish();
			}else if(view.getId() == R.id.photo_button){
				// Same VIP gate as the city-only choice; on success avatarstatus 1 is returned.
				if(ApplicationBase.currentUser != null && ApplicationBase.currentUser.getVip_perm()!=null && StringUtil.isNotEmpty(ApplicationBase.currentUser.getVip_perm().getNearlist_search_enable()) && "1".equals(ApplicationBase.currentUser.getVip_perm().getNearlist_search_enable())) {
					photoButton.setSelected(true);
					photoAllButton.setSelected(false);
					Intent intent = new Intent();
					intent.putExtra("avatarstatus", 1);
					setResult(RESULT_OK, intent);
					finish();
				}else {
					CustomizeDialog vipDialog = new CustomizeDialog(NearbyFilterActivity.this);
					vipDialog.setTitle(getString(R.string.wenxin_tip));
					vipDialog.setContentText(getString(R.string.open_vip_dialog_msg));
					vipDialog.setCancelable(true);
					vipDialog.setButtons(getString(R.string.open_vip), getString(R.string.dialog_cancel), null);
					vipDialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new CustomizeDialog.OnDialogPickListener() {
						@Override
						public void onDialogPick(CustomzieHelp.DialogPick dialogPick, CustomizeDialog customizeDialog, Object o, Object o2) {
							if(CustomzieHelp.DialogPick.ok.equals(dialogPick)) {
								SettingsNavigator.openVipPage(NearbyFilterActivity.this);
							}
						}
					});
					vipDialog.show();
				}
			}
		}
	};


	@Override
	public final void onTaskResult(final int taskID, Map<String, Object> params) {
		// Only task id 1, the user lookup, is handled; other ids are ignored.
		if (taskID == 1) {
			// 停掉进度条
			if(loadingDialog!=null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// The result is a string array: index 0 holds the found user id, where null or "0"
			// means no user was found, and index 2 an optional message.
			String[] reps = (String[]) params.get("result");
			if (reps[0] != null && !reps[0].equals("0")) {
				Intent intent = new Intent(this, UserInfoDetailActivity.class);
				intent.putExtra("userid", reps[0]);
				startActivity(intent);
			} else {
				CustomizeDialog customizeDialogs = new CustomizeDialog(this);
				customizeDialogs.setTitle("温馨提示");
				// The task's message is shown only when the array has a non-empty third entry;
				// otherwise the generic network error ending in "(1)" is used.
				if (reps.length > 2 && StringUtil.isNotEmpty(reps[2])) {
					customizeDialogs.setMessage(reps[2]);
				} else {
					customizeDialogs.setMessage("网络异常,请重试(1)");
				}
				customizeDialogs.setDialogType(CustomzieHelp.DialogType.ok);
				customizeDialogs.setButtons("知道了", "", "");
				customizeDialogs.show();
			}
		}

	}
}
