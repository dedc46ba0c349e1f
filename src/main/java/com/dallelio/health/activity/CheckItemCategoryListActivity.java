package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.CheckItemCategoryListFragment;
import com.dallelio.health.fragment.CheckItemCategorySelectFragment;

/**
 * Started with the boolean extra "select", the tapped category is returned to the caller instead
 * of opening the record form.
 */
public class CheckItemCategoryListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择检查类别");
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("select", false)) {
                showFragment(new CheckItemCategorySelectFragment());
            } else {
                showFragment(new CheckItemCategoryListFragment());
            }
        }
    }
}
