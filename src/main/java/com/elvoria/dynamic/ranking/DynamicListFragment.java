/*
 * Abstract base for feed list screens: onCreateView inflates the list layout and registers this
 * fragment with the pull-to-refresh list both as its item-click listener and as a
 * PullToRefreshBase.c, so subclasses must implement both. The list is kept behind a WeakReference
 * that subclasses reach through getListView, while the refresh container is kept directly.
 */
package com.elvoria.dynamic.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.view.RefreshableView;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.view.fragment.BaseFragment;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.ref.WeakReference;

public abstract class DynamicListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.c<ListView> {
	
	private WeakReference<PullToRefreshListView> listRef;
	//下拉刷新控件
	private RefreshableView refreshRoot;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ptr_dynamic_list, container, false);
		PullToRefreshListView mPTRListView = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
		// PauseOnScrollListener with pauseOnScroll false and pauseOnFling true keeps images
		// loading during slow scrolls and pauses loading only during flings.
		mPTRListView.a(new PauseOnScrollListener(AppGlobals.imageLoader, false, true));
		mPTRListView.a((PullToRefreshBase.c<ListView>) this);
		mPTRListView.a((AdapterView.OnItemClickListener)this);
		refreshRoot = (RefreshableView) root.findViewById(R.id.refresh_root_dynamic);
		// Held weakly, so getListView returns null before onCreateView has run or once the list
		// view has been garbage collected; callers must check for null.
		listRef = new WeakReference<PullToRefreshListView>(mPTRListView);
		return root;
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public final RefreshableView getRefreshRoot() {
		return refreshRoot;
	}
	
	protected final PullToRefreshListView getListView(){
		PullToRefreshListView mPTRListView = null;
		if (listRef != null){
			mPTRListView = listRef.get();
		}
		return mPTRListView;
	}
}
