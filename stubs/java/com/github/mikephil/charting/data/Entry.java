// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app's calls; lives in stubs/.
package com.github.mikephil.charting.data;

/**
 * One point: a y value at an x index (a position in the chart's x values).
 */
public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
