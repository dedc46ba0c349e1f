/*
 * A category read from check_items.json together with its items; it finds an item by id and
 * arranges its chartable items into chart groups.
 */
package com.dallelio.checkitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckItemCategory extends CodeAndLabelSupport {

    private int id;

    /**
     * The field name matches the JSON key that Gson fills by reflection.
     */
    private List<CheckItem> check_items;

    public int getId() {
        return id;
    }

    public List<CheckItem> getCheck_items() {
        return check_items;
    }

    /**
     * Scans linearly and returns null when no item has the id.
     */
    public CheckItem getCheckItemById(int id) {
        for (CheckItem checkItem : check_items) {
            if (checkItem.getId() == id) {
                return checkItem;
            }
        }
        return null;
    }

    /**
     * The items that can be charted, in order, grouped by their group number, two at most a
     * group. Items without a group number stand alone.
     */
    public List<List<CheckItem>> getGroupedCheckItems() {
        List<List<CheckItem>> result = new ArrayList<List<CheckItem>>();
        Map<Integer, List<CheckItem>> groups = new HashMap<Integer, List<CheckItem>>();
        for (CheckItem checkItem : check_items) {
            if (!checkItem.canShowChart()) {
                continue;
            }
            // Group 0 never looks in the map, so each such item starts a list of its own.
            List<CheckItem> group = checkItem.group > 0 ? groups.get(checkItem.group) : null;
            // A full pair starts a new list that replaces the old one under the same key; for
            // chartable items A(1), B(0), C(1), D(1) the result is [A, C], [B], [D].
            if (group == null || group.size() >= 2) {
                group = new ArrayList<CheckItem>();
                groups.put(checkItem.group, group);
                result.add(group);
            }
            group.add(checkItem);
        }
        return result;
    }
}
