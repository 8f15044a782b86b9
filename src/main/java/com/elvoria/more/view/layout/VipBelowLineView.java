/*
 * Inflates a row layout into itself and fills its icon, title and description from a VipRight,
 * loading the icon through the shared ImageLoader.
 */
package com.elvoria.more.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.DataCallback;
import com.elvoria.more.entity.VipRight;
import com.nostra13.universalimageloader.core.ImageLoader;

/** One right of a VIP kind: icon, title and description. */
public class VipBelowLineView extends LinearLayout {
	private DataCallback callback;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView descView;

	public VipBelowLineView(Context context) {
		super(context);
		// attachToRoot true makes this LinearLayout the parent of the inflated views, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_vip_below_line, this, true);
		iconView = (ImageView) findViewById(R.id.img_vip_right_icon);
		titleView = (TextView) findViewById(R.id.tv_vip_right_title);
		descView = (TextView) findViewById(R.id.tv_vip_right_desc);
	}

	public void setCallback(DataCallback callback) {
		this.callback = callback;
	}

	public void setVipRight(VipRight right) {
		titleView.setText(right.getTitle());
		descView.setText(right.getDesc());
		// displayImage loads the icon from the given URI asynchronously into iconView.
		ImageLoader.getInstance().displayImage(right.getIcon(), iconView);
	}
}
