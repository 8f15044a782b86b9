/*
 * Shows the child rankings of one RankingListType as swipeable tabs. onCreate copies the sub-rank
 * list from the arguments into rankingTypes and builds the pager adapter; onCreateView then binds
 * that adapter to the ViewPager and the tab indicator, so onCreate must have run first. Each page
 * is a DynamicListFragment2 made by SubRankPagerAdapter from one sub-rank, and visibility changes
 * of this fragment are passed on to the page currently shown.
 */
package com.elvoria.dynamic.ranking;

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

public class SubRankFragment extends BaseFragment {

	private SubRankPagerAdapter pagerAdapter;
	private List<RankingListType> rankingTypes = new ArrayList<RankingListType>();
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Bundle args = getArguments();
	    // The fragment must be created with an arguments Bundle; a missing type or an empty
	    // sub-rank list leaves rankingTypes empty, and the pager then has no pages.
	    RankingListType rankingType = (RankingListType) args.getSerializable("key_dynamic_type");
	    if (rankingType != null){
	    	List<RankingListType> subRankTypeList = rankingType.getSubrank();
	    	if (subRankTypeList != null && !subRankTypeList.isEmpty()){
	    		rankingTypes.addAll(subRankTypeList);
	    	}
	    }
	    // Uses the child fragment manager so that the page fragments are nested inside this
	    // fragment.
	    pagerAdapter = new SubRankPagerAdapter(getActivity(), getChildFragmentManager());
	    pagerAdapter.setData(rankingTypes);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_sub_rank, container, false);
		viewPager = (ViewPager) root.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) root.findViewById(R.id.indicator);
        tabIndicator.a(viewPager);
        tabIndicator.a(new TabIndicatorAdapter(pagerAdapter));
		return root;
	}

	
	@Override
	public final void onVisibilityChanged(boolean onCreate, boolean visible) {
        // Only passes visibility on when pages exist, so the adapter is never asked for a page
        // that is not there.
        if (!rankingTypes.isEmpty()) {
            Fragment mFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            // Pages that are not yet resumed are skipped.
            if (mFragment.isResumed()) {
                ((BaseFragment) mFragment).notifyVisibilityChanged(visible);
            }
        }
	}
	
	
	
	/**
	 * @ClassName : SubRankPagerAdapter.java
	 * @Description: 子动态排行榜界面ViewPager
	 */
	private static final class SubRankPagerAdapter extends FragmentTabAdapter{
		/**
		 * 是否第一项标志
		 */
		private static boolean firstItemFlag = false;
		
		public SubRankPagerAdapter(FragmentActivity activity,FragmentManager fm) {
			super(activity, fm);
		}

		@Override
		public final Fragment createFragment(int index, Object item) {
			RankingListType dynamicType = (RankingListType) item;
			Bundle args = new Bundle();
			// The page receives the sub-rank's name under "dynamicTypeName", while the tab text
			// comes from getTitle.
			args.putString("dynamicTypeName", dynamicType.getName());
	        // firstItemFlag is static and is only ever set to true, so it is shared by every
	        // adapter in the process: the first page created by the first SubRankFragment gets
	        // immediateLoad true, its later pages get false, and so does page 0 of any
	        // SubRankFragment opened afterward.
	        boolean immediateLoad = firstItemFlag ? false : true;
			firstItemFlag = true;
	        return BaseFragment.newInstance(activity, DynamicListFragment2.class, args, immediateLoad);
		}

		@Override
		public final CharSequence getTitle(Object item) {
			RankingListType dynamicType = (RankingListType) item;
			return dynamicType.getTitle();
		}
		
	}
}
