/*
 * Walks the health note job from the MainActivity drawer: an empty list, a refused empty save,
 * then adding, editing and deleting a note. It uses RemindJobsTest helpers to start screens and
 * return to the list. The list controller is paused and stopped before each detail screen opens
 * and brought back afterwards, so the same ListView is checked after every change.
 */
package com.dallelio.health;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.health.activity.DiaryDetailActivity;
import com.dallelio.health.activity.DiaryListActivity;
import com.dallelio.health.fragment.DiaryListFragment;
import com.dallelio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dallelio.health.RemindJobsTest.backTo;
import static com.dallelio.health.RemindJobsTest.clickByText;
import static com.dallelio.health.RemindJobsTest.start;
import static com.dallelio.health.RemindJobsTest.startCtl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health notes (job 9): drawer -> list -> add -> edit -> delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DiaryJobsTest {

    @Test
    public void drawerListAddEditDelete() throws Exception {
        StubServer.ensureStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickByText(main.findViewById(R.id.drawer_layout), "健康笔记");
        // A controller is kept for the list, unlike the detail screens, so its lifecycle can be
        // driven around each detail visit.
        ActivityController<DiaryListActivity> listCtl = startCtl(main, DiaryListActivity.class);
        DiaryListActivity list = listCtl.get();
        ListView listView = ((DiaryListFragment) list.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        TextView emptyView = (TextView) listView.getEmptyView();
        assertEquals("还没有健康笔记，点击“+”添加健康笔记", emptyView.getText().toString());

        shadowOf(list).clickMenuItem(R.id.add);
        listCtl.pause().stop();
        DiaryDetailActivity detail = start(list, DiaryDetailActivity.class);
        // Saving with no content is refused with a toast, and the screen stays open.
        shadowOf(detail).clickMenuItem(R.id.save);
        assertEquals("请输入笔记内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        ((EditText) detail.findViewById(R.id.content)).setText("早上血压 130/85\n午饭后散步半小时");
        shadowOf(detail).clickMenuItem(R.id.save);
        assertEquals("保存笔记成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Today's date is taken after the save and compared with the start of the row's creation
        // date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        backTo(listCtl);
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        // The row title is only the first line of the content.
        assertEquals("早上血压 130/85", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.createDate)).getText().toString().startsWith(today));

        listView.performItemClick(row, 0, 0);
        listCtl.pause().stop();
        detail = start(list, DiaryDetailActivity.class);
        EditText content = (EditText) detail.findViewById(R.id.content);
        // The detail screen opens on the full note, both lines included.
        assertEquals("早上血压 130/85\n午饭后散步半小时", content.getText().toString());
        content.setText("晚上血压 125/80");
        shadowOf(detail).clickMenuItem(R.id.save);
        backTo(listCtl);
        // Editing updates the same note, so the count stays at 1.
        assertEquals(1, listView.getAdapter().getCount());
        row = listView.getAdapter().getView(0, null, listView);
        assertEquals("晚上血压 125/80", ((TextView) row.findViewById(R.id.title)).getText().toString());

        listView.performItemClick(row, 0, 0);
        listCtl.pause().stop();
        detail = start(list, DiaryDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.delete);
        assertEquals("删除笔记成功！", ShadowToast.getTextOfLatestToast());
        backTo(listCtl);
        // After deleting, the list is empty and its empty view shows again.
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }
}
