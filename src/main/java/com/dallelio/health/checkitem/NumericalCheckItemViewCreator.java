package com.dallelio.health.checkitem;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.dallelio.checkitem.NumericalCheckItem;

public class NumericalCheckItemViewCreator implements CheckItemViewCreator<NumericalCheckItem> {

    /**
     * The string creator's text field, limited to signed decimal numbers.
     */
    @Override
    public ViewWrapper create(Context context, NumericalCheckItem checkItem) {
        ViewWrapper<EditText> viewWrapper = StringCheckItemViewCreator.createEditText(context, checkItem);
        viewWrapper.getView().setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return viewWrapper;
    }
}
