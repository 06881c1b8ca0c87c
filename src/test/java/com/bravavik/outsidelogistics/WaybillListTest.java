/*
 * Drives the main screen's waybill list tab under Robolectric against the stub server. open() logs
 * in, builds MainActivity, selects its first page, and keeps the decor view and the inner pager
 * that holds one list per status. list(tab) reaches into that pager's fragment and returns its
 * BaseQuickAdapter, so the waits and checks read the adapter's data rather than drawn rows. Tests
 * cover the per-status lists, search, the filter bar and its popups, paging with retry, refresh
 * and reload, and the scan button. Server edits are made under a lock on server.data(), either
 * before the screen asks for the data or followed by a reload.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.bean.waybillCode.YunDanBean;
import com.bravavik.outsidelogistics.activity.YunDetailActivity;
import com.bravavik.outsidelogistics.adapter.HomePageAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.BackendServer;
import stubserver.Model;

/**
 * The waybill list tab of the main screen.
 */
public class WaybillListTest extends AppTestBase {
    /**
     * Set by open(). Every helper below reads these fields, so each test calls open() first.
     */
    private MainActivity<?> main;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private View root;
    private ViewPager tabs;

    private void open(String phone) {
        loggedIn(phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(0);
        root = main.getWindow().getDecorView();
        // This inner pager holds one page per status tab, in the order given for list().
        tabs = root.findViewById(R.id.viewpager_detail);
    }

    /** The list of the status tab at this position (待提货, 运输中, 异常, 拒收, 已收货). */
    private BaseQuickAdapter<?, ?> list(int tab) {
        HomePageAdapter pages = (HomePageAdapter) tabs.getAdapter();
        // requireView throws IllegalStateException while the fragment has no view, so a tab's page
        // must have been built before its list is read.
        RecyclerView view = pages.getFragments().get(tab).requireView().findViewById(R.id.recyclerview);
        return (BaseQuickAdapter<?, ?>) view.getAdapter();
    }

    private void waitForRows(int tab, int rows) {
        // An empty list alone is not enough, since the data is also empty before the first answer.
        // A wait for zero rows also needs the empty view, e.g. waitForRows(0, 0) passes only once
        // that tab has shown it.
        waitFor(() -> list(tab).getData().size() == rows && (rows > 0 || list(tab).hasEmptyView()));
    }

    private Model.Waybill waybill(String code, String status) {
        // A minimal waybill for company 1 with a fixed create and update time. The status is the
        // string code the tabs filter on, e.g. "1".
        Model.Waybill w = new Model.Waybill();
        w.waybillCode = code;
        w.companyId = 1;
        w.lCompanyId = 2;
        w.status = status;
        w.createTime = w.updateTime = "2024-06-01 08:00:00";
        return w;
    }

    @Test
    public void eachStatusTabListsItsWaybillsAndAnEmptyTabSaysSo() {
        open("13800000001");
        // From the stub data, the five tabs hold 1, 1, 1, 1 and 2 waybills.
        waitForRows(0, 1);
        waitForRows(1, 1);
        waitForRows(2, 1);
        waitForRows(3, 1);
        waitForRows(4, 2);
        assertEquals("运单号：YD2024050001", ((TextView) tabs.findViewById(R.id.tv_carno)).getText().toString());
        // A row shows its goods as name, a bar, then the count with its unit.
        assertEquals("矿泉水 | 300件", ((TextView) tabs.findViewById(R.id.rv_jianshu)).getText().toString());
        tap(tabs.findViewById(R.id.ll_all));
        android.content.Intent detail = nextStarted(main);
        assertEquals(YunDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping a row starts the waybill detail with that row's number as carCode.
        assertEquals("YD2024050001", detail.getStringExtra("carCode"));
    }

    @Test
    public void searchNarrowsTheListAndAnEmptySearchAsks() {
        open("13800000001");
        tabs.setCurrentItem(4);
        waitForRows(4, 2);
        EditText search = root.findViewById(R.id.search_edit);
        // With an empty box, search only shows a toast and the list keeps its two rows. Typing
        // "0003" narrows the delivered tab to one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入运单号", latestToast());
        search.setText("0003");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(4, 1);
    }

    /** The waybill numbers the tab lists, top down. */
    private List<String> codes(int tab) {
        List<String> codes = new ArrayList<>();
        // Each item is cast to YunDanBean.DataBean, so any other item type in the adapter throws
        // ClassCastException.
        for (Object w : list(tab).getData()) codes.add(((YunDanBean.DataBean) w).getWaybillCode());
        return codes;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a filter's popup and taps its row that shows this text. */
    private View pick(int anchor, String row) {
        tap(root.findViewById(anchor));
        // The popup is the latest PopupWindow the app showed. Callers keep its content view to
        // reach its views again after tapping the anchor once more.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        tapHolder(popup, row);
        return popup;
    }

    @Test
    public void theFilterBarNarrowsByShipperReceiverAndTime() {
        Model.Waybill today = waybill("YD2024060001", "3");
        today.shipperId = 11;
        today.shippingName = "上海浦东仓";
        today.receiverId = 21;
        today.receiverName = "南京鼓楼门店";
        // Created now, so it is the one delivered waybill inside the one-day range. Its shipper
        // and receiver make it a third delivered row.
        today.createTime = today.updateTime = BackendServer.now();
        synchronized (server.data()) {
            server.data().waybills.add(today);
        }
        open("13800000001");
        tabs.setCurrentItem(4);
        // The filter labels carry the count in the form "发货方( 3 ) ", spaces included, so they are
        // compared exactly.
        waitFor(() -> codes(4).size() == 3 && text(R.id.tv_shipper).equals("发货方( 3 ) ") && text(R.id.tv_receiver).equals("收货方( 3 ) "));
        View bar = root.findViewById(R.id.layout_filter);
        tap(root.findViewById(R.id.arrow_filter));
        // The arrow toggles the filter bar: the first tap shows it and the second tap hides it
        // again.
        assertEquals(View.VISIBLE, bar.getVisibility());

        pick(R.id.layout_shipper, "上海浦东仓");
        // The shipper filter keeps two waybills, with the newest first.
        waitFor(() -> codes(4).equals(Arrays.asList("YD2024060001", "YD2024050004")));
        assertEquals("上海浦东仓", text(R.id.tv_shipper));
        pick(R.id.layout_receiver, "南京鼓楼门店");
        // Adding the receiver filter narrows the list to the waybill made in this test.
        waitFor(() -> codes(4).equals(Collections.singletonList("YD2024060001")));
        pick(R.id.layout_shipper, "全部");
        pick(R.id.layout_receiver, "全部");
        waitFor(() -> codes(4).size() == 3);
        // Choosing 全部 on both filters restores three rows and puts the count back in the shipper
        // label.
        assertEquals("发货方( 3 ) ", text(R.id.tv_shipper));

        pick(R.id.time, "一天");
        waitFor(() -> codes(4).equals(Collections.singletonList("YD2024060001")));
        assertEquals("一天", text(R.id.tv_time));
        View popup = pick(R.id.time, "全部");
        waitFor(() -> codes(4).size() == 3);
        // Clearing the time choice sets the label back to 时间.
        assertEquals("时间", text(R.id.tv_time));
        // a custom range from today to today (the picker starts at today)
        tap(root.findViewById(R.id.time));
        for (int field : new int[]{com.bravavik.baselibrary.R.id.E, com.bravavik.baselibrary.R.id.D}) {
            tap(popup.findViewById(field));
            tapText(popup.findViewById(com.bravavik.baselibrary.R.id.g), "确定");
        }
        tap(popup.findViewById(com.bravavik.baselibrary.R.id.r));
        // A range from today to today keeps only the waybill created now, and the label reads 自定义.
        waitFor(() -> codes(4).equals(Collections.singletonList("YD2024060001")));
        assertEquals("自定义", text(R.id.tv_time));
        // 重置 drops the range: the next tab shown lists its whole tab
        tabs.setCurrentItem(0);
        // Under the range, tab 0 lists nothing, since none of its waybills were created today.
        waitForRows(0, 0);
        tap(root.findViewById(R.id.time));
        tap(popup.findViewById(com.bravavik.baselibrary.R.id.q));
        tabs.setCurrentItem(4);
        // After the reset, the delivered tab lists all three again.
        waitFor(() -> codes(4).size() == 3);

        tap(root.findViewById(R.id.arrow_filter));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aPresetTimeTabClearsTheChosenDates() {
        open("13800000001");
        tap(root.findViewById(R.id.arrow_filter));
        tap(root.findViewById(R.id.time));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        TextView start = popup.findViewById(com.bravavik.baselibrary.R.id.E);
        TextView end = popup.findViewById(com.bravavik.baselibrary.R.id.D);
        for (TextView field : new TextView[]{start, end}) {
            tap(field);
            tapText(popup.findViewById(com.bravavik.baselibrary.R.id.g), "确定");
        }
        assertFalse(start.getText().toString().isEmpty());
        tapHolder(popup, "一周");
        assertEquals("一周", text(R.id.tv_time));
        assertEquals("", start.getText().toString());
        assertEquals("", end.getText().toString());
    }

    @Test
    public void aTabRetriesFromItsErrorViewPagesOnScrollAndRefreshes() throws Exception {
        // The port is kept so the restarted server listens where the app's later requests go.
        int port = server.port();
        server.stop();
        open("13800000001");
        // With the server stopped, the first load fails and tab 0 shows the retry text in its
        // empty view.
        waitFor(() -> list(0).hasEmptyView() && showsText(list(0).getEmptyLayout(), "加载失败，点击重试"));

        synchronized (server.data()) {
            // Adds 25 waybills with status "1" (numbers 10 to 34). With the fixture's one, tab 0
            // has 26: a first page of 20, then 6 more.
            for (int i = 10; i < 35; i++) server.data().waybills.add(waybill("YD20240600" + i, "1"));
        }
        server = BackendServer.start(port, server.data());
        tapText(list(0).getEmptyLayout(), "加载失败，点击重试");
        waitForRows(0, 20);
        RecyclerView view = list(0).getRecyclerView();
        idleFor(100);
        // Position 20 is just past the last loaded row (index 19). Idling before and after lets
        // the scroll settle and the next-page request start.
        view.scrollToPosition(20);
        idleFor(100);
        waitForRows(0, 26);

        Model.Waybill newest = waybill("YD2024070001", "1");
        newest.createTime = "2024-07-01 08:00:00";
        synchronized (server.data()) {
            server.data().waybills.add(newest);
        }
        // Reads SwipeRefreshLayout's private listener field and calls onRefresh directly, as a
        // pull would. This needs the list's parent to be that layout. getDeclaredField throws
        // NoSuchFieldException if the field is not there.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view.getParent())).onRefresh();
        // A refresh reloads only the first page, so there are 20 rows again and the newest created
        // waybill sits on top.
        waitFor(() -> codes(0).size() == 20 && codes(0).get(0).equals("YD2024070001"));
    }

    @Test
    public void aResetRangeAppliesOnReturnAFailedPageIsAskedAgainAndATabReloadsFromItsFirstPage() {
        open("13800000001");
        tabs.setCurrentItem(4);
        waitForRows(4, 2);
        tap(root.findViewById(R.id.time));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int field : new int[]{com.bravavik.baselibrary.R.id.E, com.bravavik.baselibrary.R.id.D}) {
            tap(popup.findViewById(field));
            tapText(popup.findViewById(com.bravavik.baselibrary.R.id.g), "确定");
        }
        tap(popup.findViewById(com.bravavik.baselibrary.R.id.r));
        // The chosen range holds none of the delivered waybills, so the tab empties.
        waitForRows(4, 0);
        tap(root.findViewById(R.id.time));
        tap(popup.findViewById(com.bravavik.baselibrary.R.id.q));
        // the user leaves the screen and comes back
        controller.pause().resume();
        // Back on screen, the reset has taken effect and both delivered rows return.
        waitForRows(4, 2);

        synchronized (server.data()) {
            // Adds 25 waybills with status "2", giving tab 1 a total of 26 and a first page of 20.
            for (int i = 10; i < 35; i++) server.data().waybills.add(waybill("YD20240600" + i, "2"));
        }
        tabs.setCurrentItem(1);
        waitForRows(1, 20);
        // Remembered so the later reload can be checked against the first page.
        String first = codes(1).get(0);
        int port = server.port();
        server.stop();
        RecyclerView view = list(1).getRecyclerView();
        idleFor(100);
        view.scrollToPosition(20);
        idleFor(100);
        // With the server stopped, the next page fails, and the load-more module must report Fail.
        waitFor(() -> list(1).getLoadMoreModule().getLoadMoreStatus() == com.chad.library.adapter.base.loadmore.LoadMoreStatus.Fail);
        server = BackendServer.start(port, server.data());
        // After the restart, asking load-more to load again fetches the failed page, bringing the
        // list to 26.
        list(1).getLoadMoreModule().loadMoreToLoading();
        waitForRows(1, 26);

        // the status-one tab announces its load again
        org.greenrobot.eventbus.EventBus.getDefault().post("YunDanItemFragment_1_completed");
        // The reload drops the second page, so there are 20 rows again, headed by the same first
        // waybill.
        waitFor(() -> codes(1).size() == 20 && codes(1).get(0).equals(first));
    }

    @Test
    public void scanOpensTheScannerOnlyForAccountsAllowedToLoad() {
        // Camera permission is granted, so the only thing that can refuse the scan here is the
        // account.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // This account has no loading right, so the scan shows a toast instead of opening the
        // scanner.
        open("13800000003");
        tap(root.findViewById(R.id.scan_button));
        assertEquals("没有提卸货权限", latestToast());
    }

    @Test
    public void scanOpensTheScannerWithTheToken() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        open("13800000001");
        tap(root.findViewById(R.id.scan_button));
        android.content.Intent scanner = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner receives the main screen's token as the "token" extra.
        assertEquals(main.getTokens(), scanner.getStringExtra("token"));
    }
}
