/*
 * Holds a code that identifies an item and an optional label for display. getLabel uses the code
 * when the label is blank, then translates the result through the I18nManager if one is set.
 */
package com.dallelio.checkitem;

import com.dallelio.commons.StringUtils;

import java.io.Serializable;

/**
 * The class which use {@code code} to identify some {@code Object}. And use
 * {@code label} to display.
 */
public abstract class CodeAndLabelSupport implements Serializable {

    private static final long serialVersionUID = -6707561790358438887L;

    private String code;

    private String label;

    /**
     * When this is null, getLabel returns the label or code untranslated.
     */
    protected I18nManager i18nManager;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        String trueLabel;
        if (StringUtils.isBlank(label)) {
            trueLabel = code;
        } else {
            trueLabel = label;
        }
        if (i18nManager != null) {
            trueLabel = i18nManager.getLabel(trueLabel);
        }
        return trueLabel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setI18nManager(I18nManager i18nManager) {
        this.i18nManager = i18nManager;
    }
}
