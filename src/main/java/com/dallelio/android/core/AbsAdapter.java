/*
 * Backs a BaseAdapter with a list from the caller and one layout resource. getView inflates that
 * layout only when no recycled view is given, then hands the view to the subclass's bindView for
 * that position. addAll appends to the list and notifies the list view, so it redraws with the new
 * items.
 */
package com.dallelio.android.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallelio.android.core.utils.ViewUtils;

import java.util.List;

/**
 * A list adapter that inflates one item layout and lets subclasses bind it.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> data;

    public AbsAdapter(Context context, int layoutId, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // The caller's list object is kept itself, so addAll also changes the list the caller
        // holds.
        this.data = data;
    }

    protected abstract void bindView(int position, View v);

    public T get(int position) {
        return data.get(position);
    }

    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    protected <V extends View> V findViewFromParent(View parent, int viewId) {
        return ViewUtils.findViewFromParent(parent, viewId);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row the parent's layout params
        // while leaving it to the list view to add the row.
        View v = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        bindView(position, v);
        return v;
    }
}
