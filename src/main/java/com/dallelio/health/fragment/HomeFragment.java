/*
 * Home screen list. The click handler treats row 0 as the reminders entry, row 1 as an Article and
 * each later row as the LineData of the check-item group at position minus 2. onResume rebuilds
 * the adapter each time from the followed groups, their chart data, the latest reminders and a
 * cached article, then asks ArticleService for the newest article and caches it under "article" in
 * remember. onStart fills the greeting from WarmPromptService, caching each success under
 * "warmPrompt" and showing the cached or default text on failure.
 */
package com.dallelio.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.health.CheckRecordLineDataListService;
import com.dallelio.health.HomeFragmentAdapter;
import com.dallelio.health.R;
import com.dallelio.health.RemindHelper;
import com.dallelio.health.activity.ArticleDetailActivity;
import com.dallelio.health.activity.CheckRecordEditActivity;
import com.dallelio.health.activity.LineChartActivity;
import com.dallelio.health.activity.RemindListActivity;
import com.dallelio.health.model.Remind;
import com.dallelio.health.service.ArticleService;
import com.dallelio.health.service.WarmPromptService;
import com.dallelio.remote.Article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment {

	/**
	 * Supplies the followed check items already split into groups. Each inner list is passed whole
	 * to the chart screen, or its first item's category is passed to the entry screen.
	 */
	public static interface FollowedGroupedCheckItemListService {
		List<List<CheckItem>> getGroupedCheckItemList(Context context);
	}

	private List<List<CheckItem>> canShowGroupedCheckItems = new ArrayList<List<CheckItem>>();
	/**
	 * Replaced on every resume. The click handler indexes it with position minus 2, so its order
	 * must match the LineData list given to the adapter.
	 */
	private List<List<CheckItem>> groupedCheckItems;
	private TextView warmPromptTextView;
	private ListView lineChartListView;
    private HomeFragmentAdapter listAdapter;

    private FollowedGroupedCheckItemListService followedGroupedCheckItemListService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		followedGroupedCheckItemListService = getService(FollowedGroupedCheckItemListService.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		warmPromptTextView = findView(R.id.warmPromptTextView);
		lineChartListView = findView(R.id.lineChartListView);
		lineChartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {

			    // Example: position 4 reads group 2 together with the LineData at adapter position
			    // 4.
			    if(position == 0) {
					startActivity(new Intent(HomeFragment.this.getBaseContext(), RemindListActivity.class));
			    } else if(position == 1) {
					Article article = (Article) listAdapter.getItem(position);
					if(null != article) {
						Intent intent = new Intent(HomeFragment.this.getBaseContext(), ArticleDetailActivity.class);
						intent.putExtra("articleId", article.getId());
						intent.putExtra("articleTitle", article.getTitle());
						startActivity(intent);
					}

                } else {
					List<CheckItem> groupedCheckItems = HomeFragment.this.groupedCheckItems
							.get(position - 2);
					LineData lineData = (LineData) listAdapter.getItem(position);

					// A chart with at least one y value opens LineChartActivity with the whole
					// group. An empty chart instead opens CheckRecordEditActivity for the category
					// of the group's first item.
					if (lineData.getYValCount() > 0) {
						Intent intent = new Intent(HomeFragment.this.getBaseContext(), LineChartActivity.class);
						intent.putExtra("checkItems",
								(Serializable) groupedCheckItems);
						startActivity(intent);
					} else {
					// 没有数据时进入录入页面
					CheckItemCategory category = groupedCheckItems.get(0)
							.getCategory();
					Intent intent = new Intent(HomeFragment.this.getActivity()
							.getBaseContext(), CheckRecordEditActivity.class);
					intent.putExtra("category", category);
					startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Read before the request starts, so the failure callback can show the last saved
		// greeting, or the default text when none was ever saved.
		final String warmPrompt = remember.getString("warmPrompt",
				"今天累不累？停下来听首歌吧。");
		new WarmPromptService().getWarmPrompt(getBaseContext(),
				new WarmPromptService.WarmPromptCallback() {

					@Override
					public void onSuccess(String words) {
						warmPromptTextView.setText(words);
						// Only a successful response overwrites the cached greeting.
						remember.editor().put("warmPrompt", words).commit();
					}

					@Override
					public void onFailure() {
						warmPromptTextView.setText(warmPrompt);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		canShowGroupedCheckItems.clear();
		// Groups, chart data and reminders are queried again on every resume, so the list reflects
		// current data each time the fragment returns to the foreground.
		groupedCheckItems = followedGroupedCheckItemListService
				.getGroupedCheckItemList(getActivity().getBaseContext());
		List<LineData> lineDataList = getService(
				CheckRecordLineDataListService.class).getLineDataList(
				getBaseContext(), groupedCheckItems);

		RemindListFragment.RemindListService remindListService =
				getService(RemindListFragment.RemindListService.class);

		List<Remind> remindList = remindListService.getRemindList(getBaseContext());
		RemindHelper remindHelper = new RemindHelper(remindList);
		RemindHelper.LatestReminds latestReminds =
				remindHelper.getLatestRemind();

        // A new adapter replaces the old one on each resume. The article argument is passed as
        // null and set right after through setArticle.
        listAdapter = new HomeFragmentAdapter(
                getActivity(),
                latestReminds,
                null,
                lineDataList
        );

		// Article cached by the last successful fetch, shown at once before the network answers.
		// It may be null if nothing was cached yet.
		final Article article = remember.get("article", Article.class);
        listAdapter.setArticle(article);
		lineChartListView.setAdapter(listAdapter);

		// Requests a list with arguments 0L and 1 and uses only its first element. A non-empty
		// result replaces both the cache and the shown article, while an empty list or a failure
		// shows the cached article again.
		new ArticleService().getArticleList(getBaseContext(), 0L, 1, new ArticleService.ArticleListCallback() {
			@Override
			public void onSuccess(List<Article> articleList) {
				if(CollectionUtils.isNotEmpty(articleList)) {
					Article latestArticle = articleList.get(0);
					remember.editor().put("article", latestArticle).commit();
                    listAdapter.setArticle(latestArticle);
				} else {
                    listAdapter.setArticle(article);
				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
                listAdapter.setArticle(article);
			}
		});

	}

}
