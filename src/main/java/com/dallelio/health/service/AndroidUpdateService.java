/*
 * Asks the server for the newest app version code. It calls canUpdateCallback with that version
 * and its message only when the version is higher than the installed one.
 */
package com.dallelio.health.service;

import android.content.Context;

import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.android.core.utils.SystemUtils;

import org.apache.http.Header;

public class AndroidUpdateService {

    public static final String METHOD_GET_ANDROID_VERSION = "http://api.app.example/util/get_android_version/";

    public void checkUpdate(final Context context, final UpdateCallback callback) {
        HttpUtils.get(context, METHOD_GET_ANDROID_VERSION, null, Result.class, new HttpUtils.HttpCallBack<Result>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Result response) {
                // An equal or lower version, a null body and network failures all stay silent, and
                // the callback is never called.
                if (response != null && response.version > SystemUtils.getVersionCode(context)) {
                    callback.canUpdateCallback(response.version, response.message);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Result errorResponse) {

            }
        });
    }

    public interface UpdateCallback {
        void canUpdateCallback(int version, String message);
    }

    /**
     * version is compared as an integer version code, and message is passed on as given.
     */
    public static class Result {
        public int version;
        public String message;
    }
}
