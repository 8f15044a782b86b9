/*
 * Keeps a horizontal strip of tabs and a ViewPager on the same index in both directions. A tab tap
 * goes through setCurrentItem, which moves the pager and marks the tab; the pager's onPageSelected
 * marks it too. selectTab is the one place that updates selectedIndex, tab colours, scroll
 * position and the redraw. notifyDataSetChanged rebuilds every tab from the adapter and runs at
 * the end of both setters; dispatchDraw then paints the underline below the tab at selectedIndex.
 */
package com.elvoria.common.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.view.fragment.TabIndicatorAdapter;

/**
 * A scrollable row of text tabs for a ViewPager: a tap selects the page, a page change selects
 * the tab (underlined and coloured). Titles come from a TabIndicatorAdapter.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF5A5F;

	/**
	 * This is the scroll view's only child, and it holds only the TextViews built in
	 * notifyDataSetChanged, which the casts in refreshNewPoint and selectTab rely on.
	 */
	private final LinearLayout tabLayout;
	private final Paint linePaint = new Paint();
	private final int lineHeight;
	private ViewPager viewPager;
	private TabIndicatorAdapter adapter;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		setWillNotDraw(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		linePaint.setColor(COLOR_SELECTED);
		lineHeight = dp(2);
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			// The old pager's listener is cleared so it no longer moves this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		if (pager != null) {
			pager.setOnPageChangeListener(this);
		}
		notifyDataSetChanged();
	}

	public void a(ViewPager pager) {
		setViewPager(pager);
	}

	/** Sets the title source and shows its start tab (and page, when the pager has it). */
	public void setIndicatorAdapter(TabIndicatorAdapter indicatorAdapter) {
		adapter = indicatorAdapter;
		// The range check keeps setCurrentItem from getting an index the pager's adapter lacks;
		// with no adapter the start falls back to 0.
		selectedIndex = indicatorAdapter != null ? indicatorAdapter.getSelectedPosition() : 0;
		if (viewPager != null && viewPager.getAdapter() != null
				&& selectedIndex >= 0 && selectedIndex < viewPager.getAdapter().getCount()) {
			viewPager.setCurrentItem(selectedIndex);
		}
		notifyDataSetChanged();
	}

	public void setTabAdapter(TabIndicatorAdapter indicatorAdapter) {
		setIndicatorAdapter(indicatorAdapter);
	}

	public void a(TabIndicatorAdapter indicatorAdapter) {
		setIndicatorAdapter(indicatorAdapter);
	}

	/** Rebuilds the tabs from the adapter. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			// The tab's index is stored as its tag so the shared click listener can read it back.
			tab.setTag(Integer.valueOf(i));
			tab.setText(adapter.getTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(dp(12), 0, dp(12), 0);
			tab.setOnClickListener(tabClickListener);
			// Weight 1 with WRAP_CONTENT shares spare width equally when the row is shorter than
			// the view, because setFillViewport stretches it; a longer row keeps natural widths
			// and scrolls.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		// A pager with an adapter overrides selectedIndex with its current page, so the adapter's
		// start position shows here only through the setCurrentItem call made earlier.
		if (viewPager != null && viewPager.getAdapter() != null) {
			selectedIndex = viewPager.getCurrentItem();
		}
		refreshNewPoint();
		selectTab(selectedIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		selectTab(item);
	}

	/** Redraws the "new" dots the adapter reports. */
	public void refreshNewPoint() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			GradientDrawable dot = null;
			// The drawable is set on every pass, including null, so a dot the adapter no longer
			// reports is removed.
			if (adapter != null && adapter.hasNewPoint(i)) {
				dot = new GradientDrawable();
				dot.setShape(GradientDrawable.OVAL);
				dot.setColor(0xFFFF3B30);
				dot.setSize(dp(6), dp(6));
			}
			tab.setCompoundDrawablePadding(dp(3));
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
		}
	}

	private void selectTab(int index) {
		selectedIndex = index;
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// An index of -1, or any index on an empty strip, marks no tab and skips the scroll.
		if (index >= 0 && index < count) {
			final View tab = tabLayout.getChildAt(index);
			post(new Runnable() {
				@Override
				public void run() {
					// This is posted so it runs after layout, when getLeft and getWidth are set.
					// It centres the tab: left 300, width 100 and strip width 400 give 300 - 150 =
					// 150.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCurrentItem(((Integer) v.getTag()).intValue());
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selectedIndex >= 0 && selectedIndex < tabLayout.getChildCount()) {
			View tab = tabLayout.getChildAt(selectedIndex);
			// tab.getLeft is relative to tabLayout, so the layout's own left is added.
			int left = tabLayout.getLeft() + tab.getLeft();
			int bottom = getHeight() - getPaddingBottom();
			canvas.drawRect(left, bottom - lineHeight, left + tab.getWidth(), bottom, linePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 2 dp at density 1.5 gives 3.0 + 0.5, which truncates to 3.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
