/*
 * Shows line charts as list rows: AbsAdapter inflates line_chart_list_item for each row, and
 * bindView draws the chart at that position through LineChartUtils.
 */
package com.dallelio.health;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.dallelio.android.core.AbsAdapter;

import java.util.List;

public class LineChartListAdapter extends AbsAdapter<LineData> {

    public LineChartListAdapter(Context context, List<LineData> lineDataList) {
        super(context, R.layout.line_chart_list_item, lineDataList);
    }

    @Override
    protected void bindView(int position, View v) {
        try {
            // Binding errors are logged and swallowed, so one failing chart does not crash the
            // whole list.
            LineChartUtils.bind(v, get(position));
        }catch(Exception e){
            Log.e("test", e.getMessage(), e);
        }
    }
}
