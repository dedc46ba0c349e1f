package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.HospitalDetailFragment;

/**
 * The "id" and "name" extras become the fragment's arguments; the fragment sets the title.
 */
public class HospitalDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            HospitalDetailFragment fragment = new HospitalDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment);
        }
    }
}
