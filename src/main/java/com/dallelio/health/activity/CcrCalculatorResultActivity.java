package com.dallelio.health.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.R;

/**
 * Shows the "result" extra with one decimal, e.g. "68.5 mL/min".
 */
public class CcrCalculatorResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("计算结果");
        setContentView(R.layout.activity_ccr_calculator_result);
        TextView resultView = findView(R.id.result);
        resultView.setText(String.format("%.1f mL/min", getIntent().getFloatExtra("result", 0)));
    }
}
