/*
 * Builds a frame that holds a list and a centered empty-state text, and fills the list from the
 * subclass's LoadService. load asks the service with fresh input params. On success a new adapter
 * from createListAdapter replaces the old one; on failure the empty text reports it if no items
 * are shown. getLoadState decides whether load runs once in onViewCreated or on every onResume,
 * the latter by default, and callbacks that arrive after the view is gone are dropped.
 */
package com.dallelio.android.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;

import java.util.List;

/**
 * A list loaded through a LoadService, with a text that shows while the list is empty.
 */
public abstract class AbsListFragment<V extends ListView, T, A extends BaseAdapter> extends BaseFragment {

    public enum LoadState {
        /**
         * Loaded once, when the view is created.
         */
        ViewCreated,
        /**
         * Loaded on each resume, so changes made on other screens show.
         */
        Resume
    }

    private V listView;
    private TextView emptyTextView;
    private A adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout layout = new FrameLayout(context);
        listView = createListView(context);
        emptyTextView = new TextView(context);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setTextSize(16);
        // The text is added after the list, so it draws on top of it.
        layout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(emptyTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list view shows this text and hides itself while its adapter is null or empty, so
        // before the first load only the blank text is visible.
        listView.setEmptyView(emptyTextView);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The item is read from the current adapter by position, with an unchecked cast to
                // T.
                onListItemClick(parent, itemView, position, id, (T) adapter.getItem(position));
            }
        });
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTextViewOnClick();
            }
        });
        // With LoadState.ViewCreated the list loads once for each created view.
        if (getLoadState() == LoadState.ViewCreated) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the default Resume state the list reloads every time the fragment comes back to the
        // front.
        if (getLoadState() == LoadState.Resume) {
            load();
        }
    }

    /**
     * The default cast only holds when V is ListView itself, so subclasses with another list type
     * must override this.
     */
    protected V createListView(Context context) {
        return (V) new ListView(context);
    }

    public V getListView() {
        return listView;
    }

    public A getAdapter() {
        return adapter;
    }

    public void setEmptyText(CharSequence text) {
        emptyTextView.setText(text);
    }

    protected LoadState getLoadState() {
        return LoadState.Resume;
    }

    protected abstract LoadService<T> getLoadService();

    protected abstract A createListAdapter(List<T> dataList);

    protected Params createLoadInputParams() {
        return DefaultParams.create();
    }

    public void load() {
        // The service and the input params are fetched anew on every call, so a subclass can
        // change them between loads.
        getLoadService().load(getBaseContext(), createLoadInputParams(), new LoadCallback<T>() {
            @Override
            public void onSuccess(List<T> list, Params outputParams) {
                onLoadSuccess(list, outputParams);
            }

            @Override
            public void onFailure() {
                onLoadFailure();
            }
        });
    }

    protected void onLoadSuccess(List<T> dataList, Params outputParams) {
        // A response that lands after the view is destroyed finds no view and is ignored.
        if (getView() == null) {
            return;
        }
        // Each success builds a fresh adapter, so a reload replaces the items rather than
        // appending to them.
        adapter = createListAdapter(dataList);
        listView.setAdapter(adapter);
    }

    /**
     * The empty text then asks for a retry, which a tap on it starts.
     */
    protected void onLoadFailure() {
        // When items are already shown, a failed reload leaves them and the empty text as they
        // are.
        if (getView() != null && (adapter == null || adapter.isEmpty())) {
            setEmptyText("加载失败，点击重试");
        }
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id, T item) {
    }

    protected void emptyTextViewOnClick() {
    }

    public interface LoadService<T> {
        void load(Context context, Params inputParams, LoadCallback<T> callback);
    }

    public interface LoadCallback<T> {
        void onSuccess(List<T> list, Params outputParams);

        void onFailure();
    }
}
