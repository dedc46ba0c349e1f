/*
 * Builds an input form for one check record, with a table row for each check item of a category
 * that pairs the item's label with an input from CheckItemViewUtils. For a new record the category
 * comes from the "category" argument. When a "record" argument is present, the category is looked
 * up by the record's category id and the inputs are pre-filled. inputViewsMap links each item to
 * its input, so the save menu action can copy the values into the record and hand it to
 * CheckRecordService. A date dialog followed by a time dialog sets the check date shown above the
 * table.
 */
package com.dallelio.health.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.CheckItemsManagerUtils;
import com.dallelio.health.R;
import com.dallelio.health.checkitem.CheckItemViewCreator;
import com.dallelio.health.checkitem.CheckItemViewUtils;
import com.dallelio.health.model.CheckRecord;
import com.dallelio.health.service.CheckRecordService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CheckRecodeEditFragment extends BaseFragment {

    private TableLayout tableLayout;
    private TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Zero width with weights 1 and 1.5 splits each row between name and value: the name gets 1 /
     * 2.5 = 40% and the value 60%.
     */
    private TableRow.LayoutParams layoutParamName = new TableRow.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    private TableRow.LayoutParams layoutParamValue = new TableRow.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
    private TableRow.LayoutParams layoutParamReference = new TableRow.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);

    /**
     * Filled by createRow and read by getCheckCategoryRecord; its keys are exactly the check items
     * on screen.
     */
    private Map<CheckItem, CheckItemViewCreator.ViewWrapper> inputViewsMap = new HashMap<>();

    private CheckItemCategory category;
    /**
     * Starts at the current time in onViewCreated and changes only through the pickers in
     * chooseTime.
     */
    private Calendar createDate;

    private TextView createDateView;

    /**
     * Minute precision: the seconds in createDate are never shown, though they stay in the
     * Calendar.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private CheckRecord record;

    /**
     * Either argument may be null; onViewCreated treats a non-null record as edit mode and then
     * ignores the category argument.
     */
    public static CheckRecodeEditFragment createInstance(
            CheckRecord checkRecord, CheckItemCategory category) {
        CheckRecodeEditFragment fragment = new CheckRecodeEditFragment();

        Bundle args = new Bundle();
        args.putSerializable("record", checkRecord);
        args.putSerializable("category", category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_item_edit_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read here, before createRow runs, because createRow uses record to
        // pre-fill inputs.
        record = getSerializableArgument("record");

        if (record == null) {
            this.category = getSerializableArgument("category");
        } else {
            this.category = CheckItemsManagerUtils.getCategory(record.getCategoryId());
        }

        tableLayout = findView(R.id.recordEditTableLayout);
        createDateView = findView(R.id.createDate);

        // The displayed date is set to now in both new and edit mode.
        createDate = Calendar.getInstance();
        createDateView.setText(dateFormat.format(createDate.getTime()));

        View changeCreateDate = findView(R.id.changeCreateDate);
        changeCreateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTime();
            }
        });

        // The map is a field that outlives the view, so clearing it keeps inputs from an earlier
        // view, such as one rebuilt from the back stack, out of a later save.
        inputViewsMap.clear();
        for (CheckItem checkItem : category.getCheck_items()) {
            TableRow tr = createRow(getActivity().getBaseContext(), checkItem);
            tableLayout.addView(tr, tableParams);
        }
    }

    private TableRow createRow(Context context, CheckItem checkItem) {
        TextView measureTitleView = new TextView(context);
        measureTitleView.setLayoutParams(layoutParamName);
        measureTitleView.setText(checkItem.getLabel());
        measureTitleView.setTextColor(getResources().getColor(R.color.text));
        measureTitleView.setTextSize(18);

        // Only the wrapper's view, setValue and getValue are relied on here, whatever widget it
        // holds.
        CheckItemViewCreator.ViewWrapper valueViewWrapper = CheckItemViewUtils.create(getActivity(), checkItem);

        if (record != null) {
            valueViewWrapper.setValue(record.getItemValue(checkItem.getId()));
        }

        valueViewWrapper.getView().setLayoutParams(layoutParamValue);

        // Registering the wrapper here is what makes this item's value part of the saved record.
        inputViewsMap.put(checkItem, valueViewWrapper);

        TableRow tr = new TableRow(context);
        tr.setLayoutParams(rowParams);
        tr.addView(measureTitleView);
        tr.addView(valueViewWrapper.getView());

        return tr;
    }

    public void save() {
        CheckRecordService service = getService(CheckRecordService.class);
        service.save(getActivity().getBaseContext(), getCheckCategoryRecord());
    }

    /**
     * Returns the same record object on every call, creating it on the first call only when no
     * record was passed in.
     */
    private CheckRecord getCheckCategoryRecord() {

        if (record == null) {
            // createDate is read only here, so the chosen date reaches the saved record only when
            // a new one is built.
            record = new CheckRecord(0L, category.getId(), createDate.getTime());
        }
        // Values are written by item id, so the unordered HashMap iteration does not change which
        // value lands under which id.
        for (Map.Entry<CheckItem, CheckItemViewCreator.ViewWrapper> entry
                : inputViewsMap.entrySet()) {
            CheckItem checkItem = entry.getKey();
            String value = entry.getValue().getValue();
            record.addRecord(checkItem.getId(), value);
        }

        return record;
    }

    /**
     * Date first, then time: the time dialog opens only from the date callback, so cancelling the
     * date dialog leaves createDate unchanged, while cancelling the time dialog keeps the new date
     * with the old hour and minute.
     */
    private void chooseTime() {
        // The time dialog takes its starting hour and minute now, before any date is picked; the
        // final true asks for a 24-hour clock.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        createDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        createDate.set(Calendar.MINUTE, minute);

                        createDateView.setText(dateFormat.format(createDate.getTime()));
                    }
                }, createDate.get(Calendar.HOUR_OF_DAY), createDate.get(Calendar.MINUTE), true);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                            int month, int day) {
                        createDate.set(Calendar.YEAR, year);
                        // Calendar and DatePicker both count months from 0, so month is stored as
                        // given; the third month arrives as 2.
                        createDate.set(Calendar.MONTH, month);
                        createDate.set(Calendar.DAY_OF_MONTH, day);

                        createDateView.setText(dateFormat.format(createDate.getTime()));

                        timePickerDialog.show();
                    }
                }, createDate.get(Calendar.YEAR),
                createDate.get(Calendar.MONTH), createDate.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_check_item_edit_form, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Save, confirm with a toast and close the host activity; other items go to the superclass
        // so its handling still applies.
        if (item.getItemId() == R.id.save) {
            save();
            Toast.makeText(getBaseContext(), "保存成功！", Toast.LENGTH_LONG).show();
            getActivity().finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
