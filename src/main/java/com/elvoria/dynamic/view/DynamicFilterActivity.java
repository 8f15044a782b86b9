/*
 * Filter screen shared by the dynamic list and the nearby lists; the caller's "isNear" extra
 * selects which preference keys preload the sex and avatar choices. Every choice ends the screen
 * at once: sex and photo picks return "sex" or "avatarstatus" in the result Intent for the caller
 * to apply, while the city picks also write "onecity" here. A search box of up to nine characters
 * looks up a user through FetchUserInfoTask, whose answer arrives in onTaskResult and opens the
 * user detail screen or an error dialog. The city section is hidden when the stored nearby list
 * has more than one entry.
 */
package com.elvoria.dynamic.view;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.NearTitleEntity;
import com.elvoria.nearby.task.FetchUserInfoTask;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.Map;

   public class DynamicFilterActivity extends BaseActivity implements TaskCallback {
   	private TextView girlButton, boyButton,noLimitButton, photoAllButton, photoButton, searchButton;
   	private TextView cityButton,cityNoLimitButton;
   	private Button cancelButton;
   	private EditText searchEdit;
   	/**
   	 * Loaded in onCreate and echoed back by the city buttons; for "any", results send 3 rather
   	 * than this field's 0.
   	 */
   	private int selectedSex = 0; // 1男，2女，0不限
   	private int avatarStatus = 0; // 0有没头像的都看，1只看有头像的
   	/**
   	 * Replaced by the "isNear" extra, which is null when the extra is absent; both checks in
   	 * onCreate treat null like any value other than "0".
   	 */
   	private String nearFlag = "0";//区分的标志，"0"为动态列表
   	private LinearLayout cityTitleLayout;
   	private RelativeLayout cityButtonBox;
   	private TextView cityTitleLine;
   	/**
   	 * A new dialog is created for each search and dismissed in onTaskResult.
   	 */
   	private LoadingDialog loadingDialog;

       @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_nearby_filter);

                nearFlag = getIntent().getStringExtra("isNear");// 0=动态
                cityTitleLayout = (LinearLayout) findViewById(R.id.city_title);
                cityButtonBox = (RelativeLayout) findViewById(R.id.city_button_box);
                cityTitleLine = (TextView) findViewById(R.id.city_title_below_line);
                photoButton = (TextView) findViewById(R.id.photo_button);
                photoAllButton = (TextView) findViewById(R.id.photo_button_all);
                photoButton.setOnClickListener(clickListener);
                photoAllButton.setOnClickListener(clickListener);
                girlButton = (TextView) findViewById(R.id.sex_button_girl);
                girlButton.setOnClickListener(clickListener);
                boyButton = (TextView) findViewById(R.id.sex_button_boy);
                boyButton.setOnClickListener(clickListener);
                noLimitButton = (TextView) findViewById(R.id.sex_button_nolimit);
                noLimitButton.setOnClickListener(clickListener);
                
                TextView tileText = (TextView) findViewById(R.id.titleTextView);
                tileText.setText("筛选");
                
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
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The search is enabled only for 1 to 9 characters: "abc" enables it, while an
					// empty box or 10 characters disables it.
					if (searchEdit.getText().toString().length() > 0 && searchEdit.getText().toString().length() <= 9) {
						searchButton.setBackgroundResource(R.drawable.nearby_button_bg2);
						searchButton.setEnabled(true);
					} else {
						searchButton.setBackgroundResource(R.drawable.nearby_button_bg4);
						searchButton.setEnabled(false);
					}
				}
			});
   		     
   		     // For "0" the dynamic-list key "selectSex" is read; any other flag reads
   		     // "selectSex_near".
   		     if (StringUtil.isNotEmpty(nearFlag) && nearFlag.equals("0")) {// 1:真对动态
				selectedSex = SharePreferenceHelp.getInstance(this).getIntValue("selectSex", 0);
			} else {// 2:近期活动
				selectedSex = SharePreferenceHelp.getInstance(this).getIntValue("selectSex_near", 0);
			}
			// Any stored value other than 1 or 2 preselects the no-limit button.
			if (selectedSex == 1) {
				boyButton.setSelected(true);
			} else if (selectedSex == 2) {
				girlButton.setSelected(true);
			} else {
				noLimitButton.setSelected(true);
			}
			int cityStatus = SharePreferenceHelp.getInstance(this).getIntValue("onecity");
			// Only a stored 1 marks the single-city choice; every other value selects no limit.
			if (cityStatus == 1) {
				cityButton.setSelected(true);
			} else {
				cityNoLimitButton.setSelected(true);
			}
			if (nearFlag != null && nearFlag.equals("0")) {
				avatarStatus = SharePreferenceHelp.getInstance(this).getIntValue("avatarstatus", 0);
			} else {
				avatarStatus = SharePreferenceHelp.getInstance(this).getIntValue("avatarstatus_near", 0);
			}
			// 0 preselects "all photos", and any non-zero value preselects the photo-only button.
			if (avatarStatus == 0) {
				photoAllButton.setSelected(true);
			} else {
				photoButton.setSelected(true);
			}
			// 城市列表多于一个时隐藏城市筛选
			String nearListJson = AppPrefs.getString("nearlist", "");
			if (!StringUtil.isEmpty(nearListJson)) {
				Gson gson = new Gson();
				ArrayList<NearTitleEntity> mListApp = gson.fromJson(nearListJson, new TypeToken<ArrayList<NearTitleEntity>>() {
						}.getType());
				// With zero or one entry the city row stays visible.
				if (mListApp != null && mListApp.size() > 1) {
					cityTitleLayout.setVisibility(View.GONE);
					cityTitleLine.setVisibility(View.GONE);
					cityButtonBox.setVisibility(View.GONE);
				}
			}
       }

	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_leftButton:
				finish();
				break;
			}
		}

	/**
	 * Every branch except search calls finish, so only the latest choice of a visit reaches the
	 * caller.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
   		public void onClick(View v) {
   			if (v.getId() == R.id.sex_button_girl) {
   				girlButton.setSelected(true);
				boyButton.setSelected(false);
				noLimitButton.setSelected(false);
				
				Intent intent = new Intent();
   				intent.putExtra("sex", 2);
   				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
   				DynamicFilterActivity.this.finish();
			} else if (v.getId() == R.id.sex_button_boy) {
				boyButton.setSelected(true);
				girlButton.setSelected(false);
				noLimitButton.setSelected(false);
				
				Intent intent = new Intent();
   				intent.putExtra("sex", 1);
   				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
   				DynamicFilterActivity.this.finish();
			} else if (v.getId() == R.id.sex_button_nolimit) {
				noLimitButton.setSelected(true);
				boyButton.setSelected(false);
				girlButton.setSelected(false);
				
				Intent intent = new Intent();
   				// "No limit" is sent as 3, which DynamicActivityNew turns back into 0.
   				intent.putExtra("sex", 3);
   				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
   				DynamicFilterActivity.this.finish();
			} else if (v.getId() == R.id.leftButton) {
				DynamicFilterActivity.this.finish();
			} else if (v.getId() == R.id.search_button) {
				int netType = NetworkUtils.getNetType();
				// A network type above 0 counts as connected; anything else shows the offline
				// dialog instead of searching.
				if (netType > 0) {
					loadingDialog = new LoadingDialog(DynamicFilterActivity.this);
					loadingDialog.init();
					loadingDialog.showDialog();
					// 搜索用户
					FetchUserInfoTask task = new FetchUserInfoTask(DynamicFilterActivity.this);
					// The typed text is the only argument, and the answer comes back through
					// onTaskResult.
					task.executeTask(new String[]{ searchEdit.getText().toString() });
				} else {
					CustomizeDialog customizeDialogs = new CustomizeDialog(DynamicFilterActivity.this);
					customizeDialogs.setTitle("温馨提示");
					customizeDialogs.setContentText("网络异常，请检查网络");
					customizeDialogs.setDialogType(CustomzieHelp.DialogType.ok);
					customizeDialogs.setButtonTexts("知道了", "", "");
					customizeDialogs.show();
				}
			} else if (v.getId() == R.id.city_button) {// 一个城市
				EventTracker.trackEvent(73);
				// The city choice is saved here, not by the caller, and the current sex is sent
				// back so the caller rebroadcasts an unchanged gender; for example, selectedSex 0
				// returns sex 3, which becomes gender "0".
				SharePreferenceHelp.getInstance(DynamicFilterActivity.this).setIntValue("onecity", 1);

				cityButton.setSelected(true);
				cityNoLimitButton.setSelected(false);

				Intent intent = new Intent();
				if (selectedSex == 1) {
					intent.putExtra("sex", 1);
				} else if (selectedSex == 2) {
					intent.putExtra("sex", 2);
				} else {
					intent.putExtra("sex", 3);
				}
				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
				DynamicFilterActivity.this.finish();
			} else if (v.getId() == R.id.city_button_nolimit) {// 都可以
				SharePreferenceHelp.getInstance(DynamicFilterActivity.this).setIntValue("onecity", 0);

				cityNoLimitButton.setSelected(true);
				cityButton.setSelected(false);

				Intent intent = new Intent();
				if (selectedSex == 1) {
					intent.putExtra("sex", 1);
				} else if (selectedSex == 2) {
					intent.putExtra("sex", 2);
				} else {
					intent.putExtra("sex", 3);
				}
				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
				DynamicFilterActivity.this.finish();
			} else if (v.getId() == R.id.photo_button_all) {
				photoAllButton.setSelected(true);
				photoButton.setSelected(false);

				Intent intent = new Intent();
   				// No sex extra is added, so the caller reads sex as 0 and keeps the stored sex
   				// while saving this avatarstatus.
   				intent.putExtra("avatarstatus", 0);
   				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
   				DynamicFilterActivity.this.finish();
			} else if(v.getId() == R.id.photo_button){
				photoButton.setSelected(true);
				photoAllButton.setSelected(false);

				Intent intent = new Intent();
   				intent.putExtra("avatarstatus", 1);
   				DynamicFilterActivity.this.setResult(RESULT_OK, intent);
   				DynamicFilterActivity.this.finish();
			}
   		}
   	};

	@Override
	public final void onTaskResult(int taskID, Map<String, Object> args) {
		// Only taskID 1 is handled; results for any other ID are ignored.
		if (taskID == 1) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String[] result = (String[]) args.get("result");
			// result[0] holds the found user id; a null or "0" value means no match, and result[2]
			// supplies the error text when it exists and is not empty.
			if (result[0] != null && !result[0].equals("0")) {
				Intent intent = new Intent(this, UserInfoDetailActivity.class);
				intent.putExtra("userid", result[0]);
				startActivity(intent);
			} else {
				CustomizeDialog customizeDialogs = new CustomizeDialog(this);
				customizeDialogs.setTitle("温馨提示");
				if (result.length > 2 && StringUtil.isNotEmpty(result[2])) {
					customizeDialogs.setContentText(result[2]);
				} else {
					customizeDialogs.setContentText("网络异常,请重试(2)");
				}
				customizeDialogs.setDialogType(CustomzieHelp.DialogType.ok);
				customizeDialogs.setButtonTexts("知道了", "", "");
				customizeDialogs.show();
			}
		}
	}
}
