package com.dallelio.health.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.fragment.LineChartListFragment;

/**
 * Asks for a category first, then shows its charts. Closes when no category is picked.
 */
public class LineChartListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, CheckItemCategoryListActivity.class);
            intent.putExtra("select", true);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CheckItemCategorySelectFragment answers with RESULT_FIRST_USER.
        if (resultCode == RESULT_FIRST_USER) {
            CheckItemCategory category = (CheckItemCategory) data.getSerializableExtra("category");
            setTitle(category.getLabel());
            showFragment(LineChartListFragment.create(category.getId()));
        } else {
            finish();
        }
    }
}
