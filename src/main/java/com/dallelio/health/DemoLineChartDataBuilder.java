/*
 * Builds a sample line chart with ten x labels and two filled, random series: one between 60 and
 * 90 labeled diastolic pressure, and one between 90 and 140 labeled systolic pressure. Colors come
 * from index 0 and index 1 of the shared fill and line color arrays, so those arrays need at least
 * two entries. Each build call produces new random values.
 */
package com.dallelio.health;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dallelio.health.service.DefaultCheckRecordLineDataListService;

import java.util.ArrayList;
import java.util.List;

public class DemoLineChartDataBuilder {

    /**
     * The number of points in each series and of x labels; the labels are "0" to "9".
     */
    public static final int COUNT = 10;

    public LineData build() {
        List<String> xVals = new ArrayList<String>();
        for(int i = 0; i < COUNT; i++){
            xVals.add(Integer.toString(i));
        }

        LineData lineData = new LineData(xVals);

        LineDataSet dataSet1 = buildLow();

        LineDataSet dataSet2 = buildHigh();

        // The low series is added first, so it is data set 0 and the high one data set 1.
        lineData.addDataSet(dataSet1);
        lineData.addDataSet(dataSet2);

        return lineData;
    }

    private LineDataSet buildHigh() {
        List<Entry> yVals = new ArrayList<Entry>();
        for(int i = 0; i < COUNT; i++){
            // Math.random is in [0, 1), so each value falls in [90, 140) at x index i.
            Entry entry = new Entry((float) (Math.random() * 50 + 90), i);
            yVals.add(entry);
        }

        LineDataSet dataSet = new LineDataSet(yVals, "收缩压");
        dataSet.setFillColor(DefaultCheckRecordLineDataListService.fill_colors[1]);
        // Fill alpha 100 of 255 keeps the filled areas partly transparent, so the overlapping
        // series stay visible.
        dataSet.setFillAlpha(100);
        dataSet.setDrawFilled(true);
        dataSet.setColor(DefaultCheckRecordLineDataListService.line_colors[1]);
        return dataSet;
    }

    private LineDataSet buildLow() {
        List<Entry> yVals = new ArrayList<Entry>();
        for(int i = 0; i < COUNT; i++){
            // Each value falls in [60, 90), below the other series' range.
            Entry entry = new Entry((float) (Math.random() * 30 + 60), i);
            yVals.add(entry);
        }

        LineDataSet dataSet = new LineDataSet(yVals, "舒张压");
        dataSet.setFillColor(DefaultCheckRecordLineDataListService.fill_colors[0]);
        dataSet.setFillAlpha(100);
        dataSet.setDrawFilled(true);
        dataSet.setColor(DefaultCheckRecordLineDataListService.line_colors[0]);
        return dataSet;
    }
}
