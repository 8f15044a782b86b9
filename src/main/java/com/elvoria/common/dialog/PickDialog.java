package com.elvoria.common.dialog;

import android.content.Context;

/**
 * A CustomizeDialog whose OnPickListener decides itself whether the dialog closes: a pick does
 * not dismiss it.
 */
public class PickDialog extends CustomizeDialog {

	public interface OnPickListener {
		void onPick(CustomzieHelp.DialogPick pick, PickDialog dialog);
	}

	private OnPickListener onPickListener;

	public PickDialog(Context context) {
		super(context);
	}

	public void setOnPickListener(OnPickListener listener) {
		onPickListener = listener;
	}

	public void setDialogType(CustomzieHelp.DialogType type, OnPickListener listener) {
		setDialogType(type);
		onPickListener = listener;
	}

	@Override
	protected void onButtonPick(CustomzieHelp.DialogPick pick) {
		if (onPickListener != null)
			onPickListener.onPick(pick, this);
		else
			super.onButtonPick(pick);
	}
}
