/*
 * Draws a ruled line lineDis pixels below the baseline of each text line, and then draws the text
 * on top. If there are fewer lines than drawLine, extra ruled lines continue one line height
 * apart.
 */
package com.dallelio.android.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class DividerEditText extends EditText {
    private Paint mPaint;
    private Rect mRect;
    /**
     * With its value of 1, the extra-line loop in onDraw has no iterations.
     */
    private int drawLine = 1;
    public int lineDis = 8;

    public DividerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRect = new Rect();
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(Color.rgb(204, 220, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect rect = this.mRect;
        Paint paint = this.mPaint;
        int baseline = 0;
        for (int k = 0; k < count; k++) {
            // getLineBounds fills rect with the line's bounds and returns its baseline. The last
            // baseline is kept as the starting point for the extra lines.
            baseline = getLineBounds(k, rect);
            canvas.drawLine(rect.left, baseline + lineDis, rect.right, baseline + lineDis, paint);
        }
        if (count < drawLine) {
            for (int k = 1; k < drawLine; k++) {
                int extraBaseline = baseline + k * getLineHeight();
                canvas.drawLine(rect.left, extraBaseline + lineDis, rect.right, extraBaseline + lineDis, paint);
            }
        }
        super.onDraw(canvas);
    }
}
