package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.CheckRecordDataAccessService;
import com.dallelio.health.DallelioApplication;
import com.dallelio.health.fragment.CheckRecordDetailFragment;
import com.dallelio.health.model.CheckRecord;

import java.util.List;

/**
 * Pages over the records in the order of the record list, starting at the "position" extra.
 */
public class CheckRecordDetailActivity extends BaseActivity {

    private List<CheckRecord> records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("检查记录");
        records = DallelioApplication.getService(CheckRecordDataAccessService.class)
                .getCheckCategoryRecord(this);
        if (savedInstanceState == null) {
            toPosition(getIntent().getIntExtra("position", 0));
        }
    }

    /**
     * Replaces the shown page with the record at position.
     */
    public void toPosition(int position) {
        Bundle args = new Bundle();
        args.putString("checkRecordUniqueId", records.get(position).getUniqueId());
        args.putInt("totalCount", records.size());
        args.putInt("position", position);
        CheckRecordDetailFragment fragment = new CheckRecordDetailFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }
}
