package com.elvoria.view.fragment;

/**
 * Feeds a TabPageIndicator from a FragmentTabAdapter: tab count, tab titles and the tab selected
 * at start.
 */
public class TabIndicatorAdapter {

	private final FragmentTabAdapter adapter;
	private final int selectedPosition;

	public TabIndicatorAdapter(FragmentTabAdapter adapter) {
		this(adapter, adapter.getCurrentPosition());
	}

	public TabIndicatorAdapter(FragmentTabAdapter adapter, int selectedPosition) {
		this.adapter = adapter;
		this.selectedPosition = selectedPosition;
	}

	public int getCount() {
		return adapter.getCount();
	}

	public CharSequence getTitle(int position) {
		return adapter.getTitle(adapter.getItemData(position));
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/** Whether the tab shows a "new" dot; none by default. */
	public boolean hasNewPoint(int position) {
		return false;
	}
}
