package com.dallelio.checkitem;

import com.dallelio.commons.StringUtils;

/**
 * The numerical check item.
 */
public class NumericalCheckItem extends CheckItem {

    private static final long serialVersionUID = 6506505182984381620L;

    /**
     * The min value of this property. If the {@code min_value == max_value},
     * then {@code min_value} and {@code max_value} were ignored.
     */
    private double min_value = Double.MIN_VALUE;

    /**
     * The max value of this property. If the {@code min_value == max_value},
     * then {@code min_value} and {@code max_value} were ignored.
     */
    private double max_value = Double.MIN_VALUE;

    /**
     * The default value of this property.
     */
    private double default_value;

    public double getMin_value() {
        return min_value;
    }

    /**
     * Both bounds start at Double.MIN_VALUE, the smallest positive double, so the range is ignored
     * until they differ. A max left at that value means no upper bound.
     */
    public void setMin_value(double min_value) {
        this.min_value = min_value;
    }

    public double getMax_value() {
        return max_value;
    }

    public void setMax_value(double max_value) {
        this.max_value = max_value;
    }

    public double getDefault_value() {
        return default_value;
    }

    public void setDefault_value(double default_value) {
        this.default_value = default_value;
    }

    @Override
    public String getDefaultStringValue() {
        // A default of 0 prints as "0.0".
        return Double.toString(default_value);
    }

    @Override
    public boolean canShowChart() {
        return true;
    }

    @Override
    public float convertValue(String value) {
        // Null or non-numeric input yields 0.
        float result = 0f;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
            // nothing to do.
        }
        return result;
    }

    @Override
    public String getHint() {
        String hint = super.getHint();
        // A non-blank hint from the superclass wins. Otherwise, with no range, the hint is just
        // the unit; min 4, max 6 and unit "x" give "4.0-6.0 x".
        if (!StringUtils.isNotBlank(hint)) {
            if (min_value == max_value) {
                hint = getUnit();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(min_value)
                        .append("-")
                        .append(max_value);
                if (StringUtils.isNotBlank(getUnit())) {
                    builder.append(" ").append(getUnit());
                }
                hint = builder.toString();
            }
        }
        return hint;
    }

    @Override
    public String findLabelByValue(float value) {
        return Float.toString(value);
    }

    @Override
    public boolean isNeedAlarm(String rawValue) {
        if (rawValue != null) {
            try {
                double dblValue = Double.parseDouble(rawValue);
                // Equal bounds mean there is no range, so there is no alarm and the superclass is
                // not consulted.
                if (getMin_value() == getMax_value()) {
                    return false;
                }
                // Bounds are inclusive: a value equal to either is in range and goes on to the
                // superclass check. Null or non-numeric input never alarms.
                if (dblValue < getMin_value()
                        || getMax_value() != Double.MIN_VALUE && dblValue > getMax_value()) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // rawValue无法转换为数字
                return false;
            }
            return super.isNeedAlarm(rawValue);
        }
        return false;
    }

}
