/*
 * Lists diary notes through AbsListFragment, which gets its data from DiaryLoadService and builds
 * rows with DiaryAdapter. Tapping a row opens DiaryDetailActivity with that note as the "diary"
 * extra. Tapping the empty text or the add menu item opens the same activity with no extra, which
 * the detail screen treats as a new note.
 */
package com.dallelio.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.android.core.AbsAdapter;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.health.R;
import com.dallelio.health.activity.DiaryDetailActivity;
import com.dallelio.health.model.Diary;

import java.util.List;

public class DiaryListFragment extends AbsListFragment<ListView, Diary, DiaryListFragment.DiaryAdapter> {

    /**
     * Exists as its own type so that getService can look up the diary loader by it.
     */
    public static interface DiaryLoadService extends LoadService<Diary> {
    }

    class DiaryAdapter extends AbsAdapter<Diary> {

        public DiaryAdapter(Context context, List<Diary> dataList) {
            super(context, R.layout.fragment_diary_list_item, dataList);
        }

        /**
         * Fills each row's title and creation-date text from the note at the given position,
         * looking up both views on every bind.
         */
        @Override
        protected void bindView(int position, View v) {
            TextView titleView = findViewFromParent(v, R.id.title);
            TextView createDateView = findViewFromParent(v, R.id.createDate);

            titleView.setText(get(position).getTitle());
            createDateView.setText(get(position).getCreateDateStr());
        }

    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so the menu holding the add item is created.
		setHasOptionsMenu(true);
	}
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText("还没有健康笔记，点击“+”添加健康笔记");
	}

    @Override
    protected LoadService<Diary> getLoadService() {
        return getService(DiaryLoadService.class);
    }

    @Override
    protected DiaryAdapter createListAdapter(List<Diary> dataList) {
        return new DiaryAdapter(getBaseContext(), dataList);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, int position, long id, Diary diary) {
        Intent intent = new Intent(getBaseContext(), DiaryDetailActivity.class);
        intent.putExtra("diary", diary);
        startActivity(intent);
    }

	@Override
	protected void emptyTextViewOnClick() {
        startActivity(new Intent(getBaseContext(), DiaryDetailActivity.class));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_dialy_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Only the add item is handled here and reported as consumed. Every other id goes to the
		// superclass, and its answer is returned.
		if (R.id.add == item.getItemId()) {
			startActivity(new Intent(getBaseContext(), DiaryDetailActivity.class));
		    handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
