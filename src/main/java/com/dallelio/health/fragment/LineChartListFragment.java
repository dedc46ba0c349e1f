/*
 * Lists one line chart per group of check items for a single check category, and opens the detail
 * chart for the tapped row. The category id travels in the fragment arguments set by create().
 * onCreate resolves it to a category, and each load passes that category as the "category" input
 * parameter. The load service returns the chart list and, in its output parameters, the grouped
 * check items that have data; this grouped list is kept so that a row position can be mapped back
 * to its items. Both the empty-list hint and the add menu item open the record editor for the same
 * category.
 */
package com.dallelio.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.mikephil.charting.data.LineData;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.commons.Params;
import com.dallelio.health.CheckItemsManagerUtils;
import com.dallelio.health.LineChartListAdapter;
import com.dallelio.health.R;
import com.dallelio.health.activity.CheckRecordEditActivity;
import com.dallelio.health.activity.LineChartActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineChartListFragment extends AbsListFragment<ListView, LineData, LineChartListAdapter> {

    /**
     * Grouped check items from the latest load. Entry i is taken to hold the items behind chart
     * row i, so both lists must come from the same load and keep the same order.
     */
    private List<List<CheckItem>> hasDataGroupedCheckItems = new ArrayList<List<CheckItem>>();
    private CheckItemCategory category;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        Bundle args = getArguments();
        // Requires arguments set by create(); if none were set, getArguments() returns null.
        int categoryId = args.getInt("categoryId");
        category = CheckItemsManagerUtils.getCategory(categoryId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("您还没有该项检查记录呢\n点击“+”添加检查记录");
    }

    @Override
    protected LoadService<LineData> getLoadService() {
        // The concrete service is looked up by this interface type, so an implementation must be
        // available under LineChartDataLoadService.
        return getService(LineChartDataLoadService.class);
    }

    @Override
    protected Params createLoadInputParams() {
        Params inputParams = super.createLoadInputParams();
        inputParams.put("category", category);
        return inputParams;
    }

    @Override
    protected void onLoadSuccess(List<LineData> dataList, Params outputParams) {
        hasDataGroupedCheckItems.clear();
        super.onLoadSuccess(dataList, outputParams);
        // The groups are replaced only after the base class has handled the chart list, so they
        // belong to the same load as the charts.
        hasDataGroupedCheckItems = outputParams.get("hasDataGroupedCheckItems");
    }

    @Override
    protected LineChartListAdapter createListAdapter(List<LineData> dataList) {
        return new LineChartListAdapter(getBaseContext(), dataList);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id, LineData item) {
        Intent intent = new Intent(getActivity(), LineChartActivity.class);
        // The row position indexes the grouped items, and the cast relies on the stored list being
        // serializable.
        intent.putExtra("checkItems", (Serializable) hasDataGroupedCheckItems.get(position));
        startActivity(intent);
    }

    @Override
    protected void emptyTextViewOnClick() {
        Intent intent = new Intent(getActivity().getBaseContext(), CheckRecordEditActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    public interface LineChartDataLoadService extends LoadService<LineData> {

    }

    public int getCategoryId() {
        // Valid only after onCreate has set the category.
        return category.getId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_check_record, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens the editor but still falls through to the base handling for the
        // return value.
        if (item.getItemId() == R.id.addCheckRecord) {
            Intent intent = new Intent(getActivity().getBaseContext(), CheckRecordEditActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    public static LineChartListFragment create(int categoryId) {
        LineChartListFragment f = new LineChartListFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        f.setArguments(args);
        return f;
    }
}
