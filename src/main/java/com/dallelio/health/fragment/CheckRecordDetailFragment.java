/*
 * Shows one stored check record read-only: its date, its category label, and a row per check item
 * with the value's label and unit, in red when the item reports an alarm. The record is looked up
 * by the "checkRecordUniqueId" argument and the table is rebuilt in onResume, so changes saved
 * from the edit screen appear on return. Left and right buttons ask the host
 * CheckRecordDetailActivity to move to the neighbouring position, and each is hidden at its end of
 * "totalCount". Menu items open the edit screen with this record or delete it after confirmation.
 */
package com.dallelio.health.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.CheckItemsManagerUtils;
import com.dallelio.health.CheckRecordDataAccessService;
import com.dallelio.health.R;
import com.dallelio.health.activity.CheckRecordDetailActivity;
import com.dallelio.health.activity.CheckRecordEditActivity;
import com.dallelio.health.model.CheckRecord;
import com.dallelio.health.service.CheckRecordService;

import java.text.SimpleDateFormat;
import java.util.Map;

public class CheckRecordDetailFragment extends BaseFragment {

    private TableLayout containerView;
    private TextView createDateView;
    private TextView checkItemCategoryView;

    /**
     * Set in onResume and used by the edit and delete menu actions, which therefore depend on
     * onResume having run.
     */
    private CheckRecord record;

    private View toLeftButton;
    private View toRightButton;
    /**
     * Read from the arguments in onResume; the arrow buttons pass position plus or minus 1 to the
     * host.
     */
    private int position;

    private TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * With zero width and weights 1 and 1.8, the name gets 1 / 2.8 ≈ 36% of the row and the value
     * ≈ 64%.
     */
    private TableRow.LayoutParams layoutParamName = new TableRow.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    private TableRow.LayoutParams layoutParamValue = new TableRow.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.8f);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_record_show_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        containerView = findView(R.id.container);
        createDateView = findView(R.id.createDate);
        checkItemCategoryView = findView(R.id.checkItemCategory);
        toLeftButton = findView(R.id.toLeft);
        toRightButton = findView(R.id.toRight);

        toLeftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toLeft();
                    }
                }
        );

        toRightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toRight();
                    }
                }
        );
    }

    /**
     * The cast means this fragment works only inside CheckRecordDetailActivity; the bounds are
     * kept by onResume, which hides this button on the last position.
     */
    private void toRight() {
        ((CheckRecordDetailActivity) getActivity()).toPosition(position + 1);
    }

    private void toLeft() {
        ((CheckRecordDetailActivity) getActivity()).toPosition(position - 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs again each time the screen returns, so old rows are removed first to avoid
        // duplicates.
        containerView.removeAllViews();
        // A missing id falls back to an empty string.
        String checkRecordUniqueId = getArguments().getString("checkRecordUniqueId", "");
        int totalCount = getArguments().getInt("totalCount");

        position = getArguments().getInt("position");
        // With totalCount 5, position 0 hides left, position 4 hides right and positions 1 to 3
        // show both; with totalCount 1 both are hidden.
        if (position == 0) {
            toLeftButton.setVisibility(View.GONE);
        } else {
            toLeftButton.setVisibility(View.VISIBLE);
        }
        if (totalCount - 1 == position) {
            toRightButton.setVisibility(View.GONE);
        } else {
            toRightButton.setVisibility(View.VISIBLE);
        }

        // Fetched fresh on every resume, so the shown values follow the stored data rather than
        // the arguments.
        record = getService(CheckRecordDataAccessService.class)
                .findByUniqueId(getBaseContext(), checkRecordUniqueId);

        int categoryId = record.getCategoryId();
        CheckItemCategory category = CheckItemsManagerUtils.getCategory(categoryId);

        createDateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                record.getCheckDate()));

        checkItemCategoryView.setText(category.getLabel());

        Map<Integer, String> itemValueMap = record.getItemValueMap();

        // Rows follow the category's item order; an item with no stored value gets null here,
        // which createRow turns into an empty string.
        for (CheckItem checkItem : category.getCheck_items()) {
            TableRow tr = createRow(getActivity().getBaseContext(), checkItem,
                    itemValueMap.get(checkItem.getId()));
            containerView.addView(tr, tableParams);
        }
    }

    private TableRow createRow(Context context, CheckItem checkItem, String value) {
        // The empty string ensures findLabelByValue and isNeedAlarm always receive a non-null
        // value.
        if (value == null) {
            value = "";
        }
        TextView measureTitleView = new TextView(context);
        measureTitleView.setLayoutParams(layoutParamName);
        measureTitleView.setText(checkItem.getLabel());
        measureTitleView.setTextSize(18);
        measureTitleView.setTextColor(getResources().getColor(R.color.text));

        TextView valueTextView = new TextView(context);
        valueTextView.setLayoutParams(layoutParamValue);
        valueTextView.setSingleLine(true);

        // The text is the value's label, a space, then the item's unit.
        valueTextView.setText(checkItem.findLabelByValue(value) + " " + checkItem.getUnit());
        valueTextView.setTextSize(18);

        if (checkItem.isNeedAlarm(value)) {
            valueTextView.setTextColor(Color.RED);
        } else {
            valueTextView.setTextColor(getResources().getColor(R.color.level_2_text));
        }

        TableRow tr = new TableRow(context);
        // setPadding takes pixels, so this is 10 px on each side whatever the screen density.
        tr.setPadding(10, 10, 10, 10);
        tr.setLayoutParams(rowParams);
        tr.addView(measureTitleView);
        tr.addView(valueTextView);
        return tr;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.editCheckRecord) {
            Intent intent = new Intent(getBaseContext(), CheckRecordEditActivity.class);
            // The edit screen gets the record as shown; because onResume reloads by unique id,
            // saved edits appear when this screen resumes.
            intent.putExtra("record", record);
            startActivity(intent);
        } else if (item.getItemId() == R.id.removeCheckRecord) {
            removeCheckRecord();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * The positive button deletes by unique id, shows a toast and closes the host activity; the
     * negative handler is empty, so that button only closes the dialog.
     */
    private void removeCheckRecord() {
        new AlertDialog.Builder(getActivity())
                .setTitle("确认删除吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getService(CheckRecordService.class).deleteByUniqueId(getBaseContext(),
                                record.getUniqueId());

                        Toast.makeText(getActivity().getBaseContext(), "删除检查记录成功！",
                                Toast.LENGTH_SHORT).show();

                        getActivity().finish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_check_record_show, menu);
    }
}
