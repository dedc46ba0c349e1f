/*
 * Sends GET requests with query parameters and maps the response text into the caller's result
 * class. Each call resets the shared client's cookie store, turns the params into strings and
 * parses a successful response with the shared Gson. A parse error goes to the callback's
 * onFailure with the response's own status code. A transport or HTTP failure goes there too, with
 * no parsed body.
 */
package com.dallelio.android.core.restful;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dallelio.remote.RemoteServiceSupport;

import java.util.Date;
import java.util.Map;

import org.apache.http.Header;

/**
 * GET requests through one AsyncHttpClient whose cookies are kept in a PersistentCookieStore, so a
 * login session lasts until the store is cleared. JSON answers are parsed with Gson, dates read as
 * epoch milliseconds.
 */
public class HttpUtils {

    /**
     * One client serves every call, so settings made on it apply to all requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The registered adapter reads and writes Date values as epoch milliseconds.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new RemoteServiceSupport.DateJsonSerializer())
            .create();

    public static <T> void get(Context context,
                               String url,
                               Map<String, Object> params,
                               final Class<T> resultClass,
                               final HttpCallBack<T> callBack) {
        // A new store reads the cookies saved so far, including a clear() made elsewhere.
        client.setCookieStore(new PersistentCookieStore(context));
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values pass through String.valueOf, so 3 becomes "3" and a null value becomes
                // the text "null".
                requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        client.get(context, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                T response;
                try {
                    response = gson.fromJson(responseString, resultClass);
                } catch (Exception e) {
                    callBack.onFailure(statusCode, headers, e, responseString, null);
                    return;
                }
                // Called outside the try, so an exception thrown by the caller's handler is not
                // reported as a parse failure.
                callBack.onSuccess(statusCode, headers, responseString, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No error body is parsed here, so errorResponse is always null.
                callBack.onFailure(statusCode, headers, throwable, responseString, null);
            }
        });
    }

    public interface HttpCallBack<T> {
        void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response);

        void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse);
    }
}
