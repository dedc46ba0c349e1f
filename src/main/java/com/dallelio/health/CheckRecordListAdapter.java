/*
 * Shows each check record as a list row: its date and category label, then up to six item label
 * and value pairs. Rows are recycled, so bindView rewrites every slot, filling the used ones and
 * clearing the rest, which keeps no values from a previous record. Category and item metadata come
 * from CheckItemsManagerUtils, which must be initialized first. Items whose value triggers an
 * alarm are listed first and shown in red.
 */
package com.dallelio.health;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.model.CheckRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CheckRecordListAdapter extends BaseAdapter {

    /**
     * The three arrays run in parallel: slot i uses the label, value and colon views at index i.
     * Their length, six, is the most items a row can show.
     */
    private static final int [] label_id_list = {R.id.checkItemLabel1,
                                                R.id.checkItemLabel2,
                                                R.id.checkItemLabel3,
                                                R.id.checkItemLabel4,
                                                R.id.checkItemLabel5,
                                                R.id.checkItemLabel6};

    private static final int[] value_id_list = {R.id.checkItemValue1,
                                                R.id.checkItemValue2,
                                                R.id.checkItemValue3,
                                                R.id.checkItemValue4,
                                                R.id.checkItemValue5,
                                                R.id.checkItemValue6};

    private static final int[] colon_id_list = {R.id.colon1,
                                                R.id.colon2,
                                                R.id.colon3,
                                                R.id.colon4,
                                                R.id.colon5,
                                                R.id.colon6};

    private final Context context;

    /**
     * The list is held by reference, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    private List<CheckRecord> checkRecordList;

    //load the view and instantiate the view elements into memory
    private LayoutInflater mInflater;

    public CheckRecordListAdapter(Context context, List<CheckRecord> checkRecordList) {
        this.context = context;
        this.checkRecordList = checkRecordList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return checkRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        return checkRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createViewFromResource(
            position, convertView, parent, R.layout.check_record_item);
    }

    private View createViewFromResource(
        int position, View convertView, ViewGroup parent, int resource) {
        View v;
        // Inflates only when there is no recycled row; otherwise the old row is reused and fully
        // rebound.
        if (convertView == null) {
            v = mInflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        bindView(position, v);
        return v;
    }

    private void bindView(int position, View v) {
        // A new formatter is created for each bind.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        CheckRecord record = checkRecordList.get(position);

        TextView categoryLabel = (TextView) v.findViewById(R.id.categoryLabel);
        int categoryId = record.getCategoryId();
        final CheckItemCategory category = CheckItemsManagerUtils.getCategory(categoryId);
        // The header is the formatted check date, a hyphen, then the category label. An unknown
        // category id gives a null category and fails here.
        categoryLabel.setText(dateFormat.format(record.getCheckDate()) + "-" + category.getLabel());

        final Map<Integer, String> itemRecords = record.getItemValueMap();
        // The key set is copied so it can be sorted without touching the record's map.
        List<Integer> itemIdList = new ArrayList<Integer>(itemRecords.keySet());
        // items that need an alarm come first, the rest by id
        Collections.sort(itemIdList, new Comparator<Integer>() {
        // Alarming items sort before the others, and ties fall back to ascending id. For example,
        // ids 5 and 1 with no alarm and id 3 with one sort to 3, 1, 5.
        public int compare(Integer id1, Integer id2) {
            String value1 = itemRecords.get(id1);
            String value2 = itemRecords.get(id2);
            CheckItem checkItem1 = category.getCheckItemById(id1);
            CheckItem checkItem2 = category.getCheckItemById(id2);
            // Whichever item is not alarming goes after the one that is. When both are alarming or
            // neither is, ids decide.
            if(!checkItem1.isNeedAlarm(value1)){
                if(checkItem2.isNeedAlarm(value2)){
                    return  1;
                }
                return id1.compareTo(id2);
            }
            return checkItem2.isNeedAlarm(value2) ? id1.compareTo(id2) : -1;
        }});

        int i = 0;
        for(int checkItemId : itemIdList){
            // Items beyond six are dropped; because of the sort, the alarming ones are kept first.
            if(i >= label_id_list.length){
                break;
            }
            String value = itemRecords.get(checkItemId);
            // A null value is skipped without using a slot, so the next item takes that slot.
            if(value != null) {
                TextView labelView = (TextView) v.findViewById(label_id_list[i]);
                TextView valueView = (TextView) v.findViewById(value_id_list[i]);
                TextView colonView = (TextView) v.findViewById(colon_id_list[i]);

                colonView.setVisibility(View.VISIBLE);
                CheckItem checkItem = category.getCheckItemById(checkItemId);
                labelView.setText(checkItem.getLabel());
                // Shows the label mapped from the stored value plus the unit, rather than the raw
                // value.
                valueView.setText(checkItem.findLabelByValue(value) + checkItem.getUnit());//显示文字而不是值
                if(checkItem.isNeedAlarm(value)){
                    valueView.setTextColor(Color.RED);
                }else{
                    // Resets the normal color explicitly, because a recycled row may still carry
                    // red from an alarming item.
                    valueView.setTextColor(context.getResources().getColor(R.color.level_2_text));
                }
                //row
                ((View)labelView.getParent()).setVisibility(View.VISIBLE);
                // i counts filled slots, so after the loop it is the first empty slot.
                i++;
            }
        }

        // Clears every unused slot so a recycled row shows nothing from its previous record.
        for(;i < label_id_list.length; i++){
            TextView labelView = (TextView) v.findViewById(label_id_list[i]);
            TextView valueView = (TextView) v.findViewById(value_id_list[i]);
            TextView colonView = (TextView)v.findViewById(colon_id_list[i]);

            labelView.setText("");
            valueView.setText("");
            colonView.setVisibility(View.GONE);

            // The parent is hidden only at even indexes. A parent hidden here is made visible
            // again when a later bind fills a slot in it.
            if(i%2 == 0){//row
                ((View)labelView.getParent()).setVisibility(View.GONE);
            }
        }
    }
}
