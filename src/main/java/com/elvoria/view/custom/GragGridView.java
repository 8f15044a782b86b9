package com.elvoria.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of album photos on the upload screen. */
public class GragGridView extends GridView {

	public GragGridView(Context context) {
		super(context);
	}

	public GragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
