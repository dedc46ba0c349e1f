package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.CcrCalculatorFragment;

public class CcrCalculatorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("肌酐清除率计算");
        if (savedInstanceState == null) {
            showFragment(new CcrCalculatorFragment());
        }
    }
}
