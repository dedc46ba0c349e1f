/*
 * Fetches articles from the content server, either as one article's detail or as a list from
 * category 1. It feeds lists to ArticleListFragment through the load and loadMore hooks. Both
 * requests carry the same two fixed parameters, _r and resign, alongside their own. onSuccess gets
 * the response data when the body parses and reports success. Otherwise onFailure gets the status
 * code with the raw body.
 */
package com.dallelio.health.service;

import android.content.Context;

import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;
import com.dallelio.health.fragment.ArticleListFragment;
import com.dallelio.remote.Article;
import com.dallelio.remote.ArticleDetail;
import com.dallelio.remote.ArticleDetailResult;
import com.dallelio.remote.ArticleListResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ArticleService implements ArticleListFragment.ArticleLoadService {

    public static final String ARTICLE_DETAIL_URL = "http://cms.app.example/api/open/article/detail.htm";
    public static final String ARTICLE_LIST_URL = "http://cms.app.example/api/open/article/list.htm";

    public void getDetail(final Context context, long articleId, final ArticleDetailCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // articleId selects the article whose detail is returned.
        params.put("articleId", articleId);
        params.put("_r", "hello.example");
        params.put("resign", "example-cms");

        HttpUtils.get(context, ARTICLE_DETAIL_URL, params, ArticleDetailResult.class, new HttpUtils.HttpCallBack<ArticleDetailResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleDetailResult response) {
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    // A body that parsed but is not a success still reports the HTTP status and
                    // the raw text, so callers see the server's own error.
                    callback.onFailure(statusCode, rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleDetailResult errorResponse) {
                callback.onFailure(statusCode, rawJsonData);
            }
        });
    }

    public void getArticleList(Context context, long articleId, int limit, final ArticleListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The list is always from category 1; articleId and limit are passed on as given.
        params.put("categoryId", 1);
        params.put("articleId", articleId);
        params.put("limit", limit);
        params.put("_r", "hello.example");
        params.put("resign", "example-cms");

        HttpUtils.get(context, ARTICLE_LIST_URL, params, ArticleListResult.class, new HttpUtils.HttpCallBack<ArticleListResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleListResult response) {
                if (response != null && response.isSuccess()) {
                    // An exception from getData or from the callback itself becomes onFailure with
                    // code 0 and the exception's message.
                    try {
                        callback.onSuccess(response.getData());
                    } catch (Exception e) {
                        callback.onFailure(0, e.getMessage());
                    }
                } else {
                    callback.onFailure(statusCode, rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleListResult errorResponse) {
                callback.onFailure(statusCode, rawJsonData);
            }
        });
    }

    @Override
    public void loadMore(final Context context, Params inputParams, final AbsListFragment.LoadCallback<Article> callback) {
        // Missing parameters default to articleId 0 and limit 20.
        long articleId = inputParams.get("articleId", 0L);
        int limit = inputParams.get("limit", 20);
        getArticleList(context, articleId, limit, new ArticleListCallback() {
            @Override
            public void onSuccess(List<Article> articleList) {
                // Each list is reported with a new DefaultParams.create() object; this service
                // passes back no paging state of its own.
                callback.onSuccess(articleList, DefaultParams.create());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The status code and body are dropped; the fragment only learns that loading
                // failed.
                callback.onFailure();
            }
        });
    }

    @Override
    public void load(final Context context, Params inputParams, final AbsListFragment.LoadCallback<Article> callback) {
        // A first load sends the same request as loadMore, using whatever articleId and limit
        // inputParams carry.
        loadMore(context, inputParams, callback);
    }

    public interface ArticleListCallback {
        void onSuccess(List<Article> response);

        /**
         * rawJsonData is the raw response text, or an exception message with code 0.
         */
        void onFailure(int statusCode, String rawJsonData);

    }

    public interface ArticleDetailCallback {
        void onSuccess(ArticleDetail response);

        void onFailure(int statusCode, String rawJsonData);
    }
}
