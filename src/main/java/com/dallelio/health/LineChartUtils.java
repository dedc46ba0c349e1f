/*
 * Fills a chart layout from a LineData. It sets the chart up as a static line with no touch, axes,
 * legend or highlight. Each data set gets a fixed color-and-label slot, and unused slots are
 * hidden. Either the chart or a separate no-data text view is shown, depending on whether any y
 * values exist.
 */
package com.dallelio.health;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChartUtils {
    /**
     * Slot i pairs item_color_view_ids[i] with item_name_view_ids[i], so both arrays must keep the
     * same length and order. Their length caps how many data sets bind can label.
     */
    private static final int[] item_color_view_ids = new int[]{
            R.id.item1_color,
            R.id.item2_color,
    };
    private static final int[] item_name_view_ids = new int[]{
            R.id.item1_name,
            R.id.item2_name,
    };

    public static void bind(View v, LineData lineData) {
        LineChart lineChart = (LineChart) v.findViewById(R.id.lineChart);
        initLineChart(lineChart);

        int i = 0;
        // lineData must hold no more data sets than there are slots, since i indexes the id arrays
        // directly.
        for (; i < lineData.getDataSetCount(); i++) {
            LineDataSet dataSet = lineData.getDataSetByIndex(i);

            View colorView = v.findViewById(item_color_view_ids[i]);
            colorView.setVisibility(View.VISIBLE);
            colorView.setBackgroundColor(dataSet.getColor());
            TextView nameView = (TextView) v.findViewById(item_name_view_ids[i]);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(dataSet.getLabel());
        }
        // Resumes from the data set count, so with one data set only slot 1 is hidden, and with
        // zero both slots are hidden.
        for (i = lineData.getDataSetCount(); i < item_name_view_ids.length; i++) {
            v.findViewById(item_color_view_ids[i]).setVisibility(View.GONE);
            v.findViewById(item_name_view_ids[i]).setVisibility(View.GONE);
        }

        View noDataTextView = v.findViewById(R.id.noDataTextView);
        // An empty chart uses clear() rather than setData, dropping data from an earlier bind. The
        // blank no-data text from initLineChart leaves the chart empty while noDataTextView is
        // shown.
        if (lineData.getYValCount() > 0) {
            noDataTextView.setVisibility(View.GONE);
            lineChart.setData(lineData);
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            lineChart.clear();
        }
    }

    /**
     * Runs on every bind, so these settings are reapplied each time the same view is rebound.
     */
    private static void initLineChart(LineChart lineChart) {
        // 不能移动和缩放
        lineChart.setTouchEnabled(false);

        // 取消所有坐标轴和图注
        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setHighlightEnabled(false);
        lineChart.setHighlightIndicatorEnabled(false);
        lineChart.setDescription("");
        lineChart.setNoDataText("");
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }
}
