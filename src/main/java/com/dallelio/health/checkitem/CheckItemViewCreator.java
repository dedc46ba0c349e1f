/*
 * Contract for turning a check item into an Android view: create builds the widget, and the
 * returned wrapper reads and writes the entry as a string, so callers need not know the widget
 * type.
 */
package com.dallelio.health.checkitem;

import android.content.Context;
import android.view.View;

import com.dallelio.checkitem.CheckItem;

public interface CheckItemViewCreator<T extends CheckItem> {

    ViewWrapper create(Context context, T checkItem);

    abstract class ViewWrapper<T extends View> {

        private T view;

        protected ViewWrapper(T view) {
            this.view = view;
        }

        public T getView() {
            return view;
        }

        public abstract String getValue();

        public abstract void setValue(String value);
    }

}
