/*
 * Indexes enabled reminders by time of day. A multimap links each RemindTime to its reminders, and
 * a list holds the distinct times sorted by minute of day. All indexing happens in the
 * constructor, so later changes to the passed list are not reflected. Callers can look up the
 * reminders due at a given minute, or find the next upcoming time after now, wrapping to the
 * earliest time.
 */
package com.dallelio.health;

import com.google.common.collect.HashMultimap;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.health.model.Remind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class RemindHelper {
    /**
     * Holds only reminders whose isRemind() is true; a reminder with several times appears under
     * each of them. Lookups build a new RemindTime, so they match only through RemindTime's equals
     * and hashCode.
     */
    private HashMultimap<Remind.RemindTime, Remind> remindTimeMap = HashMultimap.create();
    private List<Remind.RemindTime> remindTimeList;
    private final List<Remind> remindList;

    public RemindHelper(List<Remind> remindList) {
        this.remindList = remindList;
        init();
    }

    private void init() {
        for (Remind remind : remindList) {
            if (remind.isRemind()) {
                for (Remind.RemindTime remindTime : remind.getRemindTimeList()) {
                    remindTimeMap.put(remindTime, remind);
                }
            }
        }
        remindTimeList = new ArrayList<Remind.RemindTime>(remindTimeMap.keySet());
        Collections.sort(remindTimeList, new Comparator<Remind.RemindTime>() {
            @Override
            public int compare(Remind.RemindTime t1, Remind.RemindTime t2) {
                // Clamps the minute difference to -1, 0 or 1, so equal minute counts compare as
                // equal.
                int result = t1.getMinutes() - t2.getMinutes();
                return result > 0 ? 1 : (result < 0 ? -1 : 0);
            }
        });
    }

    public HashMultimap<Remind.RemindTime, Remind> getRemindTimeMap() {
        return remindTimeMap;
    }

    /**
     * Guava's HashMultimap.get returns an empty set, not null, when no enabled reminder is at that
     * minute.
     */
    public Set<Remind> getRemindList(int remindMinutes) {
        Remind.RemindTime remindTime = new Remind.RemindTime(remindMinutes);
        return remindTimeMap.get(remindTime);
    }

    /**
     * Example: with times 480 and 1200, at 09:30 (570) i stops at 1, giving 1200. At 21:00 (1260)
     * i reaches 2, equal to the size, so it wraps to 480. A time equal to now counts as passed.
     * With no times, the returned object has null fields and isInvalid() is true.
     */
    public LatestReminds getLatestRemind() {
        if (!CollectionUtils.isEmpty(remindTimeList)) {
            Calendar instance = Calendar.getInstance();
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            int minutes = hour * 60 + minute;
            int i = 0;
            for (Remind.RemindTime remindTime : remindTimeList) {
                if (minutes < remindTime.getMinutes()) {
                    break;
                }
                i++;
            }
            Remind.RemindTime remindTime;
            if (i < remindTimeList.size()) {
                remindTime = remindTimeList.get(i);
            } else {
                remindTime = remindTimeList.get(0);
            }
            Set<Remind> reminds = remindTimeMap.get(remindTime);
            return new LatestReminds(remindTime, reminds);
        }
        return new LatestReminds();
    }

    public static class LatestReminds {
        public Remind.RemindTime remindTime;
        public Set<Remind> reminds;

        public LatestReminds(Remind.RemindTime remindTime, Set<Remind> reminds) {
            this.remindTime = remindTime;
            this.reminds = reminds;
        }

        public LatestReminds() {
        }

        public boolean isInvalid() {
            return remindTime == null || CollectionUtils.isEmpty(reminds);
        }

        /**
         * Requires reminds to be non-null, so call it only when isInvalid() is false. Names are
         * joined with a full-width comma.
         */
        public String getRemindListString() {
            StringBuffer sb = new StringBuffer();
            for (Remind remind : reminds) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append(remind.getName());
            }
            return sb.toString();
        }
    }
}
