package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.view.SetInterestActivity;
import com.elvoria.more.view.SetJobActivity;
import com.elvoria.more.view.layout.ViewMiddle;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.BaseActivity;

/**
 * My profile's fields (extra "UserInfo"; "openRecord" when opened to record the sign sound): nickname, job and
 * interests, each edited on its own screen, which hands the new value back here to be shown.
 */
public class UserBaseInfoActivity extends BaseActivity {
	private static final int REQUEST_NICKNAME = 1;
	private static final int REQUEST_JOB = 2;
	private static final int REQUEST_INTEREST = 3;

	private UserInfo userInfo;
	private boolean openRecord;
	private TextView nicknameText;
	private TextView jobText;
	private TextView interestText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_info);
		((TextView) findViewById(R.id.titleTextView)).setText("个人资料");
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		openRecord = getIntent().getBooleanExtra("openRecord", false);
		nicknameText = (TextView) findViewById(R.id.tv_base_nickname);
		jobText = (TextView) findViewById(R.id.tv_base_job);
		interestText = (TextView) findViewById(R.id.tv_base_interest);
		nicknameText.setText(userInfo.getNickname());
		jobText.setText(userInfo.getJob());
		interestText.setText(userInfo.getHobby());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.rl_base_nickname:
			startActivityForResult(new Intent(this, SetDataActivity.class).putExtra("nickname", userInfo.getNickname())
					.putExtra("userid", StringUtil.toInt(userInfo.getUserid())), REQUEST_NICKNAME);
			break;
		case R.id.rl_base_job:
			startActivityForResult(new Intent(this, SetJobActivity.class).putExtra("job", userInfo.getJob()), REQUEST_JOB);
			break;
		case R.id.rl_base_interest:
			startActivityForResult(new Intent(this, SetInterestActivity.class).putExtra("interest", userInfo.getHobby()),
					REQUEST_INTEREST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (resultCode == 1) {
			userInfo.setNickname(data.getStringExtra("nickName"));
			nicknameText.setText(userInfo.getNickname());
		} else if (resultCode == ViewMiddle.RESULT_JOB) {
			userInfo.setJob(data.getStringExtra("job"));
			jobText.setText(userInfo.getJob());
		} else if (resultCode == 5) {
			userInfo.setHobby(data.getStringExtra("interest"));
			interestText.setText(userInfo.getHobby());
		}
	}
}
