/*
 * Exercises the stock list screen and the WebView chart it opens, under Robolectric against the
 * stub backend. addCartons() grows company 1's goods so the list needs a second page. Tests then
 * search, select rows and follow the intent the screen starts into WebViewActivity, whose page
 * receives the chosen goods through a JavaScript call once it has loaded. One test drives a failed
 * page load and its retry, another checks the WebView's settings.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.baselibrary.bean.stock.StockViewBean;
import com.bravavik.outsidelogistics.activity.StockActivity;
import com.bravavik.outsidelogistics.activity.WebViewActivity;
import com.bravavik.outsidelogistics.adapter.StockAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Model;

/**
 * The stock list (home tile 库存) and its chart view.
 */
public class StockTest extends AppTestBase {

    private static String text(StockActivity activity, int id) {
        // Reads the text with no visibility check.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 22 more goods of company 1, two pages and more of the list. */
    private void addCartons() {
        // The goods are added under the data object's lock, because the stub server reads the same
        // lists from its own threads.
        synchronized (server.data()) {
            for (int i = 0; i < 22; i++) {
                Model.Cargo g = new Model.Cargo();
                // Ids run from 100 to 121, with names 纸箱0 to 纸箱21 and codes ZX0 to ZX21.
                g.id = 100 + i;
                g.companyId = 1;
                g.cargoName = "纸箱" + i;
                g.cargoCode = "ZX" + i;
                server.data().cargos.add(g);
            }
        }
    }

    @Test
    public void listSearchesPagesSelectsAndOpensTheChartView() throws Exception {
        loggedIn("13800000001");
        addCartons();
        StockActivity activity = Robolectric.buildActivity(StockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Y0);
        StockAdapter adapter = (StockAdapter) list.getAdapter();
        // The first page holds 20 of the 25 goods (3 seeded plus 22 added), while the header
        // already counts all 25.
        waitFor(() -> adapter.getData().size() == 20);
        assertEquals("已导入货物数：25", text(activity, R.id.E2));
        // The first page is laid out before the long scroll reaches the end and asks for the
        // remaining 5.
        idleFor(100);
        list.scrollBy(0, 100000);
        waitFor(() -> adapter.getData().size() == 25);

        EditText search = activity.findViewById(R.id.D);
        // An empty search only toasts, an unmatched one shows the 暂无数据 row, and 矿泉水 narrows both
        // the list and the header count to 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入货物名称", latestToast());
        search.setText("无此货物");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> showsText(list, "暂无数据"));
        search.setText("矿泉水");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("已导入货物数：1", text(activity, R.id.E2));

        // After the first tap on H3 g0 must be visible; a second tap with no row chosen toasts
        // instead of starting a screen.
        tap(activity.findViewById(R.id.H3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g0).getVisibility());
        tap(activity.findViewById(R.id.H3));
        assertEquals("请选择要查看的视图", latestToast());
        // Tapping V1 chooses every listed row, relabels V1 as 取消全选 and toasts the count.
        tap(activity.findViewById(R.id.V1));
        assertEquals("取消全选", text(activity, R.id.V1));
        assertEquals("选中个数为：1", latestToast());
        tap(activity.findViewById(R.id.H3));
        Intent view = nextStarted(activity);
        assertEquals("库存视图", view.getStringExtra("title"));
        // The chosen goods travel as a serializable StockViewBean under "data".
        StockViewBean chosen = (StockViewBean) view.getSerializableExtra("data");
        assertEquals("HW001", chosen.getCargoInfo().get(0).getCargoCode());
        // Tapping G1 hides g0 again.
        tap(activity.findViewById(R.id.G1));
        assertEquals(View.GONE, activity.findViewById(R.id.g0).getVisibility());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, view).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Robolectric's WebView only records URLs, so the page-finished callback is called by
        // hand, after which the app loads a javascript: URL passing the chosen goods as JSON to
        // appPostInfo.
        assertEquals(server.baseUrl() + "graphEcharts", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:appPostInfo('{"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"cargoCode\":\"HW001\""));
        // Fetching the chart page from the server confirms that it defines the function the app
        // calls.
        try (InputStream in = new URL(server.baseUrl() + "graphEcharts").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function appPostInfo(json)"));
        }
    }

    @Test
    public void aRowTappedInSelectionIsTheOneViewedAndItsOwnViewNamesIt() {
        loggedIn("13800000001");
        StockActivity activity = Robolectric.buildActivity(StockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Y0);
        // All three seed goods are shown.
        waitFor(() -> list.getChildCount() == 3);
        tap(activity.findViewById(R.id.H3));
        // Tapping one row's ll_all chooses just that row, so V1 still reads 全选 and the view holds
        // only HW002.
        tap(list.getChildAt(1).findViewById(R.id.ll_all));
        assertEquals("全选", ((TextView) activity.findViewById(R.id.V1)).getText().toString());
        tap(activity.findViewById(R.id.H3));
        StockViewBean chosen = (StockViewBean) nextStarted(activity).getSerializableExtra("data");
        assertEquals(1, chosen.getCargoInfo().size());
        assertEquals("HW002", chosen.getCargoInfo().get(0).getCargoCode());

        // A row's own cg control opens a view of only that good, titled after it: 食用油视图 for HW003.
        tap(list.getChildAt(2).findViewById(R.id.cg));
        Intent own = nextStarted(activity);
        assertEquals("食用油视图", own.getStringExtra("title"));
        assertEquals("HW003", ((StockViewBean) own.getSerializableExtra("data")).getCargoInfo().get(0).getCargoCode());
    }

    @Test
    public void aFailedPageIsLoadedAgainFromTheRetryFooter() {
        loggedIn("13800000001");
        addCartons();
        StockActivity activity = Robolectric.buildActivity(StockActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.Y0);
        StockAdapter adapter = (StockAdapter) rows.getAdapter();
        waitFor(() -> adapter.getData().size() == 20);
        // The first page settles before the next list request is made to fail.
        idleFor(100);
        // Only the next call to app/cargo/list fails, so the retry gets a real reply.
        failOnce("app/cargo/list");
        rows.scrollBy(0, 100000);
        waitFor(() -> "网络连接失败，请稍后重试".equals(latestToast()));
        idleFor(100);
        // The last child is the footer left by the failed load; tapping it loads the remaining 5
        // rows.
        tap(rows.getChildAt(rows.getChildCount() - 1));
        waitFor(() -> adapter.getData().size() == 25);
    }

    @Test
    public void theChartPageMayNotReadFilesNorMixInsecureContent() {
        loggedIn("13800000001");
        // Only a title is passed, and the WebView's settings are read straight after setup.
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("title", "库存视图");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebSettings settings = ((WebView) page.findViewById(R.id.webView)).getSettings();
        assertFalse(settings.getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }
}
