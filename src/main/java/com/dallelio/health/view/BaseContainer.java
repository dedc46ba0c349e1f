/*
 * A RelativeLayout that inflates a fixed inner layout into itself and shows a title read from its
 * XML attributes. All three constructors funnel into init, which caches the inner container and
 * title views.
 */
package com.dallelio.health.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelio.health.R;

public class BaseContainer extends RelativeLayout {
    private LinearLayout container;
    private TextView titleView;

    public BaseContainer(Context context) {
        super(context);

        init(context, null);
    }

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public BaseContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Passing this as the root attaches the inflated views as children, which is why the
        // findViewById calls below can locate them.
        inflate(context, R.layout.view_base_container, this);

        container = (LinearLayout)findViewById(R.id.container);
        titleView = (TextView)findViewById(R.id.title);

        // Instances created in code have no attrs, so the title keeps whatever the layout defines.
        if (attrs != null) {

            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs,
                            R.styleable.BaseContainer);

            // The title attribute is null when not set.
            String title = typedArray.getString(R.styleable.BaseContainer_title);

            titleView.setText(title);

            // The TypedArray goes back to the pool here, so no reads may follow this call.
            typedArray.recycle();
        }
    }
}
