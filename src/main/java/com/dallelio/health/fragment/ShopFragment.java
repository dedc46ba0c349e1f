/*
 * Shop page whose displayed text comes from getText() through TestFragment. create() returns the
 * fragment already registered under the tag "shop". If there is none, it adds a new one under that
 * tag without a container and commits it, so repeated calls reuse one instance.
 */
package com.dallelio.health.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallelio.health.TestFragment;

public class ShopFragment extends TestFragment {
    @Override
    protected String getText() {
        return "商店";
    }

    public static Fragment create(FragmentManager fragmentManager) {
        String tag = "shop";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new ShopFragment();
            fragmentManager.beginTransaction().add(fragment, tag).commit();
        }

        return fragment;
    }
}
