/*
 * Builds chart data for check items from stored records. Each group of items from one category
 * becomes a LineData with one dated x label per record and one filled line per item. getLineData
 * queries the records of the group's category, parses each record's JSON content, and collects a
 * value per item per record before turning those values into entries. load runs this for each
 * group of the category passed in params and returns only the groups that produced points,
 * together with those groups in matching order.
 */
package com.dallelio.health.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;
import com.dallelio.health.CheckRecordLineDataListService;
import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.fragment.LineChartListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefaultCheckRecordLineDataListService implements
        CheckRecordLineDataListService,
        LineChartListFragment.LineChartDataLoadService {
    /**
     * Colors are picked by an item's position within its group, so position 0 gets the first color
     * and position 1 the second.
     */
    public static final int[] line_colors = new int[]{
            Color.rgb(135, 197, 230),
            Color.rgb(237, 255, 209)
    };

    public static final int[] fill_colors = new int[]{
            Color.rgb(135, 197, 230),
            Color.rgb(237, 255, 209)
    };

    @Override
    public List<LineData> getLineDataList(Context context, List<List<CheckItem>> groupedCheckItemsList) {
        List<LineData> list = new ArrayList<>();
        for (List<CheckItem> checkItemList : groupedCheckItemsList) {
            LineData data = getLineData(context, checkItemList);
            // Groups containing an item that cannot be charted give null and are dropped, but
            // groups with no records are kept as empty charts.
            if (data != null) {
                list.add(data);
            }
        }

        return list;
    }

    @Override
    public LineData getLineData(Context context, List<CheckItem> checkItemList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        // The category comes from the first item, so the group must be non-empty. Rows are ordered
        // by date ascending, so x labels run from oldest to newest.
        Cursor cursor = db.query("RECORD",
                new String[]{"date", "content"},
                "type = ? and deleted = 0",
                new String[]{Long.toString(checkItemList.get(0).getCategoryId())},
                null, null, "date  ");
        List<String> xValues = new ArrayList<>();
        List<List<String>> valueSetList = new ArrayList<>();
        for (CheckItem checkItem : checkItemList) {
            // A single item that cannot be charted makes the whole group unchartable, and the
            // cursor is closed before returning null.
            if (checkItem.canShowChart()) {
                valueSetList.add(new ArrayList<String>());
            } else {
                cursor.close();
                return null;
            }
        }
        if (cursor.moveToFirst()) {
            do {
                // The date is held in seconds. The label keeps only month and day, so records on
                // the same day of different years share a label.
                Date createTime = new Date(cursor.getLong(cursor.getColumnIndex("date")) * 1000);
                String content = cursor.getString(cursor.getColumnIndex("content"));
                Gson gson = new Gson();
                final Map<Integer, String> itemValueMap = gson.fromJson(content, new TypeToken<Map<Integer, String>>() {
                }.getType());
                String xValue = new SimpleDateFormat("MM/dd").format(createTime);
                xValues.add(xValue);

                for (int i = 0; i < checkItemList.size(); i++) {
                    // Looks up each item's value by its id. A record lacking that item adds null,
                    // which keeps every value list the same length as xValues.
                    String valueStr = itemValueMap.get(checkItemList.get(i).getId());
                    valueSetList.get(i).add(valueStr);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        List<LineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < valueSetList.size(); i++) {
            final CheckItem checkItem = checkItemList.get(i);
            List<String> values = valueSetList.get(i);

            List<Entry> yVals = new ArrayList<>();
            for (int k = 0; k < values.size(); k++) {
                String value = values.get(k);
                float fValue = checkItem.convertValue(value);
                // The x index k is the record's position. For example, with records labelled
                // 03/01, 03/05 and 03/09, the entries sit at x 0, 1 and 2 under those labels.
                Entry entry = new Entry(fValue, k);
                yVals.add(entry);
            }

            LineDataSet dataSet = new LineDataSet(yVals, checkItem.getLabel());
            dataSet.setColor(line_colors[i]);
            dataSet.setFillColor(fill_colors[i]);
            dataSet.setFillAlpha(200);
            dataSet.setDrawFilled(true);
            // Point labels show the item's label for the value rather than the raw number.
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return checkItem.findLabelByValue(value);
                }
            });

            dataSets.add(dataSet);
        }

        return new LineData(xValues, dataSets);
    }

    @Override
    public void load(Context context, Params inputParams, AbsListFragment.LoadCallback<LineData> callback) {
        CheckItemCategory checkItemCategory = inputParams.get("category");
        List<List<CheckItem>> groupedCheckItems = checkItemCategory.getGroupedCheckItems();
        List<List<CheckItem>> hasDataGroupedCheckItems = new ArrayList<>();
        List<LineData> lineDataList = new ArrayList<>();
        for (List<CheckItem> groupedCheckItem : groupedCheckItems) {
            LineData lineChartData = getLineData(context, groupedCheckItem);
            // Groups with no chartable item or no records are left out. hasDataGroupedCheckItems
            // is filled in step, so entry i of it belongs to entry i of lineDataList.
            if (lineChartData != null && CollectionUtils.isNotEmpty(lineChartData.getXVals())) {
                lineDataList.add(lineChartData);
                hasDataGroupedCheckItems.add(groupedCheckItem);
            }
        }
        Params outputParams = DefaultParams.create();
        outputParams.put("hasDataGroupedCheckItems", hasDataGroupedCheckItems);
        callback.onSuccess(lineDataList, outputParams);
    }
}
