/*
 * Drives the statistics screen under Robolectric against the stub backend. Each test signs in
 * through open(), finds a page's fragment view with page() and reads labels with text(), which
 * treats a hidden label as empty. Dropdown choices go through choose(), which taps rows of the
 * newest popup. Exports are checked by waiting for the download dialog and then decoding the text
 * of the newest PDF the server stored. The chart test replays the intent a chart row starts into
 * MPChartsActivity. Replies arrive asynchronously, so every first read of a page is wrapped in
 * waitFor.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.statistics.MPChartsActivity;
import com.bravavik.outsidelogistics.statistics.StatisticsActivity;
import com.bravavik.outsidelogistics.statistics.StockStatisticsFragment;
import com.bravavik.outsidelogistics.statistics.TransportStatisticsFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

/**
 * The statistics screen (home tile 统计): stock and transport pages, PDF export, a field's chart.
 */
public class StatisticsTest extends AppTestBase {

    private StatisticsActivity<?> open() {
        loggedIn("13800000001");
        // The Download folder is created before the screen starts, because the export test later
        // lists it and expects exactly one saved file.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // setup() carries the activity through create, start and resume, so both pages have asked
        // for their figures by the time it returns.
        return Robolectric.buildActivity(StatisticsActivity.class).setup().get();
    }

