package com.elvoria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a settings screen (rows with a title, a description and a switch). */
public class SettingsListView extends ListView {

	public SettingsListView(Context context) {
		super(context);
	}

	public SettingsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
