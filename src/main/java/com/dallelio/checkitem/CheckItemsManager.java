/*
 * Reads check_items.json with a Gson that picks each item's subclass from its "type" field, then
 * links every item back to its category. After parsing, setI18nManager passes one I18nManager to
 * every category and item. Lookups by id scan the list. The stream is read as UTF-8 and left open
 * for the caller to close.
 */
package com.dallelio.checkitem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Holds the categories read from check_items.json: a JSON array of categories, each with its
 * check_items, whose "type" is numerical, string, yn or selection.
 */
public class CheckItemsManager {

    private List<CheckItemCategory> categories;

    public static CheckItemsManager parse(InputStream in) {
        // The adapter is registered for CheckItem itself, so deserializing a concrete subclass
        // uses Gson's reflective adapter and does not loop back here.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CheckItem.class, new JsonDeserializer<CheckItem>() {
                    @Override
                    public CheckItem deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) {
                        // Every item must carry a "type" field; without it get returns null and
                        // getAsString throws.
                        String type = json.getAsJsonObject().get("type").getAsString();
                        Class<? extends CheckItem> itemClass;
                        if ("string".equals(type)) {
                            itemClass = StringCheckItem.class;
                        } else if ("yn".equals(type)) {
                            itemClass = YNCheckItem.class;
                        } else if ("selection".equals(type)) {
                            itemClass = SelectionCheckItem.class;
                        } else {
                            // "numerical" and any unrecognised type both become
                            // NumericalCheckItem.
                            itemClass = NumericalCheckItem.class;
                        }
                        return context.deserialize(json, itemClass);
                    }
                })
                .create();
        CheckItemsManager manager = new CheckItemsManager();
        // UTF-8 is named explicitly, so the device's default charset does not matter.
        manager.categories = gson.fromJson(new InputStreamReader(in, Charset.forName("UTF-8")),
                new TypeToken<List<CheckItemCategory>>() {
                }.getType());
        for (CheckItemCategory category : manager.categories) {
            for (CheckItem checkItem : category.getCheck_items()) {
                // setCategory also overwrites categoryId from the category, so the two agree after
                // parsing.
                checkItem.setCategory(category);
            }
        }
        return manager;
    }

    public List<CheckItemCategory> getCategories() {
        return categories;
    }

    /**
     * Returns null when no category has the id.
     */
    public CheckItemCategory getCategoryById(int id) {
        for (CheckItemCategory category : categories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Runs only after parse has filled categories; SelectionCheckItem also passes the manager on
     * to its options.
     */
    public void setI18nManager(I18nManager i18nManager) {
        for (CheckItemCategory category : categories) {
            category.setI18nManager(i18nManager);
            for (CheckItem checkItem : category.getCheck_items()) {
                checkItem.setI18nManager(i18nManager);
            }
        }
    }
}
