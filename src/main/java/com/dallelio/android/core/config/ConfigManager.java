/*
 * Wraps one private SharedPreferences file: typed getters read values, and an Editor batches
 * writes until its commit. Strings, booleans, ints, floats and longs are stored natively. Any
 * other object is stored as its Gson JSON string and read back with get and its class.
 */
package com.dallelio.android.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * A named SharedPreferences store. Values other than strings and numbers are kept as JSON.
 */
public class ConfigManager {

    private final SharedPreferences preferences;

    public ConfigManager(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T get(String key, Class<T> type) {
        // A missing key gives a null string, which Gson parses to null; a key stored natively
        // rather than as a string makes getString throw ClassCastException.
        return new Gson().fromJson(preferences.getString(key, null), type);
    }

    public void clear() {
        // commit writes synchronously on the calling thread.
        preferences.edit().clear().commit();
    }

    public Editor editor() {
        // Each call wraps a fresh editor, and nothing it holds is saved until its commit.
        return new Editor(preferences.edit());
    }

    public static class Editor {

        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * Only the boxed types listed are stored natively; a Double such as 1.5 falls through to
         * JSON and is stored as the string "1.5", so it must be read with get(key, Double.class),
         * not getFloat.
         */
        public Editor put(String key, Object value) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, new Gson().toJson(value));
            }
            // Returns itself so puts can be chained before commit.
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded.
            return editor.commit();
        }
    }
}
