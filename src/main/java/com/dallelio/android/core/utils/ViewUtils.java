/*
 * Helpers that read a float from an EditText, find a child view with an unchecked cast, and write
 * a value into a view found by id.
 */
package com.dallelio.android.core.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {

    public static float getValue(EditText textView, float def) {
        String value = textView.getText().toString();
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException nfe) {
            return def;
        }
    }

    public static <T extends View> T findViewFromParent(View parent, int viewId) {
        // Because the cast is unchecked, a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) parent.findViewById(viewId);
    }

    public static void bind(View parent, int viewId, Object data) {
        View view = parent.findViewById(viewId);
        if (view == null) {
            return;
        }
        // Null data becomes an empty string, so a TextView is cleared instead of showing "null".
        String value = "";
        if (data != null) {
            value = data.toString();
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view instanceof ImageView) {
        }
    }

}
