/*
 * Maps tab view ids to fragments and switches one container between them. register records the
 * pair and makes a click on the tab view call showFragment. showFragment first tells the listener,
 * if one is set, which tab is checked and which are not, then replaces the container's fragment
 * unless that fragment is already current. The tab views are looked up in the activity on each
 * switch, so they must still be in its layout.
 */
package com.dallelio.android.core;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows one registered fragment at a time in a container; a tap on a tab view shows its fragment.
 * The shown fragment replaces the previous one, so only the shown tab's fragment is attached.
 */
public class FragmentTabManager {

    private final FragmentManager fragmentManager;
    private final int containerId;
    /**
     * Insertion order is kept, so the listener hears about the tabs in the order they were
     * registered.
     */
    private final Map<Integer, Fragment> fragments = new LinkedHashMap<Integer, Fragment>();
    private OnFragmentCheckListener onFragmentCheckListener;
    private Fragment current;

    public FragmentTabManager(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setOnFragmentCheckListener(OnFragmentCheckListener listener) {
        this.onFragmentCheckListener = listener;
    }

    public void register(final Activity activity, final int tabViewId, Fragment fragment) {
        // Registering the same id again replaces its fragment.
        fragments.put(tabViewId, fragment);
        activity.findViewById(tabViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(activity, tabViewId);
            }
        });
    }

    public void showFragment(Activity activity, int tabViewId) {
        Fragment fragment = fragments.get(tabViewId);
        if (onFragmentCheckListener != null) {
            // Every registered tab gets exactly one call, checked or unchecked, including the tab
            // that is already shown.
            for (int id : fragments.keySet()) {
                View tabView = activity.findViewById(id);
                if (id == tabViewId) {
                    onFragmentCheckListener.onFragmentChecked(tabView);
                } else {
                    onFragmentCheckListener.onFragmentUncheck(tabView);
                }
            }
        }
        // A tap on the tab already shown commits nothing, so its fragment is not recreated.
        if (fragment != current) {
            current = fragment;
            // commit only schedules the transaction; the new fragment is attached when the
            // fragment manager runs it.
            fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        }
    }

    public interface OnFragmentCheckListener {
        void onFragmentChecked(View view);

        void onFragmentUncheck(View view);
    }
}
