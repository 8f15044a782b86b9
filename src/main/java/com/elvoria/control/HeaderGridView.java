/*
 * Adds nothing to GridView; the three constructors only pass their arguments through, so it can be
 * inflated from layout XML, with or without a style, like a plain GridView.
 */
package com.elvoria.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView used in layouts (invite type grid).
 */
public class HeaderGridView extends GridView {

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
