/*
 * Adds a casting view lookup and a way to swap a fragment in as the activity's whole content.
 */
package com.dallelio.android.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

    public <T extends View> T findView(int id) {
        // The cast is unchecked; asking for the wrong view type fails where the result is
        // assigned.
        return (T) findViewById(id);
    }

    /**
     * Shows the fragment as the whole content of this activity.
     */
    protected void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back does not return to the replaced fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
