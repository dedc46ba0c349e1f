package com.dallelio.checkitem;

/**
 * One item of a check category. The "type" of an item in check_items.json names its subclass.
 */
public abstract class CheckItem extends CodeAndLabelSupport {

    private int id;

    private int categoryId;

    private String unit;

    private String hint;

    /**
     * Items of a category with the same group number share one chart, two at most. 0 means the
     * item is charted alone.
     */
    int group;

    private CheckItemCategory category;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public CheckItemCategory getCategory() {
        return category;
    }

    void setCategory(CheckItemCategory category) {
        this.category = category;
        this.categoryId = category.getId();
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public String getHint() {
        return hint;
    }

    public abstract String getDefaultStringValue();

    public abstract boolean canShowChart();

    public abstract float convertValue(String value);

    public abstract String findLabelByValue(float value);

    public String findLabelByValue(String value) {
        return value;
    }

    public boolean isNeedAlarm(String value) {
        return false;
    }
}
