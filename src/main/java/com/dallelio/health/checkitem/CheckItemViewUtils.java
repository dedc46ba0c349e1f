/*
 * Picks the view creator for a check item by its runtime class and uses it to build the wrapped
 * view, so callers get a widget without knowing the item's kind.
 */
package com.dallelio.health.checkitem;

import android.content.Context;

import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.SelectionCheckItem;
import com.dallelio.checkitem.StringCheckItem;
import com.dallelio.checkitem.YNCheckItem;

public class CheckItemViewUtils {

    public static <T extends CheckItem> CheckItemViewCreator<T> getCreator(T checkItem) {
        if (checkItem instanceof StringCheckItem) {
            return (CheckItemViewCreator<T>) new StringCheckItemViewCreator();
        } else if (checkItem instanceof YNCheckItem) {
            return (CheckItemViewCreator<T>) new YNCheckItemViewCreator();
        } else if (checkItem instanceof  SelectionCheckItem) {
            return (CheckItemViewCreator<T>) new SelectionCheckItemViewCreator();
        } else {
            // Any item that is not a string, yes/no or selection item falls through to the
            // numerical creator, and so does null, because instanceof is false for null.
            return (CheckItemViewCreator<T>) new NumericalCheckItemViewCreator();
        }
    }

    public static CheckItemViewCreator.ViewWrapper create(Context context, CheckItem checkItem) {
        CheckItemViewCreator creator = getCreator(checkItem);
        return creator.create(context, checkItem);
    }

}
