package com.dallelio.checkitem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallelio.commons.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class I18nManager implements Serializable {
    private static final long serialVersionUID = -4392918058968684516L;

    /**
     * The i18n items map. The key is locale. The value of the map is
     * label pattern map. The key of the label pattern map is pattern key. The
     * value of the map is label value.
     */
    private Map<String, Map<String, String>> items;

    /**
     * The locale whose items are used when neither the full default locale
     * nor its language has items.
     */
    private String default_locale;

    public I18nManager(Map<String, Map<String, String>> items, String default_locale) {
        this.items = items;
        this.default_locale = default_locale;
    }

    public Map<String, Map<String, String>> getItems() {
        return items;
    }

    public String getDefault_locale() {
        return default_locale;
    }

    public void setItems(Map<String, Map<String, String>> items) {
        this.items = items;
    }

    public void setDefault_locale(String default_locale) {
        this.default_locale = default_locale;
    }

    /**
     * Lookup order is the full locale string such as "zh_CN", then its language "zh", then
     * default_locale. A missing or blank translation returns key itself. items must not be null.
     */
    public String getLabel(String key) {
        Locale locale = Locale.getDefault();
        Map<String, String> localeItems = items.get(locale.toString());
        if (localeItems == null) {
            localeItems = items.get(locale.getLanguage());
        }
        if (localeItems == null) {
            localeItems = items.get(default_locale);
        }
        String value = null;
        if (localeItems != null) {
            value = localeItems.get(key);
        }
        if (StringUtils.isBlank(value)) {
            value = key;
        }
        return value;
    }

    /**
     * Parse the InputStreams, which point to i18n files. And return
     * the instance of I18nManager
     *
     * @param streams The map of locale to InputStream.
     * @param default_locale Default locale value.
     * @return The instance of I18nManager.
     * @see I18nManager
     */
    public static I18nManager parse(
            Map<String, InputStream> streams,
            String default_locale) {
        Map<String, Map<String, String>> result
                = new HashMap<String, Map<String, String>>();
        // Each stream must hold one flat JSON object of string values. It is read with the
        // platform default charset and left open for the caller to close.
        for (Map.Entry<String, InputStream> e : streams.entrySet()) {
            InputStream in = e.getValue();
            Map<String, String> map = new Gson().fromJson(new InputStreamReader(in),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            // The key is the locale name matched by getLabel, such as "zh_CN" or "en". A later
            // stream never overwrites an earlier one, since map keys are unique.
            result.put(e.getKey(), map);
        }
        return new I18nManager(result, default_locale);
    }

}
