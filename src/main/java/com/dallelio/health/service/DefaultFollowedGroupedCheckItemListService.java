/*
 * Keeps the user's followed groups of check items as a JSON string under one key of a
 * ConfigManager group, storing each group as a category id plus item ids. Every operation reads
 * and parses the config afresh, changes it, and writes it back through save, so no state is held
 * between calls. Stored ids are resolved back to CheckItem objects on read, and ids that no longer
 * resolve are dropped. init seeds three default groups when nothing is stored, and
 * getGroupedCheckItemList falls back to the groups of category 3 when no followed group resolves.
 */
package com.dallelio.health.service;

import android.content.Context;

import com.google.gson.Gson;
import com.dallelio.android.core.config.ConfigManager;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.commons.StringUtils;
import com.dallelio.health.CheckItemsManagerUtils;
import com.dallelio.health.fragment.HomeFragment;
import com.dallelio.health.fragment.LineChartFragment;

import java.util.ArrayList;
import java.util.List;

public class DefaultFollowedGroupedCheckItemListService
        implements HomeFragment.FollowedGroupedCheckItemListService,
        LineChartFragment.FollowGroupedCheckItemService {
    public static final String CONFIG_GROUP = "CHECK_ITEM_CONFIG";
    public static final String CONFIG_KEY = "followedGroupedCheckItems";

    @Override
    public List<List<CheckItem>> getGroupedCheckItemList(Context context) {
        GroupedCheckItemsListConfig config = getGroupedCheckItemsListConfig(context);
        // The fallback applies both when nothing is stored and when every stored group resolves to
        // no items.
        return config != null && CollectionUtils.isNotEmpty(config.getGroupedCheckItemsList()) ?
                config.getGroupedCheckItemsList() :
                CheckItemsManagerUtils.getCategory(3).getGroupedCheckItems();
    }

    @Override
    public void follow(Context context, List<CheckItem> checkItems) {
        if (CollectionUtils.isEmpty(checkItems)) {
            return;
        }
        GroupedCheckItemsListConfig config = getGroupedCheckItemsListConfig(context);
        // Following is skipped when any stored group of the same category already contains one of
        // these items, so overlapping groups are not added twice.
        if (!config.isExist(checkItems)) {
            config.add(checkItems);
            save(context, config);
        }
    }

    private void save(Context context, GroupedCheckItemsListConfig config) {
        ConfigManager manager = getConfigManager(context);
        String configStr = new Gson().toJson(config);
        // The whole config is serialized and replaces the previous value through commit.
        manager.editor().put(CONFIG_KEY, configStr).commit();
    }

    @Override
    public void unfollow(Context context, List<CheckItem> checkItems) {
        GroupedCheckItemsListConfig config = getGroupedCheckItemsListConfig(context);
        // When no group matches, remove is passed null and the list stays as it was.
        config.remove(checkItems);
        save(context, config);
    }

    @Override
    public boolean isFollowed(Context context, List<CheckItem> checkItems) {
        GroupedCheckItemsListConfig config = getGroupedCheckItemsListConfig(context);
        return config.isExist(checkItems);
    }

    private GroupedCheckItemsListConfig getGroupedCheckItemsListConfig(Context context) {
        ConfigManager manager = getConfigManager(context);
        String configStr = manager.getString(CONFIG_KEY, "");
        Gson gson = new Gson();
        GroupedCheckItemsListConfig config = gson.fromJson(configStr, GroupedCheckItemsListConfig.class);
        // A blank stored string parses to null with Gson, so a missing config becomes an empty one
        // and callers never get null.
        return config != null ? config : new GroupedCheckItemsListConfig();
    }

    private ConfigManager getConfigManager(Context context) {
        return new ConfigManager(context, CONFIG_GROUP);
    }

    public void init(Context context) {
        ConfigManager manager = getConfigManager(context);
        String configStr = manager.getString(CONFIG_KEY, "");
        // Seeds only when the stored value is blank. The defaults are groups 0, 2 and 3 of
        // category 1, so that category must have at least four groups.
        if (!StringUtils.isNotBlank(configStr)) {
            GroupedCheckItemsListConfig config = new GroupedCheckItemsListConfig();
            config.add(CheckItemsManagerUtils.getCategory(1).getGroupedCheckItems().get(0));
            config.add(CheckItemsManagerUtils.getCategory(1).getGroupedCheckItems().get(2));
            config.add(CheckItemsManagerUtils.getCategory(1).getGroupedCheckItems().get(3));
            save(context, config);
        }
    }

    /**
     * Persisted form of one followed group; these fields are what Gson writes into the JSON.
     */
    public static class GroupedCheckItemsConfig {
        int categoryId;
        List<Integer> checkItemIdList = new ArrayList<>();

        boolean containCheckItem(int checkItemId) {
            return CollectionUtils.isEmpty(checkItemIdList) ?
                    false : checkItemIdList.contains(checkItemId);
        }

        List<CheckItem> getCheckItems() {
            final List<CheckItem> checkItemList = new ArrayList<>();
            // A negative category id or an empty id list resolves to no items.
            if (!CollectionUtils.isEmpty(checkItemIdList) && categoryId >= 0) {
                for (Integer checkItemId : checkItemIdList) {
                    CheckItem checkItem = CheckItemsManagerUtils.getCheckItem(categoryId, checkItemId);
                    if (checkItem != null) {
                        checkItemList.add(checkItem);
                    }
                }
            }
            return checkItemList;
        }
    }

    public static class GroupedCheckItemsListConfig {
        List<GroupedCheckItemsConfig> groupedCheckItemsConfigList = new ArrayList<>();

        void add(List<CheckItem> checkItems) {
            GroupedCheckItemsConfig config = new GroupedCheckItemsConfig();
            // The category is taken from the first item, so the list must be non-empty.
            config.categoryId = checkItems.get(0).getCategoryId();
            config.checkItemIdList = new ArrayList<>();
            for (CheckItem checkItem : checkItems) {
                config.checkItemIdList.add(checkItem.getId());
            }
            groupedCheckItemsConfigList.add(config);
        }

        void remove(List<CheckItem> checkItems) {
            if (CollectionUtils.isEmpty(checkItems)) {
                return;
            }
            GroupedCheckItemsConfig config = findExistConfig(checkItems);
            groupedCheckItemsConfigList.remove(config);
        }

        boolean isExist(List<CheckItem> checkItems) {
            GroupedCheckItemsConfig config = findExistConfig(checkItems);
            return config != null;
        }

        /**
         * Returns the first stored group of the same category that shares at least one item id
         * with the given items. For example, a stored group with ids 4 and 5 matches a query for
         * items 5 and 7.
         */
        GroupedCheckItemsConfig findExistConfig(List<CheckItem> checkItems) {
            int categoryId = checkItems.get(0).getCategoryId();
            for (GroupedCheckItemsConfig config : groupedCheckItemsConfigList) {
                if (config.categoryId != categoryId) {
                    continue;
                }
                for (CheckItem checkItem : checkItems) {
                    if (config.containCheckItem(checkItem.getId())) {
                        return config;
                    }
                }
            }
            return null;
        }

        List<List<CheckItem>> getGroupedCheckItemsList() {
            List<List<CheckItem>> groupedCheckItemsList = new ArrayList<>();
            for (GroupedCheckItemsConfig groupedCheckItemsConfig : groupedCheckItemsConfigList) {
                List<CheckItem> checkItems = groupedCheckItemsConfig.getCheckItems();
                // Groups whose ids all fail to resolve are omitted from the result but kept in
                // storage.
                if (CollectionUtils.isNotEmpty(checkItems)) {
                    groupedCheckItemsList.add(checkItems);
                }
            }
            return groupedCheckItemsList;
        }
    }
}
