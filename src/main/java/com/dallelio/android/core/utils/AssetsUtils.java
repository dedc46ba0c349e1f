/*
 * Reads a JSON asset at the given path and converts it with Gson into an object of the caller's
 * reflective type. Any failure is rethrown as an unchecked exception that wraps the cause.
 */
package com.dallelio.android.core.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.dallelio.commons.FileUtils;
import com.dallelio.commons.IOUtils;

import java.io.InputStream;
import java.lang.reflect.Type;

public class AssetsUtils {

    public static <T> T parseList(Context context, String path, Type type) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            Gson gson = new Gson();
            String content = FileUtils.toString(in);
            return gson.<T>fromJson(content, type);
        } catch (Exception e) {
            throw new RuntimeException("", e);
        } finally {
            // This runs whether parsing succeeded or threw, so the asset stream does not stay
            // open.
            IOUtils.close(in);
        }
    }

}
