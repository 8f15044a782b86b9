/*
 * Shows the user's level screen from three string extras: the level number, the current experience
 * and the experience needed for the next level. onCreate writes both experience values into text
 * views and picks a daily greeting limit for the hint. It then splits the level into tens and ones
 * digits, drawn as separate digit images over a background chosen by level range. Last, it fills a
 * progress bar with the percentage of the next level reached. onClick closes the screen, or logs
 * an event and opens the upgrade help or the invite screen.
 */
package com.elvoria.nearby.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.view.ShareUsActivity;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.SetHelpActivity;

/**
 * 描述：个人等级
 */
public class LevelActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Digit images for the tens and ones place of the level; only the ones image stays for levels
	 * below 10.
	 */
	private ImageView tensIcon,onesIcon;
	private ProgressBar levelProgressBar;
	
	
	private String userLevel = "";//用户当前等级的数值
	private String experience = "";//用户当前的经验值
	private String nextExperience = "";//用户升级至下一级所需的经验值
	
	private TextView experienceText,nextExperienceText,hintText;
	private Button backButton;
	private RelativeLayout userLevelLayout,upgradeLayout,shareLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_level);

		Intent intent = getIntent();//从当前的活动传递进来的bundle数据
		userLevel = intent.getStringExtra("userLevel");
		experience = intent.getStringExtra("experience");
		// The extra keys are case-sensitive; the next-level value is read from "nextexperience" in
		// lower case.
		nextExperience = intent.getStringExtra("nextexperience");
      
		experienceText = (TextView) findViewById(R.id.tv_num1);
		nextExperienceText = (TextView) findViewById(R.id.tv_num2);
		levelProgressBar = (ProgressBar) findViewById(R.id.level_pro_bar);
		backButton =(Button) findViewById(R.id.leftButton);
		upgradeLayout=(RelativeLayout) findViewById(R.id.upgrade_layout);
		shareLayout=(RelativeLayout) findViewById(R.id.share_layout);
		userLevelLayout=(RelativeLayout) findViewById(R.id.user_level);
		tensIcon=(ImageView) findViewById(R.id.iv_user_level1);
	    onesIcon=(ImageView) findViewById(R.id.iv_user_level2);
		hintText =(TextView) findViewById(R.id.txt);
		experienceText.setText(experience);
		nextExperienceText.setText(nextExperience);

		// With no level the digit images are cleared, while the hint, layout visibility and layout
		// background keep their layout defaults.
		if (!StringUtil.isEmpty(userLevel)) {
			Long levelValue = StringUtil.toLong(userLevel);
			// Level 1 allows greeting 5 people a day and 2 or more allows 20; level 0 leaves the
			// hint text as it is.
			if (levelValue == 1) {
				hintText.setText("每日可向5人打招呼");
			}else if(levelValue >= 2){
				hintText.setText("每日可向20人打招呼");
			}
			// Only the last two digits are drawn: level 23 gives tens 2 and ones 3, and level 123
			// also gives 2 and 3.
			int oneValue = (int) (levelValue % 10);//个位数的值
			int tenValue = (int) ((levelValue / 10) % 10);//十位数的值
			// 十位与个位的值都等于零时隐藏等级图标
			if(tenValue==0&&oneValue==0){
				userLevelLayout.setVisibility(View.GONE);
			}else{
				// Both images are shown first, so a zero tens digit can then hide only its own
				// image.
				userLevelLayout.setVisibility(View.VISIBLE);
				tensIcon.setVisibility(View.VISIBLE);
				onesIcon.setVisibility(View.VISIBLE);
			
			int values = tenValue;

			// The switch reuses values, turning the digit into a drawable id; a digit outside 0 to
			// 9 gives id 0, which clears the tens background.
			switch (values) {
			case 0:
				values = R.drawable.ms_level_big_0;
				tensIcon.setVisibility(View.GONE);
				break;
			case 1:
				values = R.drawable.ms_level_big_1;
				break;
			case 2:
				values = R.drawable.ms_level_big_2;
				break;
			case 3:
				values = R.drawable.ms_level_big_3;
				break;
			case 4:
				values = R.drawable.ms_level_big_4;
				break;
			case 5:
				values = R.drawable.ms_level_big_5;
				break;
			case 6:
				values = R.drawable.ms_level_big_6;
				break;
			case 7:
				values = R.drawable.ms_level_big_7;
				break;
			case 8:
				values = R.drawable.ms_level_big_8;
				break;
			case 9:
				values = R.drawable.ms_level_big_9;
				break;
			default:
				values = 0;
				break;
			}
			tensIcon.setBackgroundResource(values);

			// 个位数不在0至9之间时沿用十位数的图片
			switch (oneValue) {
			case 0:
				values = R.drawable.ms_level_big_0;
				break;
			case 1:
				values = R.drawable.ms_level_big_1;
				break;
			case 2:
				values = R.drawable.ms_level_big_2;
				break;
			case 3:
				values = R.drawable.ms_level_big_3;
				break;
			case 4:
				values = R.drawable.ms_level_big_4;
				break;
			case 5:
				values = R.drawable.ms_level_big_5;
				break;
			case 6:
				values = R.drawable.ms_level_big_6;
				break;
			case 7:
				values = R.drawable.ms_level_big_7;
				break;
			case 8:
				values = R.drawable.ms_level_big_8;
				break;
			case 9:
				values = R.drawable.ms_level_big_9;
				break;
			default:
				break;
			}
			onesIcon.setBackgroundResource(values);
			}
			// Levels 1 to 9 show a single digit image, e.g. level 7 shows only a 7 on the second
			// background.
			if (levelValue >= 1&&levelValue <= 9) {
				tensIcon.setVisibility(View.GONE);
			}
			// 根据等级区间设置等级图标的背景
			if (levelValue >= 1&&levelValue < 4) {
				userLevelLayout.setBackgroundResource(R.drawable.ms_level_big_icon1);
			} else if (levelValue >= 4&&levelValue < 10) {
				userLevelLayout.setBackgroundResource(R.drawable.ms_level_big_icon2);
			} else if (levelValue >= 10&&levelValue < 100) {
				userLevelLayout.setBackgroundResource(R.drawable.ms_level_big_icon3);
			}
		} else {
			// 清除等级数字图标的背景
			onesIcon.setBackgroundResource(0);
			tensIcon.setBackgroundResource(0);
		}
		
		// 进度条的百分比计算
		int levelProgress = 0;
		// The percentage is rounded up and capped at 100: experience 7 of 30 gives 700 / 30 = 23
		// with remainder 10, so 24, while 45 of 30 gives 150, capped to 100. A next value of 0
		// leaves the bar at 0.
		int user = Integer.parseInt(experience);
		int nextUser = Integer.parseInt(nextExperience);
		if (nextUser != 0) {
			levelProgress = 100 * user / nextUser;
			if ((100 * user) % nextUser > 0) {
				levelProgress = levelProgress + 1;
			}
			if (levelProgress > 100) {
				levelProgress = 100;
			}
		}
		// 进度条的百分比设置
		levelProgressBar.setProgress(levelProgress);
		// 进度条
		levelProgressBar.setBackgroundResource(R.drawable.ms_persona_rating_progress_bar2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.upgrade_layout:
			// Event 59 is logged before the help screen opens with helpName "express"; the invite
			// screen opens with fromindex 6 after event 60.
			EventTracker.trackEvent(59);
			Intent intent=new Intent(this,SetHelpActivity.class);
			intent.putExtra("helpName", "express");
			launchActivity(intent);
			
			//打开  如何升级界面
			
			break;
		case R.id.share_layout:
			EventTracker.trackEvent(60);
			//  打开  邀请好友界面
			Intent ie = new Intent(this, ShareUsActivity.class);
        	ie.putExtra("fromindex", 6);
        	this.startActivity(ie);
			break;

		}

	}

	

}
