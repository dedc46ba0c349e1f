/*
 * Exercises the knowledge article tab against StubServer: paging the list by moving to its last
 * row, pull-to-refresh, opening an article, and the detail page's error view and retry. Waits go
 * through AppTestSupport, so network answers reach the main looper before each count or text is
 * checked.
 */
package com.dallelio.health;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.health.activity.ArticleDetailActivity;
import com.dallelio.health.fragment.ArticleListFragment;
import com.dallelio.stubs.StubServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dallelio.health.AppTestSupport.idleFor;
import static com.dallelio.health.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Knowledge articles tab and article page against the stand-in server (24 articles, ids 1..24).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Selecting the last row moves the list to its end, which the following assertions expect to
     * load the next page. The short idle lets the selection run.
     */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(50);
    }

    @Test
    public void pagesScrollPullAndOpen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.kb_list).performClick();
        idleFor(50);
        ArticleListFragment fragment = (ArticleListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        ListView list = fragment.getListView();
        // The first page holds 20 rows. Moving to the end loads the remaining 4, and a further
        // move finds nothing more and shows a toast instead.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20));

        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 24));
        scrollToEnd(list);
        assertTrue(waitFor(() -> "没有更多文章".equals(ShadowToast.getTextOfLatestToast())));

        // Pull down: the listener the pull calls once the refresh animation ends (that end does not
        // come under Robolectric, so the listener is called directly).
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout. The list's parent is taken to be
        // that layout, and the cast fails if it is not.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // A refresh reloads only the first page, so the count drops from 24 back to 20.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 20));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.webView);
        // The article is loaded as data with a base URL, so the shadow's last such call carries
        // the HTML checked next.
        assertTrue(waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("带齐既往检查报告和用药清单"));
    }

    @Test
    public void failedLoadShowsErrorAndTapRetries() throws Exception {
        Intent intent = new Intent().putExtra("articleId", 24L).putExtra("articleTitle", "看病前的准备清单");
        ArticleDetailActivity detail;
        TextView error;
        try {
            // The detail screen is built after the server is stopped, so its first load fails. The
            // finally block restarts the server even if the wait fails, so later tests still find
            // it running.
            RemoteHomeTest.stopServer();
            detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
            error = (TextView) detail.findViewById(R.id.errorTextView);
            assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        } finally {
            StubServer.ensureStarted();
        }
        WebView webView = (WebView) detail.findViewById(R.id.webView);
        assertEquals(View.GONE, webView.getVisibility());
        // Robolectric's WebView has no provider to take its frame: give it the width a layout would.
        webView.setRight(((View) webView.getParent()).getWidth());
        // Tapping the error text retries the load, this time with the server running.
        error.performClick();
        assertTrue(waitFor(() -> webView.getVisibility() == View.VISIBLE && error.getVisibility() == View.GONE));
        // The 600 wide picture is fitted to the width in dp less 10.
        int fitted = (int) (webView.getWidth() / detail.getResources().getDisplayMetrics().density) - 10;
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(fitted > 0 && html.contains("<img src=\"http://cms.app.example/images/pic1.png\" width=\"" + fitted + "\">"));
    }
}
