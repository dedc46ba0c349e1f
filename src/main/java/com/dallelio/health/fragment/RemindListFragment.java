/*
 * Lists reminders with their name and an on/off status icon, loaded through a RemindListService
 * found by type. Tapping a row opens the editor with that reminder in the intent under "remind".
 * Tapping the empty-list hint opens the editor with no extra, which the editor treats as a new
 * reminder.
 */
package com.dallelio.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.android.core.AbsAdapter;
import com.dallelio.android.core.LoadMoreAdaptable;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.health.R;
import com.dallelio.health.activity.RemindEditActivity;
import com.dallelio.health.model.Remind;

import java.util.List;

public class RemindListFragment extends AbsListFragment<ListView, Remind, RemindListFragment.RemindAdapter> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("没有提醒，请点击“+”添加");
    }

    @Override
    protected LoadService<Remind> getLoadService() {
        return getService(RemindListService.class);
    }

    @Override
    protected RemindAdapter createListAdapter(List<Remind> dataList) {
        return new RemindAdapter(getBaseContext(), dataList);
    }

    @Override
    public void onListItemClick(AdapterView<?> l, View v, int position, long id, Remind remind) {
        super.onListItemClick(l, v, position, id, remind);
        Intent intent = new Intent(getActivity().getBaseContext(), RemindEditActivity.class);
        // The key must match the one the editor reads back.
        intent.putExtra("remind", remind);
        startActivity(intent);
    }

    @Override
    protected void emptyTextViewOnClick() {
        startActivity(new Intent(getBaseContext(), RemindEditActivity.class));
    }

    /**
     * Rows use the fragment_remind_list_item layout; only the name and the status icon are bound
     * here.
     */
    class RemindAdapter extends AbsAdapter<Remind> implements LoadMoreAdaptable<Remind> {
        public RemindAdapter(Context context, List<Remind> remindList) {
            super(context, R.layout.fragment_remind_list_item, remindList);
        }

        @Override
        protected void bindView(int position, View v) {
            TextView nameView = (TextView) v.findViewById(R.id.name);
            Remind remind = get(position);
            nameView.setText(remind.getName());
            ImageView isRemindView = (ImageView) v.findViewById(R.id.isRemind);
            // Active reminders show the online presence icon, and inactive ones show the invisible
            // icon.
            if (remind.isRemind()) {
                isRemindView.setImageResource(android.R.drawable.presence_online);
            } else {
                isRemindView.setImageResource(android.R.drawable.presence_invisible);
            }
        }
    }

    public interface RemindListService extends LoadService<Remind> {
        /**
         * Declared in addition to the loading contract inherited from LoadService.
         */
        List<Remind> getRemindList(Context context);
    }
}
