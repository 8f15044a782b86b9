package com.elvoria.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one page (fragment) per data item. Subclasses build the page with
 * createFragment (or getFragment) and name the tab with getTitle (or getPageTitle(Object)).
 * getItem returns the same fragment for a position until the data is replaced.
 */
public abstract class FragmentTabAdapter extends FragmentPagerAdapter {

	protected FragmentActivity activity;
	private final List<Object> data = new ArrayList<Object>();
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private int currentPosition;

	public FragmentTabAdapter(FragmentActivity activity) {
		this(activity, activity.getSupportFragmentManager());
	}

	public FragmentTabAdapter(FragmentActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/** Builds the page for one data item; override this or getFragment. */
	public Fragment createFragment(int position, Object pageData) {
		return getFragment(position, pageData);
	}

	public Fragment getFragment(int position, Object pageData) {
		throw new UnsupportedOperationException(getClass().getName() + " must override createFragment");
	}

	/** Tab title of one data item; override this or getPageTitle(Object). */
	public CharSequence getTitle(Object pageData) {
		return getPageTitle(pageData);
	}

	public CharSequence getPageTitle(Object pageData) {
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getTitle(getItemData(position));
	}

	public void setData(List<?> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		fragments.clear();
		notifyDataSetChanged();
	}

	public void setPageData(List<?> list) {
		setData(list);
	}

	public Object getItemData(int position) {
		return data.get(position);
	}

	/** Page selected at start (read by TabIndicatorAdapter); follows the pager afterwards. */
	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = createFragment(position, data.get(position));
			fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The fragment manager may hand back a page it still holds: keep that one as the cached page.
		Object item = super.instantiateItem(container, position);
		fragments.put(position, (Fragment) item);
		return item;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentPosition = position;
		super.setPrimaryItem(container, position, object);
	}
}
