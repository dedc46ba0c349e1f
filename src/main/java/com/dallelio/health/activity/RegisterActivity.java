package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("注册");
        if (savedInstanceState == null) {
            showFragment(new RegisterFragment());
        }
    }
}
