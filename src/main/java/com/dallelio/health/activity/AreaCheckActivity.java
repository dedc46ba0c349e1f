package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.AreaCheckFragment;

public class AreaCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择地区");
        if (savedInstanceState == null) {
            showFragment(AreaCheckFragment.createInstance());
        }
    }
}
