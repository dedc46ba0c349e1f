package com.dallelio.health.fragment;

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
        // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
        getActivity().setResult(1, data);
        getActivity().finish();
    }
}
