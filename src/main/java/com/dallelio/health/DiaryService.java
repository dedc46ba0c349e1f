/*
 * Declares diary delete and update by id and creation from content, on top of
 * DiaryListFragment.DiaryLoadService's loading methods.
 */
package com.dallelio.health;

import android.content.Context;

import com.dallelio.health.fragment.DiaryListFragment;

public interface DiaryService extends DiaryListFragment.DiaryLoadService {
    public void delete(Context context, long diaryId);
    public void update(Context context, long diaryId, final String content);
    public void save(Context context, final String content);
}
