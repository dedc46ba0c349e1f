/*
 * Swaps in a LoadMoreListView whose end-of-list signal calls loadMore. loadMore asks the
 * LoadMoreService for the next page and appends it to the adapter. The same service supplies the
 * first page through getLoadService, so one service object covers both paths. Both outcomes call
 * onLoadMoreComplete, so the list view may ask again.
 */
package com.dallelio.android.core.fragment;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallelio.android.core.LoadMoreAdaptable;
import com.dallelio.android.core.view.LoadMorable;
import com.dallelio.android.core.view.LoadMoreListView;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;

import java.util.List;

/**
 * A list that asks for the next page when it is scrolled to its end and appends it.
 */
public abstract class LoadMoreListFragment<T, A extends BaseAdapter & LoadMoreAdaptable<T>>
        extends AbsListFragment<LoadMoreListView, T, A> implements LoadMoreListFragmentSupport<T> {

    @Override
    protected LoadMoreListView createListView(Context context) {
        LoadMoreListView listView = new LoadMoreListView(context);
        // The list view fires this when its last item scrolls into view and the item count differs
        // from the count it last asked for.
        listView.setOnLoadMoreListener(new LoadMorable.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        return listView;
    }

    @Override
    protected LoadService<T> getLoadService() {
        return getLoadMoreService();
    }

    protected Params createLoadMoreInputParams() {
        return DefaultParams.create();
    }

    public void loadMore() {
        getLoadMoreService().loadMore(getBaseContext(), createLoadMoreInputParams(), new LoadCallback<T>() {
            @Override
            public void onSuccess(List<T> list, Params outputParams) {
                // Items are appended only while the view exists.
                if (getView() != null) {
                    onLoadMoreSuccess(list, outputParams);
                }
                // Cleared even when the view is gone, so the list view does not stay marked as
                // loading.
                getListView().onLoadMoreComplete();
            }

            @Override
            public void onFailure() {
                // The list view has already recorded this item count, so scrolling at the same end
                // does not ask again; a new adapter from a reload resets that count.
                getListView().onLoadMoreComplete();
            }
        });
    }

    protected void onLoadMoreSuccess(List<T> dataList, Params outputParams) {
        // The adapter appends the page and notifies, so the new rows show.
        getAdapter().addAll(dataList);
    }
}
