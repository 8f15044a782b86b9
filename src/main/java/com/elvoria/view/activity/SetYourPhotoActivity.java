package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.view.BaseActivity;

/** Photo verification: submit a photo of oneself (avatar_verify not "1"). */
public class SetYourPhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_page);
		((TextView) findViewById(R.id.titleTextView)).setText("头像认证");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		}
	}
}
