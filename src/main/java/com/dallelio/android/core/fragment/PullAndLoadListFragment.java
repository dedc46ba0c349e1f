/*
 * Takes the frame built by AbsListFragment and moves its list into a SwipeRefreshLayout that goes
 * back in the list's place, so a pull runs load. A successful load installs a new adapter, which
 * also resets the LoadMoreListView's paging count, so paging starts over from the first page. Both
 * outcomes stop the refresh spinner.
 */
package com.dallelio.android.core.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallelio.android.core.LoadMoreAdaptable;
import com.dallelio.commons.Params;

import java.util.List;

/**
 * A LoadMoreListFragment that also reloads from the start when the list is pulled down.
 */
public abstract class PullAndLoadListFragment<T, A extends BaseAdapter & LoadMoreAdaptable<T>>
        extends LoadMoreListFragment<T, A> {

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The list alone is wrapped, so a list scrolled down scrolls up before a pull reloads.
        layout.removeView(getListView());
        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        swipeRefreshLayout.addView(getListView());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // Index 0 keeps the wrapper beneath the empty text, where the list was before.
        layout.addView(swipeRefreshLayout, 0);
        return layout;
    }

    @Override
    protected void onLoadSuccess(List<T> dataList, Params outputParams) {
        super.onLoadSuccess(dataList, outputParams);
        // Stopped after super, also when super returned early because the view was gone.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onLoadFailure() {
        super.onLoadFailure();
        // A failed pull also stops the spinner, whether or not the failure text is shown.
        swipeRefreshLayout.setRefreshing(false);
    }
}
