package com.dallelio.android.core.fragment;

import android.content.Context;

import com.dallelio.commons.Params;

/**
 * A list that loads a further page through its LoadMoreService.
 */
public interface LoadMoreListFragmentSupport<T> {

    LoadMoreService<T> getLoadMoreService();

    interface LoadMoreService<T> extends AbsListFragment.LoadService<T> {
        void loadMore(Context context, Params inputParams, AbsListFragment.LoadCallback<T> callback);
    }
}
