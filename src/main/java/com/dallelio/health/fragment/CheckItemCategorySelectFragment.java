package com.dallelio.health.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dallelio.checkitem.CheckItemCategory;

/**
 * Returns the tapped category to the caller instead of opening the editor.
 */
public class CheckItemCategorySelectFragment extends CheckItemCategoryListFragment {

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CheckItemCategory checkItemCategory = categories.get(position);
        Intent data = new Intent();
        data.putExtra("category", checkItemCategory);
        // The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller must test for it.
        getActivity().setResult(Activity.RESULT_FIRST_USER, data);
        getActivity().finish();
    }
}
