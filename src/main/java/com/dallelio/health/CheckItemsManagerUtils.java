/*
 * Holds one process-wide CheckItemsManager, parsed from the check_items.json asset, with
 * translations loaded from every file in the i18n asset folder. init must run before any getter,
 * because the getters use the static field directly. Parse and I/O failures during init are
 * rethrown as RuntimeException.
 */
package com.dallelio.health;

import android.content.Context;
import android.content.res.AssetManager;

import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.checkitem.CheckItemsManager;
import com.dallelio.checkitem.I18nManager;
import com.dallelio.commons.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckItemsManagerUtils {

    private static CheckItemsManager checkItemsManager;

    public static List<CheckItemCategory> getCategories(){
        return checkItemsManager.getCategories();
    }

    public static CheckItemCategory getCategory(int categoryId){
        return checkItemsManager.getCategoryById(categoryId);
    }

    public static CheckItem getCheckItem(int categoryId, int checkItemId){
        // The category lookup has to succeed first; an unknown category id leaves nothing to call
        // getCheckItemById on.
        return checkItemsManager.getCategoryById(categoryId).getCheckItemById(checkItemId);
    }

    public static void init(Context context) {
        initCheckItemsManager(context);
    }

    private static void initCheckItemsManager(Context context) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("check_items.json");
            // The manager is assigned before the i18n step, so if loading translations fails the
            // field already holds a manager without an I18nManager.
            checkItemsManager = CheckItemsManager.parse(stream);
            I18nManager i18nManager = initI18nManager(context);
            checkItemsManager.setI18nManager(i18nManager);
        } catch (Exception e){
            throw new RuntimeException("", e);
        } finally {
            // The asset stream is closed whether parsing succeeded or failed.
            IOUtils.close(stream);
        }
    }

    public static I18nManager initI18nManager(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        Map<String, InputStream> streams = new HashMap<String, InputStream>();
        try {
            String[] files = assetManager.list("i18n");
            for (String file : files) {
                InputStream is = assetManager.open("i18n/" + file);
                // The map key is the file name up to its first dot, so zh_CN.json becomes zh_CN. A
                // name with no dot makes indexOf return -1, and substring then throws.
                streams.put(file.substring(0, file.indexOf(".")), is );
            }
            // The fallback locale comes from the default_locale string resource, so it follows the
            // app's resource configuration.
            return I18nManager.parse(streams, context.getString(R.string.default_locale));
        } finally {
            // Every stream opened in the loop is closed after parsing, including when parsing
            // throws.
            IOUtils.close(streams.values());
        }
    }
}
