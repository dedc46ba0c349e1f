/*
 * Reuses the selection spinner for yes/no items and adds a listener that recolors the shown text
 * each time a choice is made, so any answer other than the first stands out.
 */
package com.dallelio.health.checkitem;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallelio.checkitem.SelectionCheckItem;

public class YNCheckItemViewCreator extends SelectionCheckItemViewCreator {


    @Override
    public ViewWrapper create(Context context, SelectionCheckItem checkItem) {
        // The parent wraps a Spinner, which is why the wrapper can be treated as
        // ViewWrapper<Spinner> here.
        final ViewWrapper<Spinner> viewWrapper
                = super.create(context, checkItem);
        final Spinner spinner = viewWrapper.getView();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first option is shown in black, any other one in red
                TextView textView = (TextView) spinner.findViewById(android.R.id.text1);
                // The lookup searches the spinner's displayed item view, which the
                // simple_spinner_item layout gives the id text1.
                if (position == 0) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.RED);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return viewWrapper;

    }
}