    private static View page(StatisticsActivity<?> activity, Class<?> kind) {
        // Returns the view of the first attached fragment of the given class; a missing page fails
        // the test with the class's simple name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.requireView();
        }
        throw new AssertionError(kind.getSimpleName());
    }

    private static String text(View page, int id) {
        TextView v = page.findViewById(id);
        // A label that is not VISIBLE reads as "", so an expected "" matches a hidden label as
        // well as an empty one.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /** Opens a dropdown, taps the given rows (-1: the select-all row, -2: the secondary-stock row) and closes it. */
    private static PopupWindow choose(View anchor, int... rows) {
        tap(anchor);
        // The pause lets the popup open before it is fetched as the latest one.
        idleFor(100);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The row list is taken from R.id.o when the popup has that view and from recycler_view
        // otherwise, so one helper serves both popup layouts.
        RecyclerView list = content.findViewById(content.findViewById(R.id.o) != null ? R.id.o : R.id.recycler_view);
        // Row indexes count laid-out children, so only rows already on screen can be tapped; -1
        // and -2 tap layout1 and layout2 instead.
        for (int row : rows) {
            tap(row == -1 ? content.findViewById(R.id.layout1) : row == -2 ? content.findViewById(R.id.layout2) : list.getChildAt(row));
        }
        // The popup is closed here only if the taps left it open; the returned popup still yields
        // its content view for text checks.
        if (popup.isShowing()) popup.dismiss();
        return popup;
    }

    /** The text lines of the last PDF the server wrote. */
    private List<String> lastPdf() {
        byte[] pdf = null;
        // Keeps the last key starting with "pdf/" in the map's iteration order; with no such key
        // pdf stays null and building the string below throws.
        for (Map.Entry<String, byte[]> e : server.data().files.entrySet()) {
            if (e.getKey().startsWith("pdf/")) pdf = e.getValue();
        }
        List<String> lines = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char, so the hex operands of the PDF Tj text operator
        // are matched exactly as stored.
        Matcher m = Pattern.compile("<([0-9A-F]+)> Tj").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            // Each pair of hex digits is one byte: <00410042> gives bytes 00 41 00 42, which
            // UTF-16BE reads as "AB".
            byte[] b = new byte[m.group(1).length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(m.group(1).substring(2 * i, 2 * i + 2), 16);
            lines.add(new String(b, StandardCharsets.UTF_16BE));
        }
        return lines;
    }

    private static Dialog downloaded() {
        // Polls until the newest dialog contains a view with id u, so a dialog shown earlier
        // without that view does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.bravavik.baselibrary.R.id.u) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void stockPageShowsFiguresFieldsAndChoices() {
        StatisticsActivity<?> activity = open();
        View stock = page(activity, StockStatisticsFragment.class);
        // All three labels are awaited together because the page fills them in asynchronously; the
        // inventory figures below are read once they are present.
        waitFor(() -> text(stock, R.id.down_total).equals("共 2") && text(stock, R.id.tv_cargoNum).equals("3") && text(stock, R.id.stock_total).equals("共 3"));
        assertEquals("960", text(stock, R.id.tv_curInventory));
        assertEquals("1160", text(stock, R.id.tv_sourceInventory));
        assertEquals("500", text(stock, R.id.tv_stockInventory));
        RecyclerView charts = stock.findViewById(R.id.rv_charts);
        // The chart list has three rows, one of which shows 库存总量.
        assertEquals(3, charts.getAdapter().getItemCount());
        assertTrue(showsText(charts, "库存总量"));

        // Choosing fields before any stock only toasts.
        tap(stock.findViewById(R.id.ll_statistics));
        assertEquals("请先选择库存", latestToast());
        // Picking stock row 0 shows a stock count of 1 and widens the field total from 共 3 to 共 5.
        PopupWindow cargo = choose(stock.findViewById(R.id.ll_stock), 0);
        assertTrue(showsText(cargo.getContentView(), "单库存全选"));
        assertTrue(showsText(cargo.getContentView(), "矿泉水"));
        assertEquals("1", text(stock, R.id.choose_stockNum));
        assertEquals("共 5", text(stock, R.id.statistics_total));
        // -1 picks every field, so the chosen-field count equals the total of 5.
        PopupWindow fields = choose(stock.findViewById(R.id.ll_statistics), -1);
        assertTrue(showsText(fields.getContentView(), "日均消耗"));
        assertEquals("5", text(stock, R.id.choose_statisticsNum));
        assertTrue(showsText(choose(stock.findViewById(R.id.ll_up), 1).getContentView(), "统一食品供应有限公司"));
        assertEquals("1", text(stock, R.id.choose_upNum));

        // The -2 row drops the single-stock choice: the stock and field counts go blank, the field
        // total falls back to 共 3 and 入库量 is among the fields offered.
        choose(stock.findViewById(R.id.ll_stock), -2);
        assertEquals("", text(stock, R.id.choose_stockNum));
        assertEquals("共 3", text(stock, R.id.statistics_total));
        assertEquals("", text(stock, R.id.choose_statisticsNum));
        assertTrue(showsText(choose(stock.findViewById(R.id.ll_statistics)).getContentView(), "入库量"));

        // The page's view made anew asks for the figures again: each chart is still listed once.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        View again = page(activity, StockStatisticsFragment.class);
        waitFor(() -> text(again, R.id.tv_cargoNum).equals("3"));
        // Still 3 rows after the second load, so a reload must replace the chart list rather than
        // append to it.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rv_charts)).getAdapter().getItemCount());
    }

    @Test
    public void stockExportDownloadsThePdfOfTheChosenItemsAndOffersToOpenIt() {
        StatisticsActivity<?> activity = open();
        View stock = page(activity, StockStatisticsFragment.class);
        waitFor(() -> text(stock, R.id.stock_total).equals("共 3") && text(stock, R.id.tv_cargoNum).equals("3"));
        // Exporting with nothing chosen only toasts.
        tap(stock.findViewById(R.id.tv_export));
        assertEquals("请选择导出数据项内容", latestToast());
        // With stock row 0 and field row 0 chosen the export goes through, and the PDF lists 矿泉水
        // and nothing of 方便面.
        choose(stock.findViewById(R.id.ll_stock), 0);
        choose(stock.findViewById(R.id.ll_statistics), 0);
        tap(stock.findViewById(R.id.tv_export));
        Dialog tip = downloaded();
        assertEquals("下载成功，是否打开pdf文件（若存在打不开的情况，可去文件夹Download下手动打开）",
                ((TextView) tip.findViewById(com.bravavik.baselibrary.R.id.u)).getText().toString());
        List<String> pdf = lastPdf();
        assertTrue(pdf.contains("货物：矿泉水（HW001）"));
        assertTrue(pdf.contains("    当前库存：120"));
        assertFalse(pdf.toString().contains("方便面"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, saved.length);
        // The saved name is "stock_", two digit runs split by "_" and ".pdf", for example
        // stock_12_34.pdf.
        assertTrue(saved[0].getName().matches("stock_\\d+_\\d+\\.pdf"));

        // The open intent must carry the PDF MIME type and a content URI under the PhotoPicker222
        // authority.
        tap(tip.findViewById(com.bravavik.baselibrary.R.id.r));
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("PhotoPicker222", view.getData().getAuthority());
    }

    @Test
    public void backDuringTheDownloadLeavesTheScreenWithNoDialogAfterIt() {
        StatisticsActivity<?> activity = open();
        View stock = page(activity, StockStatisticsFragment.class);
        waitFor(() -> text(stock, R.id.stock_total).equals("共 3") && text(stock, R.id.tv_cargoNum).equals("3"));
        choose(stock.findViewById(R.id.ll_stock), 0);
        // the export is answered once back has been pressed
        CountDownLatch back = new CountDownLatch(1);
        // The original handler is fetched before the route is replaced so the wrapper can still
        // delegate to it.
        BackendServer.Handler export = server.handler("app/cargo/pdfExport");
        server.route("app/cargo/pdfExport", r -> {
            back.await(5, TimeUnit.SECONDS);
            return export.handle(r);
        });
        tap(stock.findViewById(R.id.tv_export));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Back goes to the loading dialog itself, and the screen must be finishing at once, before
        // any reply has arrived.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Only now does the export reply go out.
        back.countDown();
        waitFor(() -> !loading.isShowing());
        // The loading dialog is still the latest once it has closed, so the late reply opened no
        // download dialog over the finishing screen.
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void transportPageFiltersVehiclesByCompanyAndExportsTheChosenWaybills() {
        StatisticsActivity<?> activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // Selecting the second of the two tabs moves the pager to page 1.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        View transport = page(activity, TransportStatisticsFragment.class);
        // The wait needs both vehicle labels; the freight figures and totals below are read once
        // they have arrived.
        waitFor(() -> text(transport, R.id.tv_vehicleCount).equals("共 6") && text(transport, R.id.tv_vehicleNum).equals("6"));
        assertEquals("1", text(transport, R.id.tv_onRoadFreightNum));
        assertEquals("2", text(transport, R.id.tv_reciveFreightNum));
        assertEquals("6", text(transport, R.id.tv_totalFeight));
        assertEquals("共 2", text(transport, R.id.tv_companyCount));
        assertEquals("共 3", text(transport, R.id.tv_statisticsCount));
        assertEquals(3, ((RecyclerView) transport.findViewById(R.id.rv_charts)).getAdapter().getItemCount());

        // Choosing company row 1 narrows the vehicles from 共 6 to 共 2, and 浙A22222 is among those
        // left.
        choose(transport.findViewById(R.id.ll_logisticsCompany), 1);
        assertEquals("1", text(transport, R.id.choose_CompanyNum));
        assertEquals("共 2", text(transport, R.id.tv_vehicleCount));
        assertTrue(showsText(choose(transport.findViewById(R.id.ll_vehicle)).getContentView(), "浙A22222"));
        choose(transport.findViewById(R.id.ll_statistics), 1);
        // Time row 0 is 全部.
        choose(transport.findViewById(R.id.ll_time), 0);
        assertEquals("全部", text(transport, R.id.tv_time));
        tap(transport.findViewById(R.id.tv_export));
        downloaded();
        List<String> pdf = lastPdf();
        // The PDF holds freight 2700 and waybill YD2024050006 but not YD2024050001, so the company
        // filter reaches the export.
        assertTrue(pdf.contains("运费金额：2700"));
        assertTrue(pdf.toString().contains("YD2024050006"));
        assertFalse(pdf.toString().contains("YD2024050001"));
    }

    @Test
    public void aTransportExportForAllTimesAfterSevenDaysSendsNoDateLimit() {
        StatisticsActivity<?> activity = open();
        View transport = page(activity, TransportStatisticsFragment.class);
        waitFor(() -> text(transport, R.id.tv_vehicleCount).equals("共 6") && text(transport, R.id.tv_statisticsCount).equals("共 3"));
        // Time row 2 is 近7天, as the first PDF's header shows.
        choose(transport.findViewById(R.id.ll_time), 2);
        tap(transport.findViewById(R.id.tv_export));
        // The first download dialog is closed before the second export.
        downloaded().dismiss();
        assertTrue(lastPdf().contains("统计时间：近7天"));
        // Switching back to 全部 must drop the 7-day limit, so the second PDF's header reads 全部.
        choose(transport.findViewById(R.id.ll_time), 0);
        tap(transport.findViewById(R.id.tv_export));
        downloaded();
        assertTrue(lastPdf().contains("统计时间：全部"));
    }

    @Test
    public void aFieldsChartShowsItsSeriesAndTheChosenNumberOfRecentPoints() {
        StatisticsActivity<?> activity = open();
        View stock = page(activity, StockStatisticsFragment.class);
        RecyclerView charts = stock.findViewById(R.id.rv_charts);
        // Waits until the three chart rows are laid out, since the tap needs a child view.
        waitFor(() -> charts.getChildCount() == 3);
        tap(charts.getChildAt(0));
        // The first row opens the chart of inventoryTotal; Robolectric only records started
        // intents, so the intent is replayed into MPChartsActivity by hand.
        Intent intent = nextStarted(activity);
        assertEquals("inventoryTotal", intent.getStringExtra("name_en"));
        MPChartsActivity chartPage = Robolectric.buildActivity(MPChartsActivity.class, intent).setup().get();
        LineChart chart = chartPage.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // Three series; dataset 0 holds 5 points ending at 960, the current inventory shown on the
        // stock page.
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals("outboundTotal", chart.getData().getDataSetByIndex(2).getLabel());
        assertEquals(5, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(960f, chart.getData().getDataSetByIndex(0).getEntryForIndex(4).getY(), 0f);
        SeekBar seekBar = chartPage.findViewById(R.id.seekBar);
        // Progress 2 keeps only the two most recent points: dataset 1 drops to 2 entries and its
        // last is 300.
        seekBar.setProgress(2);
        assertEquals("2", ((TextView) chartPage.findViewById(R.id.textView)).getText().toString());
        assertEquals(2, chart.getData().getDataSetByIndex(1).getEntryCount());
        assertEquals(300f, chart.getData().getDataSetByIndex(1).getEntryForIndex(1).getY(), 0f);
        // The navigation bar's right icon turns the chart screen to landscape.
        tap(((MyNavigationBar) chartPage.findViewById(R.id.llNb)).iv_right);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chartPage.getRequestedOrientation());

        // Under another account that has no figures for this field, the chart screen toasts 暂无数据
        // and finishes.
        loggedIn("13900000001");
        MPChartsActivity empty = Robolectric.buildActivity(MPChartsActivity.class, intent).setup().get();
        waitFor(empty::isFinishing);
        assertEquals("暂无数据", latestToast());
    }
}
