package com.dallelio.health.activity;

import android.os.Bundle;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.fragment.ArticleDetailFragment;

public class ArticleDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("articleTitle"));
        if (savedInstanceState == null) {
            showFragment(ArticleDetailFragment.createInstance(getIntent().getLongExtra("articleId", 0)));
        }
    }
}
