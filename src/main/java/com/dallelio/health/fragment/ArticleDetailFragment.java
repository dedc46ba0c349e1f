/*
 * Shows one article's HTML body in a WebView, fetched by id through ArticleService as soon as the
 * view is created. A progress dialog is shown while loading; success hides the error text and
 * shows the page, failure does the reverse, and tapping the error text repeats the same request.
 */
package com.dallelio.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.android.core.utils.HtmlUtils;
import com.dallelio.health.R;
import com.dallelio.health.service.ArticleService;
import com.dallelio.remote.ArticleDetail;

public class ArticleDetailFragment extends BaseFragment {

    public static final String ARTICLE_ID = "articleId";

    private WebView webView;
    private TextView errorTextView;

    /**
     * The id travels in the arguments bundle, which the system keeps when it recreates the
     * fragment; loadArticleDetail reads it back on every load.
     */
    public static ArticleDetailFragment createInstance(long articleId) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = findView(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        errorTextView = findView(R.id.errorTextView);

        errorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadArticleDetail();
            }
        });
        loadArticleDetail();
    }

    private void loadArticleDetail() {
        // An absent argument gives 0, which is still sent to the service.
        long articleId = getArguments().getLong(ARTICLE_ID, 0);
        showProgressDialog();
        final ArticleService articleService = new ArticleService();
        // Both callbacks dismiss the dialog opened just above, so each load pairs one show with
        // one dismiss.
        articleService.getDetail(getBaseContext(), articleId, new ArticleService.ArticleDetailCallback() {
            @Override
            public void onSuccess(ArticleDetail articleDetail) {
                setArticleDetail(articleDetail);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgressDialog();
                setError();
            }
        });
    }

    private void setArticleDetail(ArticleDetail articleDetail) {
        errorTextView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The body passes through HtmlUtils.processImage with this WebView first, then loads as
        // text/html in UTF-8, matching the default encoding set in onViewCreated.
        webView.loadDataWithBaseURL("", HtmlUtils.processImage(getActivity(), webView, articleDetail.getContent()), "text/html", "UTF-8", null);
    }

    private void setError() {
        errorTextView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }
}
