/*
 * Shows one VipInfo's title, description and price in an inflated row. A tap anywhere on the row
 * passes that VipInfo to the callback under action 1.
 */
package com.elvoria.more.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.DataCallback;
import com.elvoria.more.entity.VipInfo;

import java.util.HashMap;
import java.util.Map;

/** One VIP product line: title, description and price; a tap sends action 1 with {"vipInfo"} to the callback. */
public class VipTopLineView extends LinearLayout {
	private DataCallback callback;
	/**
	 * Remembered by setVipInfo so the click listener sends the same object that is on screen.
	 */
	private VipInfo vipInfo;
	private final TextView titleView;
	private final TextView descView;
	private final TextView priceView;

	public VipTopLineView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_vip_top_line, this, true);
		titleView = (TextView) findViewById(R.id.tv_vip_title);
		descView = (TextView) findViewById(R.id.tv_vip_desc);
		priceView = (TextView) findViewById(R.id.tv_vip_price);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before both setCallback and setVipInfo have been called is ignored, so a
				// null entry is never sent.
				if (callback != null && vipInfo != null) {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("vipInfo", vipInfo);
					callback.onAction(1, data);
				}
			}
		});
	}

	public void setCallback(DataCallback callback) {
		this.callback = callback;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
		titleView.setText(vipInfo.getTitle());
		descView.setText(vipInfo.getDesc());
		// setVipInfo needs a non-null VipInfo, since its getters are called directly.
		priceView.setText(vipInfo.getPrice());
	}
}
