package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.view.BaseActivity;

/** Whom I follow (elvoria://follow). */
public class FocusListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_page);
		((TextView) findViewById(R.id.titleTextView)).setText("我的关注");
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
