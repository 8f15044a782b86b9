package com.elvoria.nearby.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoria.nearby_new.NearByView;
import com.elvoria.view.fragment.BaseFragment;

/**
 * The nearby-user list as a page of the ranking tabs (type "nearbyUser"): it holds the same
 * NearByView the nearby tab shows.
 */
public class NearbyUserFragment extends BaseFragment {

	private NearByView nearbyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		nearbyView = new NearByView(getActivity());
		return nearbyView.createView();
	}

	@Override
	public void onVisibilityChanged(boolean firstTime, boolean visible) {
		if (visible) {
			refreshData();
		}
	}

	/** Reloads the list when it is stale (called after the filter changed). */
	public void refreshData() {
		if (nearbyView != null) {
			nearbyView.refreshIfStale();
		}
	}
}
