/*
 * A check item with free-text values that offers no chart, converts every value to 0 and gives an
 * empty label for any number. Its default string is the configured default, or an empty string
 * when that is null or blank.
 */
package com.dallelio.checkitem;

import com.dallelio.commons.StringUtils;

/**
 * The {@code String} check item.
 */
public class StringCheckItem extends CheckItem {

    /**
     * The default value of the this property.
     */
    private String default_value;

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    @Override
    public String getDefaultStringValue() {
        String defaultValue = "";
        if (StringUtils.isNotBlank(default_value)) {
            defaultValue = default_value;
        }
        return defaultValue;
    }

    @Override
    public boolean canShowChart() {
        return false;
    }

    @Override
    public float convertValue(String value) {
        return 0;
    }

    @Override
    public String findLabelByValue(float rawValue) {
        return "";
    }

}
