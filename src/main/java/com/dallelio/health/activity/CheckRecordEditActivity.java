package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.fragment.CheckRecodeEditFragment;
import com.dallelio.health.model.CheckRecord;

/**
 * Edits the "record" extra, or starts a new record of the "category" extra.
 */
public class CheckRecordEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckRecord record = (CheckRecord) getIntent().getSerializableExtra("record");
        CheckItemCategory category = (CheckItemCategory) getIntent().getSerializableExtra("category");
        setTitle(record == null ? "添加检查记录" : "编辑检查记录");
        if (savedInstanceState == null) {
            showFragment(CheckRecodeEditFragment.createInstance(record, category));
        }
    }
}
