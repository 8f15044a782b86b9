/*
 * Builds a popup list of preset gift counts once, in the constructor, and reports the tapped row
 * to a listener. Each preset row carries a map with its count under "number". One extra final row
 * carries null, so the caller can ask for a custom count. show places the list so its bottom sits
 * on the anchor's top edge.
 */
package com.elvoria.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvoria.control.tools.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The gift count picker shown above the count button: preset counts, each handed to the listener
 * as a map with key "number", and a last "custom" row handed over as null.
 */
public class GiftNumberPopup {

	public interface OnItemSelectedListener {
		void onItemSelected(Object item);
	}

	private static final String[] NUMBERS = { "1", "10", "30", "66", "99", "188", "520", "1314" };

	private final PopupWindow popupWindow;
	private OnItemSelectedListener listener;

	public GiftNumberPopup(Context context) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		int pad = DensityUtil.dip2px(context, 10);
		// Runs one step past the presets (8 presets give 9 rows); the last pass builds the row
		// that carries null.
		for (int i = 0; i <= NUMBERS.length; i++) {
			final Map<String, String> item;
			TextView row = new TextView(context);
			row.setPadding(pad * 2, pad, pad * 2, pad);
			row.setTextColor(Color.parseColor("#333333"));
			if (i < NUMBERS.length) {
				item = new HashMap<String, String>();
				item.put("number", NUMBERS[i]);
				row.setText(NUMBERS[i]);
			} else {
				item = null;
				row.setText("其他数量");
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set or replaced after
					// construction; without one, a tap does nothing.
					if (listener != null)
						listener.onItemSelected(item);
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with setOutsideTouchable, touches outside
		// the list dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** Shows the list over the anchor. */
	public void show(View anchor) {
		// The list is measured before showing because its height is needed for placement; with an
		// anchor at y 800 and a list 400 px high, the popup is put at y 400.
		popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getContentView().getMeasuredHeight());
	}

	public void hide() {
		popupWindow.dismiss();
	}
}
