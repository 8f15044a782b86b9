/*
 * Keeps the text in a field, so setTitle works before or after the views exist. init builds the
 * views once, guarded by textView, and onCreate and showLoading both call it. showLoading skips a
 * finishing activity and a dialog already showing. Both hide names go through the overridden
 * dismiss.
 */
package com.elvoria.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvoria.control.tools.DensityUtil;

/**
 * Small "please wait" dialog: a spinner and a text (the title, "加载中..." by default). Built in
 * code; init/prepare/setupView build it early, the show names also build it when needed.
 */
public class LoadingDialog extends Dialog {
	/**
	 * Kept as passed so showLoading can check whether it is a finishing Activity.
	 */
	private final Context owner;
	private CharSequence text = "加载中...";
	private TextView textView;

	public LoadingDialog(Context context) {
		super(context);
		owner = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Taps outside the box don't close it.
		setCanceledOnTouchOutside(false);
	}

	public void init() {
		// A non-null textView means the view is built.
		if (textView != null)
			return;
		Context context = getContext();
		int pad = DensityUtil.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(DensityUtil.dip2px(context, 8));
		root.setBackgroundDrawable(bg);

		ProgressBar progress = new ProgressBar(context);
		int size = DensityUtil.dip2px(context, 32);
		root.addView(progress, new LinearLayout.LayoutParams(size, size));

		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(15);
		textView.setPadding(pad, 0, 0, 0);
		textView.setText(text);
		root.addView(textView);

		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void prepare() {
		init();
	}

	public void setupView() {
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void setTitle(CharSequence title) {
		text = title;
		// Before init only the field changes; init applies it.
		if (textView != null)
			textView.setText(title);
	}

	/** Shows the dialog unless it is already showing or its activity is finishing. */
	public void showLoading() {
		if (owner instanceof Activity && ((Activity) owner).isFinishing())
			return;
		init();
		// Guards against showing twice.
		if (!isShowing())
			show();
	}

	public void showDialog() {
		showLoading();
	}

	public void display() {
		showLoading();
	}

	public void dismissLoading() {
		dismiss();
	}

	public void hideLoading() {
		dismiss();
	}

	/** Safe also after the activity's window is gone. */
	@Override
	public void dismiss() {
		try {
			// Swallows the IllegalArgumentException dismiss can throw once the window is detached;
			// other exceptions still propagate.
			super.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}
}
