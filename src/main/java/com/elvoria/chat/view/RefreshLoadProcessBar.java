/*
 * A horizontal, centered bar built in code by init, which both constructors call: a spinner
 * followed by a grey loading text. setErrorText hides the spinner for good and replaces the text.
 */
package com.elvoria.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A loading bar: a spinner with a text; setErrorText swaps the spinner for an error message. */
public class RefreshLoadProcessBar extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;

	public RefreshLoadProcessBar(Context context) {
		super(context);
		init(context);
	}

	public RefreshLoadProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#999999"));
		textView.setText("正在加载...");
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setErrorText(String text) {
		// GONE rather than INVISIBLE frees the spinner's space, so the centered error text moves
		// into the middle.
		progressBar.setVisibility(GONE);
		textView.setText(text);
	}

	/**
	 * Returns whatever is shown now: the loading text until setErrorText changes it.
	 */
	public String getText() {
		return textView.getText().toString();
	}
}
