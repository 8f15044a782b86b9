package com.elvoria.control.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for PinnedHeaderListView: one tab row (getTabView) first, then the data rows (getView(int, View)).
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {
	private static final int TYPE_TAB = 0;
	private static final int TYPE_DATA = 1;

	public abstract int getDataCount();

	public abstract Object getDataItem(int position);

	public abstract long getDataItemId(int position);

	/** A data row; position counts from the first data row. */
	public abstract View getView(int position, View convertView);

	/** The tab row shown above the data rows. */
	public abstract View getTabView(View convertView);

	@Override
	public int getCount() {
		return getDataCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : getDataItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position == 0 ? -1 : getDataItemId(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_TAB : TYPE_DATA;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return getTabView(convertView);
		return getView(position - 1, convertView);
	}
}
