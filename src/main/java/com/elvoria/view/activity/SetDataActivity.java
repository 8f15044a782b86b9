/*
 * Edits a nickname passed in through intent extras and hands a changed value back to the caller as
 * an activity result. An InputFilter caps the text by GB18030 byte count, and both the back
 * callback and the left title buttons go through saveNickname. A separate path runs from
 * saveCallback to postResult to handler: it sends a remark update, then dismisses the loading
 * dialog, shows the returned text and closes the screen.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvoria.R;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.entry.RemarkEntry;
import com.elvoria.view.BaseActivity;

import java.io.UnsupportedEncodingException;

public class SetDataActivity extends BaseActivity implements View.OnClickListener {

	private final String actionName = "SetNickName";
	String nickname = "";
	int userId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_nickname_layout);

		// The original nickname is kept so saveNickname can tell an unchanged edit; userId is only
		// read by saveCallback.
		nickname = getIntent().getStringExtra("nickname");
		userId = getIntent().getIntExtra("userid", 0);
		nicknameEditText = (EditText) findViewById(R.id.et_nickname);
		// The filter is installed before setText, so the preset nickname is also held to the byte
		// limit.
		nicknameEditText.setFilters(new InputFilter[] { nicknameFilter });
		nicknameEditText.setText(nickname);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setBackListener(new EventCallback() {
			@Override
			public void onEvent(Event eventObject) {
				saveNickname();
			}
		});
	}

	EditText nicknameEditText;
	LoadingDialog loadingDialog;
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
		case R.id.ll_button_left:
			saveNickname();
			break;
		case R.id.clearNumberImageView:
			nicknameEditText.getText().clear();
			break;
		}
	}

	private void saveNickname() {
		String newnick = nicknameEditText.getText().toString();
		if(StringUtil.isBlank(newnick)){
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_LONG).show();
		}else{
			// Only a non-blank original equal to the edit closes without a result; with no
			// original, any non-blank entry is returned.
			if (!StringUtil.isBlank(nickname) && newnick.equals(nickname)) {
				finish();
			}else{//回传昵称
				Intent intent = new Intent(this,UserBaseInfoActivity.class);
				intent.putExtra("nickName", newnick);
				// The result code is 1, not RESULT_OK, so the caller must test for 1 and read the
				// nickName extra; the intent only carries data back.
				setResult(1, intent);
				finish();
			}
		}
	}
	private EventCallback saveCallback = new EventCallback() {
		@Override
		public void onEvent(Event eventObject) {
			Event resultEvent=RemarkEntry.updateRemark(userId,nicknameEditText.getText().toString());
			String value=(String) resultEvent.getData();
			((Boolean) resultEvent.getStatus()).booleanValue();
			postResult(value);
		}
	};
	// 将结果传递到UI线程进行处理
	public final void postResult(Object obj) {
		Message message = new Message();
		message.what = 1;
		message.obj = obj;
		handler.sendMessage(message);
	}
	/**
	 * Built on the main thread when the activity is constructed, so messages sent through
	 * postResult from any thread are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
			{
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				String info = (String)msg.obj;
				ToastUtil.getInstance();
				ToastUtil.show(info);
				finish();
			}
				break;
			}
		}
	};

	InputFilter nicknameFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			try {
				// Counts GB18030 bytes, where an ASCII letter takes one byte and a Chinese
				// character two, so the cap of 20 allows 20 letters or 10 Chinese characters. The
				// whole current text counts, including a span being replaced. Example: 18 bytes
				// plus one more Chinese character makes 20 and is accepted; another would reach 22
				// and be dropped.
				int destLen = dest.toString().getBytes("GB18030").length;
				int sourceLen = source.toString().getBytes("GB18030").length;
				if (destLen + sourceLen > 20) {
					source = "";
				} else if (source.length() <= 0 && dend - dstart > 0) {
					source = "";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				source = "";
			}
			return source;
		}
	};

}
