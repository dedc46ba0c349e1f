/*
 * Lists articles with pull-to-refresh and load-more, using ArticleService for both loads and
 * building the request parameters itself. A fresh load asks for 20 articles; a load-more also
 * passes the id of the last article currently shown as articleId, so the service can continue from
 * there. Tapping an article opens ArticleDetailActivity with its id and title.
 */
package com.dallelio.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallelio.android.core.AbsAdapter;
import com.dallelio.android.core.LoadMoreAdaptable;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.android.core.fragment.LoadMoreListFragmentSupport;
import com.dallelio.android.core.fragment.PullAndLoadListFragment;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.commons.Params;
import com.dallelio.health.ArticleBinderUtils;
import com.dallelio.health.R;
import com.dallelio.health.activity.ArticleDetailActivity;
import com.dallelio.health.service.ArticleService;
import com.dallelio.remote.Article;

import java.util.List;

public class ArticleListFragment extends PullAndLoadListFragment<Article, ArticleListFragment.ArticleAdapter>{


    public static ArticleListFragment createInstance() {
        return new ArticleListFragment();
    }

    public static interface ArticleLoadService extends LoadMoreListFragmentSupport.LoadMoreService<Article>{}
    /**
     * One service instance serves every load for this fragment; getLoadMoreService hands it to the
     * base class.
     */
    private ArticleService articleService = new ArticleService();

    @Override
    protected ArticleAdapter createListAdapter(List<Article> dataList) {
        return new ArticleAdapter(getBaseContext(), dataList);
    }

    @Override
    public LoadMoreListFragmentSupport.LoadMoreService<Article> getLoadMoreService() {
        return articleService;
    }

    @Override
    protected Params createLoadMoreInputParams() {
        Params inputParams = super.createLoadMoreInputParams();
        // Paging cursor: with 20 articles shown, the one at index 19 supplies articleId; with none
        // shown it stays 0.
        int listCount = getAdapter().getCount();
        long articleId = 0;
        if (listCount > 0) {
            Article article = getAdapter().get(listCount - 1);
            articleId = article.getId();
        }
        inputParams.put("articleId", articleId);
        inputParams.put("limit", 20);
        return inputParams;
    }

    @Override
    protected Params createLoadInputParams() {
        Params inputParams = super.createLoadInputParams();
        inputParams.put("limit", 20);
        return inputParams;
    }

    @Override
    protected void emptyTextViewOnClick() {
        // Tapping the empty view retries the initial load.
        this.load();
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id, Article article) {
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        intent.putExtra("articleId", article.getId());
        intent.putExtra("articleTitle", article.getTitle());
        startActivity(intent);
    }

    @Override
    protected void onLoadMoreSuccess(List<Article> dataList, Params outputParams) {
        // The base class handles the page first; an empty page then also shows a short toast
        // saying there are no more articles.
        super.onLoadMoreSuccess(dataList, outputParams);
        if (CollectionUtils.isEmpty(dataList)) {
            Toast.makeText(getBaseContext(), "没有更多文章", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rows use fragment_kb_list_item and are filled by ArticleBinderUtils from the article at each
     * position.
     */
    class ArticleAdapter extends AbsAdapter<Article> implements LoadMoreAdaptable<Article> {

        public ArticleAdapter(Context context, List<Article> data) {
            super(context, R.layout.fragment_kb_list_item, data);
        }

        @Override
        protected void bindView(int position, View v) {
            Article article = get(position);
            ArticleBinderUtils.bind(v, article);
        }
    }

    @Override
    protected AbsListFragment.LoadState getLoadState() {
        return AbsListFragment.LoadState.ViewCreated;
    }
}
