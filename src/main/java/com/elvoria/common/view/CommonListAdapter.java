package com.elvoria.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one row layout: each row's views with the given ids are handed to bindView
 * with the row's position and item.
 */
public abstract class CommonListAdapter extends BaseAdapter {

	protected final Context context;
	private final int layoutId;
	private final int[] viewIds;
	private final List<Object> items = new ArrayList<Object>();

	public CommonListAdapter(Context context, int layoutId, int[] viewIds) {
		this.context = context;
		this.layoutId = layoutId;
		this.viewIds = viewIds;
	}

	/** Binds one of the row's views (found by the ids given to the constructor). */
	protected abstract void bindView(int position, View view, Object item);

	/** Replaces the rows. */
	public void setData(List<?> list) {
		items.clear();
		appendData(list);
	}

	/** Adds rows after the current ones. */
	public void appendData(List<?> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public void setItems(List<?> list) {
		setData(list);
	}

	public void appendItems(List<?> list) {
		appendData(list);
	}

	/** The rows shown (the adapter's own list). */
	public List<Object> getItems() {
		return items;
	}

	/** Sets the text, an empty one for null. */
	protected void bindText(TextView textView, CharSequence text) {
		textView.setText(text == null ? "" : text);
	}

	protected void setTextViewLegacyText(TextView textView, CharSequence text) {
		bindText(textView, text);
	}

	protected void setTextValue(TextView textView, CharSequence text) {
		bindText(textView, text);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		View[] views;
		if (row == null || !(row.getTag() instanceof View[])) {
			row = LayoutInflater.from(context).inflate(layoutId, parent, false);
			views = new View[viewIds.length];
			for (int i = 0; i < viewIds.length; i++) {
				views[i] = row.findViewById(viewIds[i]);
			}
			row.setTag(views);
		} else {
			views = (View[]) row.getTag();
		}
		Object item = items.get(position);
		for (View view : views) {
			if (view != null) {
				bindView(position, view, item);
			}
		}
		return row;
	}
}
