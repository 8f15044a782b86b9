package com.elvoria.more.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The VIP centre's pager: one page per VIP kind, switched by its tabs or by swiping. */
public class VipViewPager extends ViewPager {

	public VipViewPager(Context context) {
		super(context);
	}

	public VipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
