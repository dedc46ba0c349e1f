package com.dallelio.health;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;
import com.dallelio.checkitem.CheckItem;

import java.util.List;

/**
 * @brief Interface to create the line data to be displayed in chart.
 */
public interface CheckRecordLineDataListService {
  public List<LineData> getLineDataList(Context context, List<List<CheckItem>> checkItemsList);
  public LineData getLineData(Context context, List<CheckItem> checkItems);
}
