/*
 * Edits one diary note. The note, if any, arrives as the serializable extra "diary" on the host
 * activity's intent, and its content fills the text box. The options menu saves or deletes through
 * DiaryService and then finishes the activity. A present note is updated by its id and an absent
 * one is saved as new, while the delete item is shown only for a note whose id is above zero.
 */
package com.dallelio.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.commons.StringUtils;
import com.dallelio.health.DiaryService;
import com.dallelio.health.R;
import com.dallelio.health.model.Diary;

public class DiaryDetailFragment extends BaseFragment {

    private EditText contentView;

	/**
	 * Null when the activity was started without a "diary" extra. Both onViewCreated and
	 * onCreateOptionsMenu reread it from the intent, so the save handler sees whatever the later
	 * of the two stored.
	 */
	private Diary diary;
	private MenuItem deleteMenuItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and neither save nor delete appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_diary_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentView = findView(R.id.content);

		diary = (Diary) getActivity().getIntent().getSerializableExtra("diary");
		if (diary != null) {
			contentView.setText(diary.getContent());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_diary_detail, menu);
		
		deleteMenuItem = menu.findItem(R.id.delete);
		
		diary = (Diary) getActivity().getIntent().getSerializableExtra("diary");
		// No note, or a note with id 0 or less, hides delete. For example, an extra whose id is 0
		// still shows no delete item.
		if (diary != null && diary.getId() > 0) {
			deleteMenuItem.setVisible(true);
		} else {
			deleteMenuItem.setVisible(false);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DiaryService service = getService(DiaryService.class);

        if (item.getItemId() == R.id.save) {
            String content = contentView.getText().toString();
            // Blank content is rejected with a toast and the event is reported as handled, so
            // nothing is written and the screen stays open.
            if(StringUtils.isBlank(content)) {
                Toast.makeText(getBaseContext(), "请输入笔记内容！", Toast.LENGTH_LONG).show();
                return true;
            }

            // Update versus save is chosen only by whether diary is non-null, not by its id.
            if(null != diary) {
                service.update(getBaseContext(), diary.getId(), content);
            } else {
                service.save(getBaseContext(), content);
            }
            
            Toast.makeText(getBaseContext(), "保存笔记成功！", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else if (item.getItemId() == R.id.delete) {
        	service.delete(getBaseContext(), diary.getId());
        	getActivity().finish();
        	Toast.makeText(getBaseContext(), "删除笔记成功！", Toast.LENGTH_SHORT).show();
        }

        // After save or delete is handled, the call still falls through, and the superclass's
        // answer is what the menu receives.
        return super.onOptionsItemSelected(item);
    }

}
