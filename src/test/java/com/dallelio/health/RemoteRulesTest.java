/*
 * Checks helper rules the remote features rely on. HtmlUtils.processImage must cap image widths to
 * the view's width in dp. FileUtils.toString must read a bare byte stream, and Account.getShowName
 * must mask only mobile numbers. HospitalService must filter and page, and failing server answers
 * must reach the failure callbacks. Each test starts the shared local server first. Asynchronous
 * loads are awaited by polling with waitFor on an array or list that the callback fills.
 */
package com.dallelio.health;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.android.core.utils.HtmlUtils;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.FileUtils;
import com.dallelio.commons.Params;
import com.dallelio.health.activity.AboutUsActivity;
import com.dallelio.health.model.CheckRecord;
import com.dallelio.health.remote.SyncToRemoteTask;
import com.dallelio.health.service.AccountService;
import com.dallelio.health.service.ArticleService;
import com.dallelio.health.service.CheckRecordService;
import com.dallelio.health.service.HospitalService;
import com.dallelio.remote.ArticleDetail;
import com.dallelio.remote.Hospital;
import com.dallelio.stubs.StubServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.dallelio.health.AppTestSupport.idleFor;
import static com.dallelio.health.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the remote jobs rest on: image widths, reading the area files, the masked account name,
 * hospital filters and paging, and the failing server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRulesTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void processImageFitsWideImagesToTheViewWidthInDp() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebView webView = new WebView(activity);
        // At xhdpi the density is 2, so 660 px is 330 dp, and the expected cap is 320. Traced: 600
        // becomes 320, 320 and 100 stay, and an image with no width or with "100%" also gets 320.
        webView.setRight(660); // 330 dp at density 2: images get at most 320
        String html = HtmlUtils.processImage(activity, webView,
                "<img src=\"a\" width=\"600\"><img src=\"b\" width=\"320\"><img src=\"c\" width=\"100\"><img src=\"d\">"
                + "<img src=\"e\" width=\"100%\">");
        Elements images = Jsoup.parse(html).select("img");
        assertEquals("320", images.get(0).attr("width"));
        assertEquals("320", images.get(1).attr("width"));
        assertEquals("100", images.get(2).attr("width"));
        assertEquals("320", images.get(3).attr("width"));
        assertEquals("320", images.get(4).attr("width"));
        // Besides widths, the returned HTML carries a font-size and line-height style.
        assertTrue(html.contains("font-size: 16px; line-height: 26px"));
    }

    @Test
    public void fileTextIsReadWholeWithItsLineBreaksFromAStreamNotYetBuffered() {
        InputStream bytes = new ByteArrayInputStream("[\n  \"广州市\"\n]".getBytes(StandardCharsets.UTF_8));
        // Only the single-byte read is overridden, so the stream offers no buffering or bulk read
        // of its own.
        InputStream network = new InputStream() {
            @Override
            public int read() throws IOException {
                return bytes.read();
            }
        };
        // Line breaks survive, and a newline is added after the last line as well.
        assertEquals("[\n  \"广州市\"\n]\n", FileUtils.toString(network));
    }

    @Test
    public void showNameMasksMobileNumbersOnly() {
        // Only an 11-digit string starting with 1 is masked, keeping the first three and last four
        // digits. Ten digits, or a leading 2, are shown unchanged.
        assertEquals("139****5678", account("13912345678").getShowName());
        assertEquals("1391234567", account("1391234567").getShowName());
        assertEquals("23912345678", account("23912345678").getShowName());
        // Names are URL-decoded for display: %20 becomes a space and %40 becomes @.
        assertEquals("tom lee", account("tom%20lee").getShowName());
        assertEquals("a@b.com", account("a%40b.com").getShowName());
    }

    private static AccountPreferences.Account account(String userName) {
        return new AccountPreferences.Account(userName, "cGFzcw==", "", true);
    }

    /** Loads one page of hospitals; null until the answer came. */
    private static List<Hospital> hospitals(long provinceId, long cityId, int page, int limit, int[] pageOut) throws Exception {
        // The callback's output params report the page answered, which is copied into pageOut[0]
        // for the caller to check.
        Params params = DefaultParams.create();
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("page", page);
        params.put("limit", limit);
        List<List<Hospital>> result = new ArrayList<>();
        new HospitalService().load(RuntimeEnvironment.getApplication(), params, new AbsListFragment.LoadCallback<Hospital>() {
            @Override
            public void onSuccess(List<Hospital> list, Params outputParams) {
                pageOut[0] = (Integer) outputParams.get("page");
                result.add(list);
            }

            // Left empty, so a failed load never fills result and the waitFor assertion below
            // fails instead.
            @Override
            public void onFailure() {
            }
        });
        assertTrue(waitFor(() -> !result.isEmpty()));
        return result.get(0);
    }

    @Test
    public void hospitalFiltersAndPaging() throws Exception {
        int[] page = new int[1];
        // City 229 without a province filter gives 5 hospitals on page 2 with 25 per page, and
        // page 3 below is empty.
        List<Hospital> city = hospitals(-1, 229, 2, 25, page);
        assertEquals(5, city.size());
        assertEquals(2, page[0]);
        assertTrue(city.stream().allMatch(hospital -> hospital.cityId == 229));
        // Province 19 without a city filter fits 33 hospitals on one page of 50.
        List<Hospital> province = hospitals(19, -1, 1, 50, page);
        assertEquals(33, province.size());
        assertTrue(province.stream().allMatch(hospital -> hospital.provinceId == 19));
        // City 0 behaves like no city filter here: province 1 gives 3, and 0 with 0 gives all 38.
        assertEquals(3, hospitals(1, 0, 1, 25, page).size());
        assertEquals(38, hospitals(0, 0, 1, 50, page).size());
        assertEquals(0, hospitals(-1, 229, 3, 25, page).size());
    }

    private static String account(Context context, boolean login, String name) throws Exception {
        // The callback fills answer.message, which is polled until set.
        AccountJobsTest.Answer answer = new AccountJobsTest.Answer();
        if (login) {
            new AccountService().login(context, name, "nope", answer);
        } else {
            // This test never logs in, so changing the password gets the server's refusal text.
            new AccountService().changePassword(context, "secret1", "secret2", answer);
        }
        assertTrue(waitFor(() -> answer.message != null));
        return answer.message;
    }

    @Test
    public void failingServerAnswersReachTheCallbacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String number = AccountJobsTest.newNumber();
        // Registering the same number twice returns the server's error text instead of "success".
        // A wrong password returns an error text too.
        assertEquals("success", AccountJobsTest.register(context, number));
        assertEquals("用户名已存在", AccountJobsTest.register(context, number));
        assertEquals("用户名或密码错误", account(context, true, number));
        assertEquals("未登录", account(context, false, number));
        // After the failed calls, the stored account has an empty user name.
        assertTrue(new AccountPreferences(context).getAccount().userName.isEmpty());

        String[] article = new String[1];
        // No article has id 9999. The server answers with HTTP 200 and success false, and the
        // service passes that raw body to onFailure.
        new ArticleService().getDetail(context, 9999, new ArticleService.ArticleDetailCallback() {
            @Override
            public void onSuccess(ArticleDetail response) {
                article[0] = "success";
            }

            @Override
            public void onFailure(int statusCode, String rawJsonData) {
                article[0] = statusCode + " " + rawJsonData;
            }
        });
        assertTrue(waitFor(() -> article[0] != null));
        assertEquals("200 {\"success\":false}", article[0]);

        String[] hospital = new String[1];
        // An unknown hospital id gets HTTP 200 with an empty body, which also goes to onFailure.
        new HospitalService().getHospitalDetail(context, 9999, new HospitalService.HospitalCallback() {
            @Override
            public void onSuccess(Hospital response) {
                hospital[0] = "success";
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                hospital[0] = statusCode + " " + responseBody;
            }
        });
        assertTrue(waitFor(() -> hospital[0] != null));
        assertEquals("200 ", hospital[0]);

        // Without a session the server refuses the record: it stays unsynced for the next sync.
        CheckRecord record = new CheckRecord(0, 1, new Date(1717200000000L));
        record.addRecord(1, "100");
        DallelioApplication.getService(CheckRecordService.class).save(context, record);
        // Idled for 1 s, so the sync can finish before the single row is checked and still has
        // synced 0.
        new SyncToRemoteTask(context).sync(true);
        idleFor(1000);
        assertEquals(1, SyncJobsTest.rows(context).size());
        assertTrue(SyncJobsTest.rows(context).containsValue(0));
    }
}
