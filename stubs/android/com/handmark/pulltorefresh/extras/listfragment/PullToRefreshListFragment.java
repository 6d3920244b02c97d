/*
 * Stand-in for the pull-to-refresh library's ListFragment extra, which no registry here serves:
 * a support ListFragment whose list is the served library's PullToRefreshListView (its inner
 * ListView carries android.R.id.list, so ListFragment's list calls reach it).
 */
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {

	private PullToRefreshListView pullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pullToRefreshListView = new PullToRefreshListView(getActivity());
		return pullToRefreshListView;
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}
}
