/*
 * Hosts a tabbed ViewPager with one ranking list per sub-ranking of the RankingListType passed as
 * the "rankingType" argument. The pager adapter creates a LoveRankingListFragment for types whose
 * name starts with "love" and a RankingListFragment otherwise, handing each the name as
 * "rankingTypeName". This fragment's own visibility changes are forwarded to the page currently
 * shown.
 */
package com.elvoria.ranking.views.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoria.R;
import com.elvoria.common.view.viewpagerindicator.TabPageIndicator;
import com.elvoria.ranking.entity.RankingListType;
import com.elvoria.view.fragment.BaseFragment;
import com.elvoria.view.fragment.FragmentTabAdapter;
import com.elvoria.view.fragment.TabIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubRankingPagerFragment extends BaseFragment {

	private SubRankingPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private List<RankingListType> rankingTypes = new ArrayList<RankingListType>();

	private static final class SubRankingPagerAdapter extends FragmentTabAdapter {
		/**
		 * Static, so it is shared by every pager: only the first fragment created since the class
		 * loaded gets true as the last instantiate argument, and every later one gets false.
		 */
		private static boolean isFirstPage = false;

		public SubRankingPagerAdapter(final FragmentActivity activity,
				FragmentManager fm) {
			super(activity, fm);
		}

		@Override
		public final Fragment createFragment(final int position, Object objData) {
			final RankingListType rankingType = (RankingListType) objData;
			Bundle args = new Bundle();
			final String rankingTypeName = rankingType.getName();
			args.putString("rankingTypeName", rankingTypeName);
			// 如果是Love爱排行使用另外一个界面
			final Class<?> clazz = rankingTypeName.startsWith("love") ? LoveRankingListFragment.class
					: RankingListFragment.class;
			final Fragment fragment = BaseFragment.instantiate(activity, clazz, args,
					!isFirstPage);
			isFirstPage = true;
			return fragment;
		}

		@Override
		public final CharSequence getPageTitle(Object pageData) {
			return ((RankingListType) pageData).getTitle();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final RankingListType rankingType = (RankingListType) getArguments()
				.getSerializable("rankingType");
		if (null != rankingType) {
			final List<RankingListType> subRankingTypes = rankingType
					.getSubrank();
			// With no sub-rankings the pager has no pages and onVisibilityChanged does nothing.
			if (null != subRankingTypes && !subRankingTypes.isEmpty()) {
				rankingTypes.addAll(subRankingTypes);
			}
		}
		// Built in onCreate so onCreateView can attach it to the ViewPager.
		pagerAdapter = new SubRankingPagerAdapter(getActivity(),
				getChildFragmentManager());
		pagerAdapter.setPageData(rankingTypes);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sub_rank, container,
				false);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.a(new TabIndicatorAdapter(pagerAdapter));
		return view;
	}

	@Override
	public final void onVisibilityChanged(final boolean isFirstLoad,
			final boolean isVisibleToUser) {
		// Visibility reaches only the current page, and only once that page is resumed.
		if (!rankingTypes.isEmpty()) {
			// 把可见性转发给当前页
			final Fragment fragment = pagerAdapter.getItem(viewPager
					.getCurrentItem());
			if (fragment.isResumed()) {
				((BaseFragment) fragment).dispatchVisibility(isVisibleToUser);
			}
		}
	}
}
