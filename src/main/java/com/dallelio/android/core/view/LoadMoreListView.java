package com.dallelio.android.core.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more items when its last item comes into view. It asks
 * once for each item count, so a page that adds nothing is not asked for again.
 */
public class LoadMoreListView extends ListView implements LoadMorable, AbsListView.OnScrollListener {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int requestedCount;

    public LoadMoreListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        requestedCount = 0;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public void onLoadMoreComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != requestedCount) {
            requestedCount = totalItemCount;
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
