// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app's calls; lives in stubs/.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a line over the whole view (y between the smallest and largest value of
 * all sets, x by index over the x values), filled below when the set asks for it, with a label at
 * each point. No axes, legend, description, touch or highlight.
 */
public class LineChart extends View {
    private LineData data;
    private String description = "";
    private String noDataText = "";
    private XAxis xAxis = new XAxis();
    private YAxis axisLeft = new YAxis();
    private YAxis axisRight = new YAxis();
    private Legend legend = new Legend();

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(9 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /** Touch is never handled here, so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Nothing is highlighted here, so there is nothing to switch. */
    public void setHighlightEnabled(boolean enabled) {
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYValCount() == 0) {
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }

        // Room for the labels above the top point and for the line ends at the sides.
        float margin = textPaint.getTextSize() * 1.5f;
        float left = margin;
        float top = margin;
        float width = getWidth() - 2 * margin;
        float bottom = getHeight() - margin / 2;
        float height = bottom - top;
        int steps = Math.max(data.getXVals().size() - 1, 1);

        // The fills first, so that no fill covers another set's line or labels.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                LineDataSet dataSet = data.getDataSetByIndex(i);
                if (dataSet.getYVals().isEmpty()) {
                    continue;
                }
                Path line = new Path();
                float firstX = 0;
                float lastX = 0;
                for (int k = 0; k < dataSet.getYVals().size(); k++) {
                    Entry e = dataSet.getYVals().get(k);
                    float x = left + width * e.getXIndex() / steps;
                    float y = bottom - height * (e.getVal() - min) / (max - min);
                    if (k == 0) {
                        line.moveTo(x, y);
                        firstX = x;
                    } else {
                        line.lineTo(x, y);
                    }
                    lastX = x;
                }

                if (pass == 0) {
                    if (dataSet.isDrawFilledEnabled()) {
                        line.lineTo(lastX, bottom);
                        line.lineTo(firstX, bottom);
                        line.close();
                        fillPaint.setColor(dataSet.getFillColor());
                        fillPaint.setAlpha(dataSet.getFillAlpha());
                        canvas.drawPath(line, fillPaint);
                    }
                    continue;
                }

                linePaint.setColor(dataSet.getColor());
                canvas.drawPath(line, linePaint);

                for (Entry e : dataSet.getYVals()) {
                    float x = left + width * e.getXIndex() / steps;
                    float y = bottom - height * (e.getVal() - min) / (max - min);
                    String text = dataSet.getValueFormatter() != null
                            ? dataSet.getValueFormatter().getFormattedValue(e.getVal())
                            : String.valueOf(e.getVal());
                    canvas.drawText(text, x, y - textPaint.getTextSize() / 2, textPaint);
                }
            }
        }
    }
}
