/*
 * Rebuilds a horizontal row of small fixed-size icons from a list of image urls, loading each one
 * through the shared ImageLoader.
 */
package com.elvoria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoria.control.tools.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** A row of small icons (a user's medals), one per image url. */
public class MultiImagesLinear extends LinearLayout {
	public MultiImagesLinear(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MultiImagesLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setImages(List<String> urls) {
		// Old icons are removed first, so each call replaces the row, and a null list leaves it
		// empty.
		removeAllViews();
		if (urls == null) {
			return;
		}
		// Each icon is a 16dp square with a 3dp gap on its right, converted to pixels for the
		// screen density.
		int size = DensityUtil.dip2px(getContext(), 16);
		int gap = DensityUtil.dip2px(getContext(), 3);
		for (String url : urls) {
			ImageView icon = new ImageView(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = gap;
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(icon, params);
			ImageLoader.getInstance().displayImage(url, icon);
		}
	}
}
