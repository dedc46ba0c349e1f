/*
 * Shows the stored check records in a list, leaving loading and display to AbsListFragment through
 * the hooks it overrides. The data comes from whatever getService returns for
 * CheckRecordLoadService, and CheckRecordListAdapter builds each row. Tapping the empty-list text
 * opens the category list to start a new record. Tapping a record opens its detail screen with the
 * record and its list position.
 */
package com.dallelio.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.health.CheckRecordListAdapter;
import com.dallelio.health.activity.CheckItemCategoryListActivity;
import com.dallelio.health.activity.CheckRecordDetailActivity;
import com.dallelio.health.model.CheckRecord;

import java.util.List;

public class CheckRecordListFragment
        extends AbsListFragment<ListView, CheckRecord, CheckRecordListAdapter> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText("您还没有检查记录呢\n点击“+”添加检查记录");
    }

    @Override
    protected LoadService<CheckRecord> getLoadService() {
        return getService(CheckRecordLoadService.class);
    }

    @Override
    protected CheckRecordListAdapter createListAdapter(List<CheckRecord> dataList) {
        return new CheckRecordListAdapter(getActivity().getBaseContext(), dataList);
    }

    /**
     * An empty subtype of LoadService that gives getService a type of its own to resolve.
     */
    public static interface CheckRecordLoadService extends LoadService<CheckRecord> {
    }

    @Override
    protected void emptyTextViewOnClick() {
        startActivity(new Intent(getBaseContext(), CheckItemCategoryListActivity.class));
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id,
            CheckRecord item) {
        Intent intent = new Intent(getActivity().getBaseContext(), CheckRecordDetailActivity.class);
        intent.putExtra("checkRecord", item);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
