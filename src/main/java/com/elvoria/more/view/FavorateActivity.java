package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.view.BaseActivity;

/** The likes lists: whom I like (favo_type 0, default) or who likes me (favo_type 1, a VIP right). */
public class FavorateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_page);
		int favoType = getIntent().getIntExtra("favo_type", 0);
		((TextView) findViewById(R.id.titleTextView)).setText(favoType == 1 ? "喜欢我的" : "我喜欢的");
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
