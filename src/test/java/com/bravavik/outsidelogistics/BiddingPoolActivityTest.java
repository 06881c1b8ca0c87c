/*
 * Drives the tender screen `BiddingPoolActivity` through its ViewPager, where page 0 holds the
 * open pool and page 1 the logged-in company's own bids. Each test logs in, starts the screen,
 * then taps rows, filters and dialogs. It checks the result on screen and in the stub server's
 * tender records, reached through `tender(...)`.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.outsidelogistics.bidding.BiddingPoolActivity;

import org.junit.Test;

/**
 * A logistics company's tenders (home tile 招投标): the pool and its own bids, their filters, quoting, answering a deal.
 */
public class BiddingPoolActivityTest extends TenderTestBase {

    /**
     * Logging in comes before `start`, so the screen's first load already runs as this user.
     */
    private BiddingPoolActivity<?> open() {
        as("13900000001");
        return start(BiddingPoolActivity.class, null);
    }

    /**
     * Returns the same activity, so it can wrap `open()` in one expression and give a screen
     * already on the my-bids page.
     */
    private static BiddingPoolActivity<?> myBids(BiddingPoolActivity<?> a) {
        ((ViewPager) a.findViewById(R.id.vpp)).setCurrentItem(1);
        return a;
    }

    @Test
    public void thePoolHoldsOpenTendersNotYetQuotedAndMyBidsTheRest() {
        BiddingPoolActivity<?> a = open();
        RecyclerView pool = page(a, R.id.vpp, 0);
        assertTrue(showsText(row(pool, "苏州市"), "参与投标"));
        assertTrue(showsText(row(pool, "天津市"), "北方制造有限公司"));
        // Called only for its lookup, so a pool without a 南京市 row fails here.
        row(pool, "南京市");
        // The pool holds three rows (苏州市, 天津市, 南京市) and my bids two (待确认, 已成交), so 南京市 shows up on
        // both pages.
        assertEquals(3, rowCount(pool));
        RecyclerView mine = page(myBids(a), R.id.vpp, 1);
        assertTrue(showsText(row(mine, "待确认"), "杭州市"));
        assertTrue(showsText(row(mine, "已成交"), "南京市"));
        assertEquals(2, rowCount(mine));
    }

    /**
     * Picks one end of the route, then checks that the end's label now shows the chosen city.
     */
    private static void pick(View route, int end, String province, String city) {
        tap(route.findViewById(end));
        View picker = route.findViewById(R.id.g);
        tapText(picker, province);
        tapText(picker, city);
        tapText(picker, "确定");
        assertEquals(city, ((TextView) route.findViewById(end)).getText().toString());
    }

    @Test
    public void thePoolIsFilteredByRoute() {
        BiddingPoolActivity<?> a = open();
        RecyclerView pool = page(a, R.id.vpp, 0);
        // Waits for the first load of three rows, so the later counts reflect the filter and not a
        // load still under way.
        waitFor(() -> rowCount(pool) == 3);
        tap(a.findViewById(R.id.iv_ww_icon));
        tap(a.findViewById(R.id.ll_japan));
        // The route popup is read from the activity's private `addressPopWindow` field.
        View route = ((PopupWindow) field(a, "addressPopWindow")).getContentView();
        tap(route.findViewById(R.id.C));
        // Confirming with no start city gives the toast 请选择出发地 and no filtering.
        assertEquals("请选择出发地", latestToast());
        pick(route, R.id.t, "江苏省", "苏州市");
        pick(route, R.id.b, "浙江省", "杭州市");
        tap(route.findViewById(R.id.C));
        // The route 苏州市 → 杭州市 leaves one row, and `z` then brings the full three rows back.
        waitFor(() -> rowCount(pool) == 1);
        row(pool, "苏州市");
        tap(route.findViewById(R.id.z));
        waitFor(() -> rowCount(pool) == 3);
    }

    @Test
    public void myBidsAreFilteredByStatus() {
        BiddingPoolActivity<?> a = myBids(open());
        RecyclerView mine = page(a, R.id.vpp, 1);
        waitFor(() -> rowCount(mine) == 2);
        tap(a.findViewById(R.id.iv_ww_icon));
        // On the my-bids page the filter bar shows the status filter and hides the route filter.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_status).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_japan).getVisibility());
        tap(a.findViewById(R.id.ll_status));
        tapHolder(((PopupWindow) field(a, "popupWindow")).getContentView(), "招标成功");
        assertEquals("招标成功", ((TextView) a.findViewById(R.id.tv_status_a3)).getText().toString());
        // Choosing 招标成功 narrows the two bids down to the one row marked 已成交.
        waitFor(() -> rowCount(mine) == 1);
        row(mine, "已成交");
    }

    @Test
    public void aQuoteOnAPoolTenderMovesItToMyBids() {
        BiddingPoolActivity<?> a = open();
        RecyclerView pool = page(a, R.id.vpp, 0);
        tap(row(pool, "苏州市").findViewById(R.id.A1));
        View quote = dialog();
        assertTrue(showsText(quote, "确认参与投标？请输入报价"));
        tap(quote.findViewById(R.id.tv_right));
        // An empty price gives a toast and leaves the dialog unsent.
        assertEquals("请输入报价", latestToast());
        slots(quote).get(0).setText("1500");
        tap(quote.findViewById(R.id.tv_right));
        // After a quote of 1500 the tender leaves the pool (3 → 2) and joins my bids (2 → 3). The
        // server stores the price as "1500 元/车".
        waitFor(() -> rowCount(pool) == 2);
        assertEquals("参与投标成功，请移步到“我的投标”中查看", latestToast());
        assertEquals("1500 元/车", tender("ZB2024050002").bids.get(0).freightFormula);
        waitFor(() -> rowCount(page(myBids(a), R.id.vpp, 1)) == 3);
    }

    @Test
    public void aDealOfferedIsAccepted() {
        BiddingPoolActivity<?> a = myBids(open());
        tap(row(page(a, R.id.vpp, 1), "待确认").findViewById(R.id.A1));
        // The dialog shows the deal's formula, 300 元/吨 × 6 吨 +200, before asking to confirm.
        assertTrue(showsText(dialog(), "成交规则为：300 元/吨 × 6 吨 +200，是否确认成交？"));
        tap(dialog().findViewById(R.id.r));
        waitFor(() -> showsText(dialog(), "已成交。"));
        // Accepting sets the tender's state to 2.
        assertEquals(2, tender("ZB2024050003").state);
    }

    @Test
    public void aDealOfferedIsRejected() {
        BiddingPoolActivity<?> a = myBids(open());
        tap(row(page(a, R.id.vpp, 1), "待确认").findViewById(R.id.A1));
        tap(dialog().findViewById(R.id.p));
        waitFor(() -> showsText(dialog(), "未成交，请重新联系货主公司确认。"));
        // Rejecting leaves state 1 and clears the dealing company.
        assertEquals(1, tender("ZB2024050003").state);
        assertNull(tender("ZB2024050003").dealCompanyId);
    }
}
