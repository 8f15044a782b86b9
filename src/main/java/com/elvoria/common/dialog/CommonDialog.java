package com.elvoria.common.dialog;

import android.content.Context;

/** Plain message dialog (the service keeps a field of this type). */
public class CommonDialog extends CustomizeDialog {
	public CommonDialog(Context context) {
		super(context);
	}
}
