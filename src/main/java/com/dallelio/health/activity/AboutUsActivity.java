package com.dallelio.health.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        setContentView(R.layout.activity_about_us);
        TextView appNameView = findView(R.id.appName);
        appNameView.setText(getString(R.string.app_name));
        TextView versionView = findView(R.id.version);
        try {
            versionView.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found
        }
    }
}
