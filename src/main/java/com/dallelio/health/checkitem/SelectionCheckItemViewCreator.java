/*
 * Builds a drop-down spinner over a selection item's options and wraps it, so the chosen option is
 * read and set by its string value rather than by its position.
 */
package com.dallelio.health.checkitem;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dallelio.checkitem.SelectionCheckItem;

public class SelectionCheckItemViewCreator
        implements CheckItemViewCreator<SelectionCheckItem> {

    @Override
    public ViewWrapper create(Context context, final SelectionCheckItem checkItem) {
        final Spinner spinner = new Spinner(context);
        ArrayAdapter<SelectionCheckItem.Option> adapter =
                new ArrayAdapter<SelectionCheckItem.Option>(context,
                        android.R.layout.simple_spinner_item, checkItem.getOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return new ViewWrapper<Spinner>(spinner) {

            @Override
            public String getValue() {
                // The cast holds because the adapter only holds Option objects; the stored answer
                // is the option's value, not its label.
                return ((SelectionCheckItem.Option) getView().getSelectedItem()).getValue();
            }

            @Override
            public void setValue(String value) {
                // Maps the stored value back to a list position through the check item, then
                // selects that position.
                int index = checkItem.findOptionIndexByValue(value);
                getView().setSelection(index);
            }
        };
    }
}
