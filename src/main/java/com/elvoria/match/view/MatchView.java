package com.elvoria.match.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.common.callback.DataCallback;
import com.elvoria.control.tools.DensityUtil;

import java.util.HashMap;

/**
 * Header of the nearby list that invites to voice matching: a title, a description, the number of users matching
 * now and a start button. A tap on start reports action 2 to the callback (the host opens the matching screen).
 */
public class MatchView extends LinearLayout implements View.OnClickListener {
	private final DataCallback callback;
	private final TextView titleText;
	private final TextView descText;
	private final TextView countText;
	private final TextView startButton;

	public MatchView(Context context, DataCallback callback) {
		super(context);
		this.callback = callback;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = DensityUtil.dip2px(context, 10);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(Color.WHITE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleText = new TextView(context);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(16);
		descText = new TextView(context);
		descText.setTextColor(Color.GRAY);
		countText = new TextView(context);
		countText.setTextColor(Color.parseColor("#FF6A6A"));
		texts.addView(titleText);
		texts.addView(descText);
		texts.addView(countText);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		startButton = new TextView(context);
		startButton.setText("开始匹配");
		startButton.setTextColor(Color.WHITE);
		startButton.setBackgroundColor(Color.parseColor("#FF6A6A"));
		startButton.setPadding(pad, pad / 2, pad, pad / 2);
		startButton.setOnClickListener(this);
		addView(startButton);
	}

	/** Shows the idle state: the title, the description and how many users are matching now. */
	public void update(int matchingCount, String title, String desc) {
		titleText.setText(title == null || title.length() == 0 ? "语音匹配" : title);
		descText.setText(desc == null ? "" : desc);
		countText.setText("当前" + matchingCount + "人正在匹配");
		startButton.setText("开始匹配");
	}

	/** Shows that a matching is running. */
	public void refresh() {
		countText.setText("正在为你匹配...");
		startButton.setText("查看");
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onAction(2, new HashMap<String, Object>());
		}
	}
}
