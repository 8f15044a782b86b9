/*
 * Shows a fixed pay information layout whose return button closes the activity.
 */
package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.elvoria.R;
import com.elvoria.view.BaseActivity;

public class PayInfoActivity extends BaseActivity {

	private Button returnButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_info_layout);
		// The button id must exist in pay_info_layout; otherwise findViewById returns null and
		// setting the listener throws.
		returnButton = (Button) findViewById(R.id.view_pay_liaodou_button_return_info);
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();	
			}
		});
	}
}
