package com.elvoria.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.view.MyWalletActivity;

/**
 * A dialog-style screen started from places without a window (services) or as a prompt: extras
 * title, content, ok_text, cancel_text, type and from. From "giftDetail" (too few coins) the ok button
 * opens the wallet to recharge.
 */
public class AlertDialogActivity extends Activity implements View.OnClickListener {

	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alert_dialog);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		((TextView) findViewById(R.id.control_customize_dialog_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.alert_content)).setText(intent.getStringExtra("content"));
		Button okButton = (Button) findViewById(R.id.btn_ok);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		if (StringUtil.isNotEmpty(intent.getStringExtra("ok_text")))
			okButton.setText(intent.getStringExtra("ok_text"));
		if (StringUtil.isNotEmpty(intent.getStringExtra("cancel_text")))
			cancelButton.setText(intent.getStringExtra("cancel_text"));
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok && "giftDetail".equals(from)) {
			startActivity(new Intent(this, MyWalletActivity.class));
		}
		finish();
	}
}
