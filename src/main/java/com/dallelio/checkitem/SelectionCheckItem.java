package com.dallelio.checkitem;

import java.util.List;

/**
 * An item whose value is one of its options. The chart value of a selection is its option's index.
 */
public class SelectionCheckItem extends CheckItem {

    private List<Option> options;

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /**
     * An unknown value gives 0, the first option.
     */
    public int findOptionIndexByValue(String optionValue) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getValue().equals(optionValue)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String getDefaultStringValue() {
        return options.get(0).getValue();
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
    public String findLabelByValue(float value) {
        return options.get((int) value).getLabel();
    }

    @Override
    public String findLabelByValue(String value) {
        return options.get(findOptionIndexByValue(value)).getLabel();
    }

    @Override
    public void setI18nManager(I18nManager i18nManager) {
        super.setI18nManager(i18nManager);
        for (Option option : options) {
            option.setI18nManager(i18nManager);
        }
    }

    /**
     * The value is the code; the label is translated like any other label.
     */
    public static class Option extends CodeAndLabelSupport {

        public Option(String value, String label) {
            setCode(value);
            setLabel(label);
        }

        public String getValue() {
            return getCode();
        }

        @Override
        public String toString() {
            return getLabel();
        }
    }
}
