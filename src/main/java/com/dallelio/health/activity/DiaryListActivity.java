package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.DiaryListFragment;

public class DiaryListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("健康笔记");
        if (savedInstanceState == null) {
            showFragment(new DiaryListFragment());
        }
    }
}
