/*
 * Lists every check-item category by label and, on a tap, opens the record-edit activity with the
 * chosen category as the "category" extra. The categories field is protected so a subclass can
 * reuse the same list and change only the tap handling.
 */
package com.dallelio.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.CheckItemsManagerUtils;
import com.dallelio.health.activity.CheckRecordEditActivity;

import java.util.List;

public class CheckItemCategoryListFragment extends ListFragment {

    protected List<CheckItemCategory> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categories = CheckItemsManagerUtils.getCategories();

        // The label array is filled in the list's own iteration order, so adapter position n
        // matches categories.get(n) in onListItemClick.
        String[] categoryNames = new String[categories.size()];

        int i = 0;
        for (CheckItemCategory category : categories) {
            categoryNames[i] = category.getLabel();
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_list_item_1, categoryNames);

        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CheckItemCategory checkItemCategory = categories.get(position);
        Intent intent = new Intent(getActivity().getBaseContext(), CheckRecordEditActivity.class);
        intent.putExtra("category", checkItemCategory);
        startActivity(intent);
    }
}
