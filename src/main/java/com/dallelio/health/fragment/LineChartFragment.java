package com.dallelio.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.health.CheckRecordLineDataListService;
import com.dallelio.health.LineChartUtils;
import com.dallelio.health.R;

import java.util.List;

/**
 * The chart of one check-item group, passed under the "checkItems" argument. The menu follows or
 * unfollows the group, which decides whether the home tab shows it.
 */
public class LineChartFragment extends BaseFragment {

    public interface FollowGroupedCheckItemService {
        void follow(Context context, List<CheckItem> checkItems);

        void unfollow(Context context, List<CheckItem> checkItems);

        boolean isFollowed(Context context, List<CheckItem> checkItems);
    }

    private List<CheckItem> checkItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        checkItems = (List<CheckItem>) getArguments().getSerializable("checkItems");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.line_chart_list_item, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LineChartUtils.bind(getView(), getService(CheckRecordLineDataListService.class)
                .getLineData(getBaseContext(), checkItems));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_line_chart, menu);
        setFollowTitle(menu.findItem(R.id.follow));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.follow) {
            FollowGroupedCheckItemService service = getService(FollowGroupedCheckItemService.class);
            if (service.isFollowed(getBaseContext(), checkItems)) {
                service.unfollow(getBaseContext(), checkItems);
                Toast.makeText(getBaseContext(), "已取消关注", Toast.LENGTH_SHORT).show();
            } else {
                service.follow(getBaseContext(), checkItems);
                Toast.makeText(getBaseContext(), "已关注，首页将显示该图表", Toast.LENGTH_SHORT).show();
            }
            setFollowTitle(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item offers the opposite of the group's current state.
     */
    private void setFollowTitle(MenuItem item) {
        boolean followed = getService(FollowGroupedCheckItemService.class).isFollowed(getBaseContext(), checkItems);
        item.setTitle(followed ? "取消关注" : "关注");
    }
}
