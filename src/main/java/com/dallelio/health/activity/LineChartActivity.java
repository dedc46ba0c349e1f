package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.LineChartFragment;

/**
 * Shows the chart of the "checkItems" extra.
 */
public class LineChartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("趋势图");
        if (savedInstanceState == null) {
            LineChartFragment fragment = new LineChartFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment);
        }
    }
}
