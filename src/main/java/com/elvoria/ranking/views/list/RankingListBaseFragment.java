/*
 * Base fragment for ranking lists: it reads the ranking type from the fragment arguments, then
 * inflates a pull-to-refresh list. It hooks the list to the image loader's pause-on-scroll
 * listener, to this fragment as the item click handler, and to itself through the library's c
 * interface. Subclasses reach the list only through getListView, which can return null.
 */
package com.elvoria.ranking.views.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.view.fragment.BaseFragment;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.ref.WeakReference;

public abstract class RankingListBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.c<ListView> {
    /**
     * Set in onCreate from the "rankingTypeName" argument, and used by subclasses in request
     * parameters and cache keys.
     */
    protected String rankingTypeName;
    private WeakReference<PullToRefreshListView> listViewRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        // The fragment must be created with arguments; the key must hold the type name, or
        // rankingTypeName stays null.
        rankingTypeName = args.getString("rankingTypeName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ptr_list, container, false);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Image loading continues during scrolling and pauses during flings.
        listView.setOnScrollListener(new PauseOnScrollListener(AppGlobals.imageLoader, false, true));
        listView.a((PullToRefreshBase.c<ListView>) this);
        listView.setOnItemClickListener(this);

        // Held weakly so that the fragment does not keep the list view alive by itself;
        // getListView returns null before onCreateView or once the view has been collected, and
        // callers check for that.
        listViewRef = new WeakReference<PullToRefreshListView>(listView);
        return view;
    }

    public final PullToRefreshListView getListView() {
        return listViewRef != null ? listViewRef.get() : null;
    }
}
