package com.elvoria.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.util.StringUtil;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.activity.UserBaseInfoActivity;

import java.io.UnsupportedEncodingException;

/** 设置兴趣
 */
public class SetInterestActivity extends BaseActivity implements View.OnClickListener {

	private String originalInterest; // 原数据
	private Button rightButton;
	private RelativeLayout leftLayout;
	EditText inputEdit;
	TextView maxLengthView;// 长度
	/**
	 * 长度过滤器
	 */
	InputFilter lengthFilter = new InputFilter() {
		@Override
		public final CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int dindex = 0;

			try {
				// The limit counts GB18030 bytes, not characters. ASCII takes one byte and common
				// Chinese characters take two, so 36 bytes allows 36 Latin letters or 18 Chinese
				// characters.
				dindex = dest.toString().getBytes("GB18030").length;
				int sindex = source.toString().getBytes("GB18030").length;

				// The whole of dest is measured, including any range being replaced. Input that
				// would pass 36 bytes is rejected in full rather than truncated.
				if ((dindex + sindex) > 36) {
					CharSequence nullstr = "";
					return nullstr;
				} else {
					maxLengthView.setText((dindex + sindex) + "/36");
				}

				// 防止中文被拆分产生bug
				if (source.length() <= 0 && dend - dstart > 0) {
					return source;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				CharSequence nullstr = "";
				return nullstr;
			}

			return source;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_interest_layout);

		originalInterest = getIntent().getStringExtra("interest");

		leftLayout = (RelativeLayout) findViewById(R.id.rl_button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		inputEdit = (EditText) findViewById(R.id.et_input);

		inputEdit.setText(originalInterest);
		if (!StringUtil.isEmpty(originalInterest)) {
			inputEdit.setSelection(originalInterest.length());
		}

		int dindex = 0;
		try {
			dindex = inputEdit.getText().toString().getBytes("GB18030").length;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		maxLengthView = (TextView) findViewById(R.id.tv_maxLength);
		maxLengthView.setText(dindex + "/36");

		// setFilters replaces any filters already on the field, so this byte filter is the only
		// length limit.
		inputEdit.setFilters(new InputFilter[] { lengthFilter });

		inputEdit.addTextChangedListener(new TextWatcher() {
			// 18 * 2 = 36, which matches the byte cap in lengthFilter.
			private int length = 18;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int dindex = 0;
				try {
					dindex = inputEdit.getText().toString()
							.getBytes("GB18030").length;
					
					if (maxLengthView != null) {
						maxLengthView.setText(dindex + "/" +(length * 2));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		setEventCallback(new EventCallback() {
			@Override
			public void onEvent(Event eventObject) {
				saveInterest();
			}
		});
	}

	/**
	 * 保存修改
	 */
	final void saveInterest() {
		String newInterest = inputEdit.getText().toString();
		// Unchanged text finishes without setting a result. Changed text goes back with result
		// code 5 under the "interest" extra.
		if (newInterest.equals(originalInterest)) {
			finish();
		} else {
			Intent t = new Intent(this, UserBaseInfoActivity.class);
			t.putExtra("interest", newInterest);
			setResult(5, t);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
		case R.id.rl_button_left:
			saveInterest();
			break;
		default:
			break;
		}
	}
}
