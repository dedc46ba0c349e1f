package com.dallelio.health.service;

import android.content.Context;

import com.dallelio.checkitem.CheckItem;
import com.dallelio.health.CheckItemsManagerUtils;
import com.dallelio.health.DallelioApplication;
import com.dallelio.health.fragment.HomeFragment;
import com.dallelio.health.fragment.LineChartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The followed groups kept in the config: seeded at start, follow, unfollow, fallback to category 3.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedGroupsConfigTest {

    @Test
    public void followUnfollowAndFallback() {
        Context context = RuntimeEnvironment.getApplication();
        HomeFragment.FollowedGroupedCheckItemListService list =
                DallelioApplication.getService(HomeFragment.FollowedGroupedCheckItemListService.class);
        LineChartFragment.FollowGroupedCheckItemService service =
                DallelioApplication.getService(LineChartFragment.FollowGroupedCheckItemService.class);
        assertEquals("[1:[1, 2], 1:[5], 1:[6, 7]]", ids(list.getGroupedCheckItemList(context)));

        List<CheckItem> uric = items(1, 3, 4);
        assertFalse(service.isFollowed(context, uric));
        service.follow(context, uric);
        // one shared item of the same category counts as followed, and is not added twice
        assertTrue(service.isFollowed(context, items(1, 4)));
        assertFalse(service.isFollowed(context, items(3, 3)));
        service.follow(context, items(1, 4));
        assertEquals("[1:[1, 2], 1:[5], 1:[6, 7], 1:[3, 4]]", ids(list.getGroupedCheckItemList(context)));

        service.unfollow(context, items(1, 5));
        service.unfollow(context, items(2, 1));
        assertEquals("[1:[1, 2], 1:[6, 7], 1:[3, 4]]", ids(list.getGroupedCheckItemList(context)));

        service.unfollow(context, items(1, 1));
        service.unfollow(context, items(1, 7));
        service.unfollow(context, uric);
        // nothing followed: category 3's groups, and a new start does not seed again
        assertEquals("[3:[1, 2], 3:[3], 3:[4]]", ids(list.getGroupedCheckItemList(context)));
        new DefaultFollowedGroupedCheckItemListService().init(context);
        assertEquals("[3:[1, 2], 3:[3], 3:[4]]", ids(list.getGroupedCheckItemList(context)));
        assertFalse(service.isFollowed(context, items(3, 1)));
    }

    private static List<CheckItem> items(int categoryId, Integer... ids) {
        List<CheckItem> items = new ArrayList<CheckItem>();
        for (int id : Arrays.asList(ids)) {
            items.add(CheckItemsManagerUtils.getCheckItem(categoryId, id));
        }
        return items;
    }

    private static String ids(List<List<CheckItem>> groups) {
        List<String> result = new ArrayList<String>();
        for (List<CheckItem> group : groups) {
            List<Integer> groupIds = new ArrayList<Integer>();
            for (CheckItem checkItem : group) {
                groupIds.add(checkItem.getId());
            }
            result.add(group.get(0).getCategoryId() + ":" + groupIds);
        }
        return result.toString();
    }
}
