// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app's calls; lives in stubs/.
package com.github.mikephil.charting.utils;

/**
 * Turns a y value into the text drawn at its point.
 */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
