/*
 * Runs the check record jobs on MainActivity: adding a record through the category list and edit
 * form, the record list's order and red marking of out-of-range values, and paging, editing and
 * deleting in the detail screen. Records are either entered through the screens or written
 * directly with save. They are then read back through CheckRecordDataAccessService to check what
 * was stored. Screens are opened by building the shadow's next started intent, and the main looper
 * is idled after steps that post work.
 */
package com.dallelio.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallelio.android.core.BaseActivity;
import com.dallelio.health.activity.CheckItemCategoryListActivity;
import com.dallelio.health.activity.CheckRecordDetailActivity;
import com.dallelio.health.fragment.CheckRecordListFragment;
import com.dallelio.health.model.CheckRecord;
import com.dallelio.health.service.CheckRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a check record, the record list and the record detail, run from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckRecordJobsTest {

    /**
     * Formats to the minute in the default time zone, the same zone save builds its dates in, so
     * stored check dates can be compared as text.
     */
    private static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Test
    public void addRecordThroughForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.addCheckRecord);
        Activity categories = start(main);
        ListView categoryList = ((ListFragment) ((BaseActivity) categories).getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        // There are three categories, and position 1 opens the urine routine form described below.
        assertEquals(3, categoryList.getAdapter().getCount());
        categoryList.performItemClick(null, 1, 1);
        Activity form = start(categories);

        // urine routine: two Y/N spinners, a selection spinner and a text field
        TableLayout table = form.findViewById(R.id.recordEditTableLayout);
        assertEquals(4, table.getChildCount());
        ((Spinner) input(table, 0)).setSelection(2);
        ((Spinner) input(table, 2)).setSelection(1);
        ((EditText) input(table, 3)).setText("晨尿");
        // The short idle lets the spinners' selection callbacks run before their colours are read.
        // Row 0 at index 2 turns red, while the untouched row 1 stays black.
        AppTestSupport.idleFor(100);
        assertEquals(Color.RED, color(input(table, 0), android.R.id.text1));
        assertEquals(Color.BLACK, color(input(table, 1), android.R.id.text1));

        // The date dialog's positive button opens the time dialog, so each dialog is confirmed and
        // the looper idled before the next one is fetched.
        form.findViewById(R.id.changeCreateDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2020, Calendar.MAY, 17);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(7, 45);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2020-05-17 07:45", text(form, R.id.createDate));
        shadowOf(form).clickMenuItem(R.id.save);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        List<CheckRecord> records = records(form);
        assertEquals(1, records.size());
        assertEquals("2020-05-17 07:45", MINUTES.format(records.get(0).getCheckDate()));
        // Copying into a TreeMap orders the values by item id, so toString is fixed. Spinner
        // indexes 2 and 1 were stored as "+" and "dark_yellow", the untouched row as "N", and the
        // text field as entered.
        assertEquals("{1=+, 2=N, 3=dark_yellow, 4=晨尿}", new TreeMap<Integer, String>(records.get(0).getItemValueMap()).toString());

        main.findViewById(R.id.myRecords).performClick();
        idle();
        ListView recordList = recordList(main);
        assertEquals(1, recordList.getAdapter().getCount());
        View row = recordList.getAdapter().getView(0, null, recordList);
        // Each row label is the check date to the minute, a hyphen, then the category name.
        assertEquals("2020-05-17 07:45-Urinalysis", text(row, R.id.categoryLabel));
    }

    @Test
    public void recordListNewestFirstAlarmsFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myRecords).performClick();
        idle();
        ListView list = recordList(main);
        // With no records the empty view shows, and tapping it opens the category list.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        list.getEmptyView().performClick();
        assertEquals(CheckItemCategoryListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Saves two records in different categories and months. Main is rebuilt afterwards so that
        // its list is loaded after both saves.
        save(main, 3, 2020, Calendar.JANUARY, "120");
        // urea and albumin out of range, potassium the seventh value
        save(main, 1, 2020, Calendar.MARCH, "100", "9.1", "300", "0.8", "130", "4.0", "30");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myRecords).performClick();
        idle();
        list = recordList(main);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The list is newest first, so the March record in category 1 is row 0.
        assertEquals("2020-03-01 08:00-Blood / Renal function", text(row, R.id.categoryLabel));
        // The two out-of-range items come first and in red. Their order between each other is not
        // asserted, so sorted joins them alphabetically. Creatinine follows in its normal colour.
        assertEquals("Albumin|Urea nitrogen", sorted(text(row, R.id.checkItemLabel1), text(row, R.id.checkItemLabel2)));
        assertEquals(Color.RED, color(row, R.id.checkItemValue1));
        assertEquals(Color.RED, color(row, R.id.checkItemValue2));
        assertEquals("Creatinine", text(row, R.id.checkItemLabel3));
        assertEquals("100umol/L", text(row, R.id.checkItemValue3));
        assertTrue(Color.RED != color(row, R.id.checkItemValue3));
        assertEquals("Hemoglobin", text(row, R.id.checkItemLabel6));
        // The January record in category 3 comes second.
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.categoryLabel).startsWith("2020-01-01"));
    }

    @Test
    public void recordDetailPagesEditsAndDeletes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        save(main, 3, 2020, Calendar.JANUARY, "150");
        save(main, 3, 2020, Calendar.FEBRUARY, "120");
        save(main, 3, 2020, Calendar.MARCH, "125");
        main.findViewById(R.id.myRecords).performClick();
        idle();
        // The list is newest first, so position 1 is the February record.
        recordList(main).performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CheckRecordDetailActivity detail = Robolectric.buildActivity(CheckRecordDetailActivity.class, intent).setup().get();
        idle();
        assertTrue(text(detail, R.id.createDate).startsWith("2020-02-01"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toLeft).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toRight).getVisibility());
        // toLeft steps to the newer record and hides at the newest. toRight steps to older records
        // and hides at the oldest, here January after two steps.
        detail.findViewById(R.id.toLeft).performClick();
        idle();
        assertTrue(text(detail, R.id.createDate).startsWith("2020-03-01"));
        assertEquals(View.GONE, detail.findViewById(R.id.toLeft).getVisibility());
        detail.findViewById(R.id.toRight).performClick();
        idle();
        detail.findViewById(R.id.toRight).performClick();
        idle();
        assertTrue(text(detail, R.id.createDate).startsWith("2020-01-01"));
        assertEquals(View.GONE, detail.findViewById(R.id.toRight).getVisibility());

        shadowOf(detail).clickMenuItem(R.id.editCheckRecord);
        Activity form = start(detail);
        TableLayout table = form.findViewById(R.id.recordEditTableLayout);
        // The edit form opens on the January record now shown, with its stored value.
        assertEquals("150", ((EditText) input(table, 0)).getText().toString());
        ((EditText) input(table, 0)).setText("118");
        shadowOf(form).clickMenuItem(R.id.save);
        List<CheckRecord> records = records(main);
        assertEquals(3, records.size());
        // The data access list is also newest first, so January is index 2 and now holds 118 for
        // item 1.
        assertEquals("118", records.get(2).getItemValue(1));

        shadowOf(detail).clickMenuItem(R.id.removeCheckRecord);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks for confirmation first. Confirming removes the January record, finishes
        // the detail screen and leaves March first of the two records.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除检查记录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        records = records(main);
        assertEquals(2, records.size());
        assertEquals("2020-03-01 08:00", MINUTES.format(records.get(0).getCheckDate()));
    }

    /**
     * Stores a record of the category on the first of the month at 08:00, values by item id from 1.
     */
    static void save(Context context, int categoryId, int year, int month, String... values) {
        // The month is zero-based as in Calendar, so Calendar.MARCH is 2, and the record id is 0L.
        // values[0] becomes item 1, values[1] item 2, and so on.
        CheckRecord record = new CheckRecord(0L, categoryId, new GregorianCalendar(year, month, 1, 8, 0).getTime());
        for (int i = 0; i < values.length; i++) {
            record.addRecord(i + 1, values[i]);
        }
        DallelioApplication.getService(CheckRecordService.class).save(context, record);
    }

    private static String sorted(String a, String b) {
        // For example, ("Urea nitrogen", "Albumin") gives "Albumin|Urea nitrogen". Equal inputs
        // give b|a, which is the same text.
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window from the decor view, not only the content area.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Activity start(Activity from) throws Exception {
        // If nothing was started the intent is null and this throws. The looper is idled after
        // setup so posted loads finish before the caller asserts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and never sleeps, so unlike
        // AppTestSupport it does not wait for slower background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View input(TableLayout table, int row) {
        // Column 1 of each table row holds the input view that these tests read and set.
        return ((TableRow) table.getChildAt(row)).getChildAt(1);
    }

    private static List<CheckRecord> records(Context context) {
        return DallelioApplication.getService(CheckRecordDataAccessService.class).getCheckCategoryRecord(context);
    }

    private static ListView recordList(MainActivity main) {
        // Valid only while R.id.container holds the record list fragment, that is, after myRecords
        // was clicked and the looper idled.
        return ((CheckRecordListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container))
                .getListView();
    }

    private static int color(View parent, int id) {
        // Out-of-range marking is checked through the text's current colour.
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
