/*
 * Edits one reminder: its name, whether it is active, and a list of times of day. The reminder
 * comes from the hosting activity's intent under "remind", or is created new when that extra is
 * absent. Its times feed a TimeAdapter; the time picker appends to them, and each row's delete
 * button removes one. The options menu saves or deletes through a RemindEditService obtained by
 * type. Saving checks the name, copies the form into the reminder, stores it, closes the screen
 * and passes the reminder to RemindUtils. Delete is offered only for reminders with a positive id.
 */
package com.dallelio.health.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.commons.StringUtils;
import com.dallelio.health.R;
import com.dallelio.health.RemindUtils;
import com.dallelio.health.model.Remind;

import java.util.Calendar;
import java.util.List;

public class RemindEditFragment extends BaseFragment {

    private EditText nameEditText;
    private Switch isRemindSwitch;
    /**
     * Set in onViewCreated; the menu and save handlers read it, so they depend on the view having
     * been created first.
     */
    private Remind remind;
    private ListView remindTimesListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remind_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        remindTimesListView = findView(R.id.remindTimes);
        nameEditText = findView(R.id.name);
        isRemindSwitch = findView(R.id.isRemind);

        // A missing extra means a new reminder, which has no positive id and so no delete entry in
        // the menu.
        remind = (Remind) getActivity().getIntent().getSerializableExtra("remind");
        if (remind == null) {
            remind = new Remind();
        }

        final TimeAdapter adapter = new TimeAdapter(getBaseContext(), remind.getRemindTimeList());
        remindTimesListView.setAdapter(adapter);

        // The picker starts at the clock time when the view was created, not at the time the add
        // button is tapped.
        final Calendar calendar = Calendar.getInstance();
        final TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // A time is added only while the picker view is shown; otherwise the callback is
                // ignored.
                if (timePicker.isShown()) {
                    remind.addTime(new Remind.RemindTime(hourOfDay, minute));
                    // Redraws the rows after the reminder gains a time.
                    adapter.notifyDataSetChanged();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        findView(R.id.addRemind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog.show();
            }
        });

        nameEditText.setText(remind.getName());
        isRemindSwitch.setChecked(remind.isRemind());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void deleteRemind() {
        new AlertDialog.Builder(getActivity())
                .setTitle("确认删除吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by id. This path is reachable only when the id is positive,
                        // because the menu hides the delete item otherwise.
                        getService(RemindEditService.class).delete(getActivity().getBaseContext(), remind.getId());
                        Toast.makeText(getActivity().getBaseContext(), "删除提醒成功！", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_remind, menu);
        MenuItem deleteMenu = menu.findItem(R.id.delete_remind);
        // An id of zero or less marks a reminder that has not been stored yet.
        if (remind.getId() <= 0) {
            deleteMenu.setVisible(false);
        } else {
            deleteMenu.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save is handled here and returns true without the base handling, while every other item
        // goes to the base class.
        boolean result = true;
        if (item.getItemId() == R.id.save_remind) {
            String name = nameEditText.getText().toString();
            // A blank name marks the field and leaves the screen open with nothing saved.
            if (StringUtils.isBlank(name)) {
                nameEditText.setError("请输入名称");
            } else {
                remind.setName(name);
                remind.setIsRemind(isRemindSwitch.isChecked());
                getService(RemindEditService.class).save(getActivity().getBaseContext(), remind);
                Toast.makeText(getActivity(), "保存提醒成功！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                // Runs after finish() has been requested and uses the values just copied into the
                // reminder.
                RemindUtils.update(getBaseContext(), remind);
            }
        } else {
            if (item.getItemId() == R.id.delete_remind) {
                // This only opens the dialog; the delete itself happens in the dialog's positive
                // button.
                deleteRemind();
            }
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public interface RemindEditService {
        void save(Context context, Remind remind);

        void delete(Context context, long id);
    }

    /**
     * Row adapter over the reminder times. A row is reused when convertView is given and rebound
     * on every call.
     */
    class TimeAdapter extends BaseAdapter {

        private List<Remind.RemindTime> remindTimeList;
        private LayoutInflater mInflater;

        public TimeAdapter(Context context, List<Remind.RemindTime> remindTimeList) {
            mInflater = LayoutInflater.from(context);
            this.remindTimeList = remindTimeList;
        }

        @Override
        public int getCount() {
            return remindTimeList.size();
        }

        @Override
        public Object getItem(int position) {
            return remindTimeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when a time is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_remind_edit_time_list_item, viewGroup, false);
            }
            bindView(convertView, position);
            return convertView;
        }

        private void bindView(View convertView, final int position) {
            TextView timeView = (TextView) convertView.findViewById(R.id.time);
            timeView.setText(remindTimeList.get(position).toString());
            // The listener is set again on every bind, so it removes the position the row
            // currently shows. For example, removing position 1 of three times leaves two rows,
            // which are then redrawn.
            convertView.findViewById(R.id.deleteTime).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remindTimeList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
