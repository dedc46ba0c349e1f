/*
 * Fetches a short text from a remote JSON endpoint, parses it into WarmPrompt, and hands only its
 * words field to the caller's callback, reporting every other outcome as a failure without detail.
 */
package com.dallelio.health.service;

import android.content.Context;

import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.commons.StringUtils;

import org.apache.http.Header;

/**
 * Get the warm prompt from a remote service.
 */
public class WarmPromptService {

    public static interface WarmPromptCallback {
        void onSuccess(String warmPrompt);
        void onFailure();
    }

    /**
     * Shape of the JSON reply; only words is read in this class.
     */
    public static class WarmPrompt {
        String id;
        String from;
        String words;
        String day;
        String time;
    }

    public void getWarmPrompt(Context context, final WarmPromptCallback callback) {

        // No extra parameters are passed; the whole query is already in the URL.
        HttpUtils.get(context,
                "http://hello.api.235dns.com/api.php?code=json&key=YOUR_API_KEY",
                null,
                WarmPrompt.class,
                new HttpUtils.HttpCallBack<WarmPrompt>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WarmPrompt response) {
                        // A missing, empty or whitespace-only words value counts as failure, so
                        // onSuccess never receives blank text.
                        if (response != null && StringUtils.isNotBlank(response.words)) {
                            callback.onSuccess(response.words);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, WarmPrompt errorResponse) {
                        callback.onFailure();
                    }
                });
    }
}
