/*
 * A view that asks a listener for more data and is told when loading has finished.
 */
package com.dallelio.android.core.view;

public interface LoadMorable {

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void onLoadMoreComplete();

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }
}
