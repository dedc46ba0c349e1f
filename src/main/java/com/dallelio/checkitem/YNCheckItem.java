/*
 * A selection check item with six fixed grades, N through ++++, whose option index also serves as
 * the chart value and the alarm level. The value, label and alarm methods all rely on
 * findOptionIndexByValue to turn free text into an index.
 */
package com.dallelio.checkitem;

import com.dallelio.commons.StringUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

public class YNCheckItem extends SelectionCheckItem {

    /**
     * Matches a string made only of one or more plus signs.
     */
    private static Pattern pattern = Pattern.compile("\\++");

    public YNCheckItem() {
        setOptions(Arrays.asList(  //
                new Option("N", "N"),  //
                new Option("+-", "+-"),  //
                new Option("+", "+"),  //
                new Option("++", "++"),  //
                new Option("+++", "+++"),  //
                new Option("++++", "++++")));
    }

    @Override
    public int findOptionIndexByValue(String optionValue) {
        if (optionValue != null) {
            // 去除左右空白字符
            optionValue = StringUtils.trim(optionValue);
            int i = 0;
            for (i = 0; i < getOptions().size(); i++) {
                Option opt = getOptions().get(i);
                if (optionValue.equals(opt.getValue())) {
                    return i;
                }
            }
            // After the exact matches, text containing 阴 or starting with N maps to index 0.
            if (optionValue.contains("阴") || optionValue.startsWith("N")) {
                return 0;
            } else if (pattern.matcher(optionValue).matches()) {
                // Runs of one to four plus signs already matched exactly, so this branch sees five
                // or more, e.g. "+++++" gives 5, the last option.
                i = optionValue.length();
                // clamp to the last option index
                return i >= 5 ? 5 : i + 1;
            } else if (optionValue.contains("阳") || optionValue.startsWith("Y")) {
                // Text containing 阳 or starting with Y maps to index 2, the "+" option.
                return 2;
            } else if (optionValue.equals("+-")) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public boolean canShowChart() {
        return true;
    }

    @Override
    public float convertValue(String value) {
        return findOptionIndexByValue(value);
    }

    @Override
    public String findLabelByValue(float rawValue) {
        // The value is truncated to an index, so it must lie between 0 and 5.
        int index = (int) rawValue;
        return getOptions().get(index).getLabel();
    }

    @Override
    public String findLabelByValue(String rawValue) {
        int index = findOptionIndexByValue(rawValue);
        return getOptions().get(index).getLabel();
    }

    @Override
    public boolean isNeedAlarm(String rawValue) {
        int index = findOptionIndexByValue(rawValue);
        // Any grade above N, including "+-", raises an alarm. Null or unrecognized text maps to 0
        // and raises none.
        return index > 0;
    }

}
