package com.dallelio.health.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A named reminder with its times of day. A new one is switched on and has no times.
 */
public class Remind implements Serializable {

    private long id;

    private String name;

    private String uniqueId;

    private boolean isRemind = true;

    private Date createTime;

    private Date updateTime;

    private List<RemindTime> remindTimeList = new ArrayList<RemindTime>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setIsRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public List<RemindTime> getRemindTimeList() {
        return remindTimeList;
    }

    public void setRemindTimeList(List<RemindTime> remindTimeList) {
        this.remindTimeList = remindTimeList;
    }

    /**
     * A time already in the list is not added again.
     */
    public void addTime(RemindTime remindTime) {
        if (!remindTimeList.contains(remindTime)) {
            remindTimeList.add(remindTime);
        }
    }

    /**
     * A time of day, equal to another of the same minute of the day.
     */
    public static class RemindTime implements Serializable {

        public int hour;

        public int minute;

        public RemindTime(int minutes) {
            this(minutes / 60, minutes % 60);
        }

        public RemindTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        public int getMinutes() {
            return hour * 60 + minute;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RemindTime && ((RemindTime) o).getMinutes() == getMinutes();
        }

        @Override
        public int hashCode() {
            return getMinutes();
        }

        @Override
        public String toString() {
            return String.format("%02d:%02d", hour, minute);
        }
    }
}
