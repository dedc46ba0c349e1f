package com.dallelio.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.R;
import com.dallelio.health.fragment.RemindListFragment;

public class RemindListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提醒");
        if (savedInstanceState == null) {
            showFragment(new RemindListFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remind_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "+" opens the editor for a new remind.
        if (item.getItemId() == R.id.add) {
            startActivity(new Intent(this, RemindEditActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
