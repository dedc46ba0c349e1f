package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.RemindEditFragment;

public class RemindEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑提醒");
        if (savedInstanceState == null) {
            showFragment(new RemindEditFragment());
        }
    }
}
