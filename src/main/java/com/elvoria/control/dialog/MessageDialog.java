/*
 * Lets callers answer a CustomizeDialog's button pick with a one-argument callback.
 */
package com.elvoria.control.dialog;

import android.content.Context;

import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;

/** CustomizeDialog with a one-argument pick listener (used from the service as a system alert). */
public class MessageDialog extends CustomizeDialog {

	public interface DialogListener {
		void onPick(CustomzieHelp.DialogPick pick);
	}

	public MessageDialog(Context context) {
		super(context);
	}

	public void setButtons(CustomzieHelp.DialogType type, final DialogListener listener) {
		// A null listener is passed on as null rather than wrapped; otherwise the adapter drops
		// the dialog and both tags and hands on only the pick.
		setDialogType(type, listener == null ? null : new OnDialogPickListener() {
			@Override
			public void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
				listener.onPick(pick);
			}
		});
	}
}
