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

import java.util.ArrayList;
import java.util.List;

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
        float width = getWidth() - 2 * margin;
        float bottom = getHeight() - margin / 2;
        float height = bottom - margin;
        int steps = Math.max(data.getXVals().size() - 1, 1);

        List<float[]> pointsOfSets = new ArrayList<float[]>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            List<Entry> entries = data.getDataSetByIndex(i).getYVals();
            float[] points = new float[entries.size() * 2];
            for (int k = 0; k < entries.size(); k++) {
                points[2 * k] = margin + width * entries.get(k).getXIndex() / steps;
                points[2 * k + 1] = bottom - height * (entries.get(k).getVal() - min) / (max - min);
            }
            pointsOfSets.add(points);
        }

        // The fills first, so that no fill covers another set's line or labels.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet dataSet = data.getDataSetByIndex(i);
            float[] points = pointsOfSets.get(i);
            if (dataSet.isDrawFilledEnabled() && points.length > 0) {
                Path fill = linePath(points);
                fill.lineTo(points[points.length - 2], bottom);
                fill.lineTo(points[0], bottom);
                fill.close();
                fillPaint.setColor(dataSet.getFillColor());
                fillPaint.setAlpha(dataSet.getFillAlpha());
                canvas.drawPath(fill, fillPaint);
            }
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet dataSet = data.getDataSetByIndex(i);
            float[] points = pointsOfSets.get(i);
            linePaint.setColor(dataSet.getColor());
            canvas.drawPath(linePath(points), linePaint);
            for (int k = 0; k < points.length / 2; k++) {
                float value = dataSet.getYVals().get(k).getVal();
                String text = dataSet.getValueFormatter() != null
                        ? dataSet.getValueFormatter().getFormattedValue(value)
                        : String.valueOf(value);
                canvas.drawText(text, points[2 * k], points[2 * k + 1] - textPaint.getTextSize() / 2, textPaint);
            }
        }
    }

    /** A path through the points, given as x, y pairs. */
    private static Path linePath(float[] points) {
        Path path = new Path();
        for (int k = 0; k < points.length; k += 2) {
            if (k == 0) {
                path.moveTo(points[k], points[k + 1]);
            } else {
                path.lineTo(points[k], points[k + 1]);
            }
        }
        return path;
    }
}
