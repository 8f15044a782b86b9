package com.elvoria.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

/** Enums and listener types shared by the app's dialogs. */
public final class CustomzieHelp {

	/** Buttons shown: ok alone, or ok and cancel. */
	public enum DialogType {
		ok, ok_cancel
	}

	/** What was picked: ok or cancel button, or (list dialogs) an item. */
	public enum DialogPick {
		ok, cancel, back
	}

	/** Two-button result: confirmed is true for ok. */
	public interface IDialogResultListener {
		void onDialogResult(DialogInterface dialog, boolean confirmed);
	}

	/** List pick: params[0] is the picked item id (Integer, -1 for none), params[1] the dialog's data. */
	public interface DialogPickListener {
		void onDialogPick(DialogPick pick, Dialog dialog, Object... params);
	}
}
