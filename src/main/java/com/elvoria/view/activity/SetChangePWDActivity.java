package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.view.BaseActivity;

/** Change password (from settings' logout while the first password is not yet set). */
public class SetChangePWDActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_page);
		((TextView) findViewById(R.id.titleTextView)).setText("修改密码");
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
