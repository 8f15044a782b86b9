/*
 * Holds item views in one horizontal LinearLayout, the scroll view's only child, and reports taps
 * through a single listener. addItem fixes each item's position when it is added, so positions run
 * 0, 1, 2 in the order of adding. The listener is read at tap time, so it can be set before or
 * after items are added.
 */
package com.elvoria.view.custom.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A horizontal strip of item views (an album strip) that reports which item was tapped. */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface ItemClickListener {
		void onClick(View view, int position);
	}

	private final LinearLayout container;
	private ItemClickListener itemClickListener;

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// The width wraps so the strip can grow past the screen and scroll; the height fills the
		// view.
		addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Removes every item. */
	public void clearItems() {
		container.removeAllViews();
	}

	/** Appends an item; a tap on it reports its position. */
	public void addItem(View item) {
		// The position is the child count before adding, so the third item gets 2. clearItems is
		// the only removal, which keeps positions consecutive.
		final int position = container.getChildCount();
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onClick(v, position);
				}
			}
		});
		container.addView(item);
	}

	public int getItemCount() {
		return container.getChildCount();
	}
}
