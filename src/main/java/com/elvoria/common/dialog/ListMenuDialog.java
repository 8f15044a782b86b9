/*
 * Keeps items, title and the cancel flag as state and builds the views once in init, on first
 * onCreate or an earlier call. refresh rebuilds the rows from that state and does nothing before
 * init, so setters work before or after showing. A row tap dismisses, then calls each listener
 * that is set, in turn: OnMenuClickListener with the id, OnMenuItemClickListener with item, data
 * and tag, then DialogPickListener with back, the id and data. onStart sets the width to 85% of
 * the shorter screen side.
 */
package com.elvoria.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvoria.control.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of DialogItem rows, built in code. Tapping a row closes the dialog and tells
 * the listeners which item was picked. data, tag and position are kept for the listeners.
 */
public class ListMenuDialog extends Dialog {

	public interface OnMenuClickListener {
		void onMenuClick(int itemId, ListMenuDialog dialog);
	}

	/** data is the dialog's data, returnData its tag. */
	public interface OnMenuItemClickListener {
		void onItemClick(DialogItem item, Object data, Object returnData);
	}

	/**
	 * The dialog's own list: setItems copies into it, so later changes to the caller's list don't
	 * show.
	 */
	private final List<DialogItem> items = new ArrayList<DialogItem>();
	private boolean showCancel;
	private CharSequence title;
	private Object data;
	private Object tag;
	private int position;
	private OnMenuClickListener menuClickListener;
	private OnMenuItemClickListener itemClickListener;
	private CustomzieHelp.DialogPickListener pickListener;

	private TextView titleView;
	private LinearLayout listLayout;

	public ListMenuDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Builds the view; done at the latest when the dialog is first shown. */
	public void init() {
		// A non-null listLayout marks the view as built, so later calls don't rebuild it.
		if (listLayout != null)
			return;
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DensityUtil.dip2px(context, 8));
		root.setBackgroundDrawable(bg);

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFFFF3B63);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		int pad = DensityUtil.dip2px(context, 16);
		titleView.setPadding(pad, pad, pad, pad);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(context);
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(listLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Applies a title and items set before the build.
		refresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		getWindow().setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Before init only the field changes; init's refresh shows it later.
		this.title = title;
		refresh();
	}

	public void setItems(List<DialogItem> list) {
		setItems(list, false);
	}

	/** showCancel adds a last "取消" row that only closes the dialog. */
	public void setItems(List<DialogItem> list, boolean showCancel) {
		// Clearing first makes a null list give an empty menu.
		items.clear();
		if (list != null)
			items.addAll(list);
		this.showCancel = showCancel;
		refresh();
	}

	public void setMenuItems(List<DialogItem> list) {
		setItems(list);
	}

	public void setMenuItems(List<DialogItem> list, boolean showCancel) {
		setItems(list, showCancel);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		menuClickListener = listener;
	}

	/**
	 * An overload chosen by listener type; both kinds can be set together, and each is called.
	 */
	public void setOnMenuClickListener(OnMenuItemClickListener listener) {
		itemClickListener = listener;
	}

	/** The listener gets DialogPick.back with the item id and the dialog's data. */
	public void setOnItemPickListener(CustomzieHelp.DialogPickListener listener) {
		pickListener = listener;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	private void onItemPicked(DialogItem item) {
		// The dialog is dismissed before any listener runs.
		dismiss();
		if (menuClickListener != null)
			menuClickListener.onMenuClick(item.getId(), this);
		if (itemClickListener != null)
			itemClickListener.onItemClick(item, data, tag);
		if (pickListener != null)
			pickListener.onDialogPick(CustomzieHelp.DialogPick.back, this, Integer.valueOf(item.getId()), data);
	}

	private void refresh() {
		if (listLayout == null)
			return;
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		// Clearing first keeps a repeated refresh from duplicating rows.
		listLayout.removeAllViews();
		for (final DialogItem item : items) {
			addRow(item.getTitle(), item.getSubtitle(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemPicked(item);
				}
			});
		}
		if (showCancel) {
			// The cancel row calls no listener.
			addRow("取消", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private void addRow(String text, String subtext, View.OnClickListener listener) {
		Context context = getContext();
		int pad = DensityUtil.dip2px(context, 16);
		// Every row after the first gets a divider, and the first gets one too when a title sits
		// above it.
		if (listLayout.getChildCount() > 0 || !TextUtils.isEmpty(title)) {
			View line = new View(context);
			line.setBackgroundColor(0xFFE5E5E5);
			listLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(DensityUtil.dip2px(context, 48));
		// The vertical padding is 3/4 of 16dp, which is 12dp.
		row.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
		StateListDrawable bg = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first match, and the
		// empty state set matches any state.
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFEEEEEE));
		bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		row.setBackgroundDrawable(bg);
		row.setClickable(true);
		row.setOnClickListener(listener);

		TextView textView = new TextView(context);
		textView.setTextSize(16);
		textView.setTextColor(0xFF333333);
		textView.setText(text);
		row.addView(textView);
		// The second line is added only for a non-empty subtitle.
		if (!TextUtils.isEmpty(subtext)) {
			TextView subView = new TextView(context);
			subView.setTextSize(12);
			subView.setTextColor(0xFF999999);
			subView.setText(subtext);
			row.addView(subView);
		}
		listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
