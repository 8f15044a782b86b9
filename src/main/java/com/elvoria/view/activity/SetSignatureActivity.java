package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;

import com.elvoria.R;
import com.elvoria.view.BaseActivity;

/** The signature screen that the nearby page's signature button opens (no extras). */
public class SetSignatureActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_signature);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}
}
