// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app's calls; lives in stubs/.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The x values (labels) of a chart and its line data sets.
 */
public class LineData {
    private List<String> xVals;
    private List<LineDataSet> dataSets;

    public LineData() {
        this(new ArrayList<String>());
    }

    public LineData(List<String> xVals) {
        this(xVals, new ArrayList<LineDataSet>());
    }

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** The number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (LineDataSet dataSet : dataSets) {
            count += dataSet.getYVals().size();
        }
        return count;
    }

    public List<String> getXVals() {
        return xVals;
    }
}
