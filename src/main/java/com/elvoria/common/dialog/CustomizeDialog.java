/*
 * Builds a white rounded card in code: a title that stays hidden until it is set, a message, a
 * divider and a row of three equal-width buttons that report DialogPick ok, cancel and back. Which
 * buttons show comes from refreshButtons, which reads buttonTexts and dialogType, so every setter
 * that changes either one calls it. Listeners of each accepted shape are wrapped into the single
 * pickListener, which onButtonPick calls before dismissing. onStart sets the window width to 85%
 * of the shorter screen side.
 */
package com.elvoria.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.control.tools.DensityUtil;

/**
 * Message dialog with an optional title and up to three buttons (ok, cancel, third), built in
 * code. A button pick calls the listener, then dismisses the dialog.
 */
public class CustomizeDialog extends Dialog {

	/** Button pick. Implementers override onDialogPick or, under its other name, onPick. */
	public interface OnDialogPickListener {
		/**
		 * Forwards to onPick, so implementers may override either one; overriding neither makes a
		 * pick only dismiss the dialog.
		 */
		default void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
			onPick(pick, dialog, tag1, tag2);
		}

		default void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
		}
	}

	/** DialogInterface-style button listener: which is BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
	public interface btnCallback extends DialogInterface.OnClickListener {
	}

	private final TextView titleView;
	private final TextView messageView;
	private final TextView[] buttons = new TextView[3];
	/**
	 * Index 0 is ok, 1 is cancel, 2 is the third button; the third text starts null, so that
	 * button starts hidden.
	 */
	private final String[] buttonTexts = { "确定", "取消", null };
	/**
	 * With the default type, ok and cancel are both shown.
	 */
	private CustomzieHelp.DialogType dialogType = CustomzieHelp.DialogType.ok_cancel;
	private OnDialogPickListener pickListener;

	public CustomizeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20dp in pixels pads the title and message; half of it is the buttons' vertical padding.
		int pad = DensityUtil.dip2px(context, 20);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DensityUtil.dip2px(context, 8));
		root.setBackgroundDrawable(bg);

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFF333333);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, 0);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(16);
		messageView.setTextColor(0xFF666666);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(pad, pad, pad, pad);
		root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		// picks[i] matches buttons[i] and buttonTexts[i]; the third button reports back.
		final CustomzieHelp.DialogPick[] picks = { CustomzieHelp.DialogPick.ok,
				CustomzieHelp.DialogPick.cancel, CustomzieHelp.DialogPick.back };
		for (int i = 0; i < 3; i++) {
			final CustomzieHelp.DialogPick pick = picks[i];
			TextView button = new TextView(context);
			button.setTextSize(16);
			// Only the ok button gets the accent colour.
			button.setTextColor(i == 0 ? 0xFFFF3B63 : 0xFF666666);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, pad / 2, 0, pad / 2);
			button.setClickable(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonPick(pick);
				}
			});
			buttons[i] = button;
			// Width 0 with weight 1 splits the row equally among visible buttons; GONE buttons
			// take no space, so ok alone fills the row.
			buttonRow.addView(button, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 48), 1));
		}
		root.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// A transparent window lets only the rounded card show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Applies the default texts and type before the dialog is first shown.
		refreshButtons();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Taking the min keeps the width the same in both orientations: for example, 1080x1920
		// gives 918 px. Height wraps the content.
		getWindow().setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// A null or empty title hides the view, so no empty padded band is left.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setContentText(String message) {
		setMessage(message);
	}

	/** Button texts; a null or empty cancel or third text hides that button. */
	public void setButtons(String ok, String cancel, String third) {
		// ok can't be blank and falls back to "确定"; cancel and third are kept as given, so blank
		// ones hide their buttons.
		buttonTexts[0] = TextUtils.isEmpty(ok) ? "确定" : ok;
		buttonTexts[1] = cancel;
		buttonTexts[2] = third;
		refreshButtons();
	}

	public void setButtonTexts(String ok, String cancel, String third) {
		setButtons(ok, cancel, third);
	}

	public void setButtonText(String ok, String cancel, String third) {
		setButtons(ok, cancel, third);
	}

	public void setButton(String ok, String cancel, String third) {
		setButtons(ok, cancel, third);
	}

	/** ok shows only the ok (and a named third) button; ok_cancel also the cancel button. */
	public void setDialogType(CustomzieHelp.DialogType type) {
		// A null type counts as ok_cancel.
		dialogType = type != null ? type : CustomzieHelp.DialogType.ok_cancel;
		refreshButtons();
	}

	public void setDialogType(CustomzieHelp.DialogType type, OnDialogPickListener listener) {
		setDialogType(type);
		// A null listener clears the earlier one, after which a pick only dismisses.
		pickListener = listener;
	}

	public void setDialogType(CustomzieHelp.DialogType type, final CustomzieHelp.IDialogResultListener listener) {
		setDialogType(type, listener == null ? null : new OnDialogPickListener() {
			@Override
			public void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
				// confirmed is true only for ok; cancel and back both give false.
				listener.onDialogResult(dialog, CustomzieHelp.DialogPick.ok.equals(pick));
			}
		});
	}

	public void setDialogType(CustomzieHelp.DialogType type, final btnCallback callback) {
		setDialogType(type, callback == null ? null : new OnDialogPickListener() {
			@Override
			public void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
				// ok maps to BUTTON_POSITIVE, cancel to BUTTON_NEGATIVE, and the third button
				// (back) to BUTTON_NEUTRAL.
				int which = CustomzieHelp.DialogPick.ok.equals(pick) ? DialogInterface.BUTTON_POSITIVE
						: CustomzieHelp.DialogPick.cancel.equals(pick) ? DialogInterface.BUTTON_NEGATIVE
								: DialogInterface.BUTTON_NEUTRAL;
				callback.onClick(dialog, which);
			}
		});
	}

	public void setPickListener(CustomzieHelp.DialogType type, OnDialogPickListener listener) {
		setDialogType(type, listener);
	}

	public void setButtonType(CustomzieHelp.DialogType type, OnDialogPickListener listener) {
		setDialogType(type, listener);
	}

	public void setButtonType(CustomzieHelp.DialogType type, btnCallback callback) {
		setDialogType(type, callback);
	}

	public void setDialogListener(CustomzieHelp.DialogType type, OnDialogPickListener listener) {
		setDialogType(type, listener);
	}

	public void setDialogListener(CustomzieHelp.DialogType type, CustomzieHelp.IDialogResultListener listener) {
		setDialogType(type, listener);
	}

	public void setDialogPickListener(CustomzieHelp.DialogType type, OnDialogPickListener listener) {
		setDialogType(type, listener);
	}

	public void setOnPickListener(CustomzieHelp.DialogType type, OnDialogPickListener listener) {
		setDialogType(type, listener);
	}

	/** A button was tapped: tell the listener, then close. Subclasses may keep the dialog open. */
	protected void onButtonPick(CustomzieHelp.DialogPick pick) {
		// The listener gets null tags and runs before dismiss, while the dialog is still showing.
		if (pickListener != null)
			pickListener.onDialogPick(pick, this, null, null);
		dismiss();
	}

	private void refreshButtons() {
		for (int i = 0; i < 3; i++) {
			// ok is always shown; cancel only with non-empty text and a type other than ok; the
			// third with non-empty text whatever the type. Example: type ok with texts ("确定",
			// "取消", null) shows ok alone.
			boolean shown = i == 0 || !TextUtils.isEmpty(buttonTexts[i])
					&& (i == 2 || dialogType != CustomzieHelp.DialogType.ok);
			// Text is set even on hidden buttons, so a later type change shows the right text.
			buttons[i].setText(buttonTexts[i]);
			buttons[i].setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
