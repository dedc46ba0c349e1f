package com.dallelio.health.checkitem;

import android.content.Context;
import android.widget.EditText;

import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.StringCheckItem;
import com.dallelio.commons.StringUtils;

public class StringCheckItemViewCreator implements CheckItemViewCreator<StringCheckItem> {

    @Override
    public ViewWrapper create(Context context, StringCheckItem checkItem) {
        return createEditText(context, checkItem);
    }

    /**
     * A text field showing the item's hint. An empty field gives null, so the record leaves the
     * item out. Also used by the numerical creator.
     */
    static ViewWrapper<EditText> createEditText(Context context, CheckItem checkItem) {
        EditText editText = new EditText(context);
        editText.setHint(checkItem.getHint());
        return new ViewWrapper<EditText>(editText) {

            @Override
            public String getValue() {
                String text = getView().getText().toString();
                return StringUtils.isBlank(text) ? null : text;
            }

            @Override
            public void setValue(String value) {
                // TextView shows null as "".
                getView().setText(value);
            }
        };
    }
}
