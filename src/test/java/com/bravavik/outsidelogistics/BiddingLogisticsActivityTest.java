/*
 * Checks the bids screen of a shipper's tender, reached the way a user gets there: from the 议价中
 * tab of the tender list. The helpers read the bid list's adapter data, whose order is the current
 * sort, and pick a sort through the popup read by field. The deal tests press buttons in a bid's
 * row, confirm the dialog, then check the tender record in the server. A paging test adds copies
 * of a bid so the list spans two pages.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.outsidelogistics.activity.WuLiuShangActivity;
import com.bravavik.outsidelogistics.bidding.BiddingActivity;
import com.bravavik.outsidelogistics.bidding.BiddingDetailActivity;
import com.bravavik.outsidelogistics.bidding.BiddingLogisticsActivity;
import com.bravavik.outsidelogistics.bidding.BiddingLogisticsItemAdapter;

import org.junit.Test;

import stubserver.BackendServer;
import stubserver.Model;

/**
 * The bids on a shipper's tender: sorts, copying a phone, offering and withdrawing the deal, the links out.
 */
public class BiddingLogisticsActivityTest extends TenderTestBase {

    /** Opens the bids the way the shipper's list does: a tap on the tender in the 议价中 tab. */
    private BiddingLogisticsActivity<?> bids(String unloadCity) {
        as("13800000001");
        // Opening through the list makes the bids screen get the same intent extras the list
        // sends.
        BiddingActivity<?> list = start(BiddingActivity.class, null);
        ((ViewPager) list.findViewById(R.id.P3)).setCurrentItem(1);
        tap(row(page(list, R.id.P3, 1), unloadCity));
        Intent intent = nextStarted(list);
        // The row tap must target the bids screen before that intent is used to build it.
        assertEquals(BiddingLogisticsActivity.class.getName(), intent.getComponent().getClassName());
        return start(BiddingLogisticsActivity.class, intent);
    }

    private static String bidder(BiddingLogisticsActivity<?> a, int i) {
        // Reads the adapter's data, so i counts in the current sort order, not in the on-screen
        // layout.
        return ((BiddingLogisticsItemAdapter) ((RecyclerView) a.findViewById(R.id.Y0)).getAdapter()).getData().get(i).getCompanyName();
    }

    private void sortBy(BiddingLogisticsActivity<?> a, String sort) {
        // h1 opens the sort popup; its content view is reached through the private popupWindow
        // field, and U1 must then show the chosen sort.
        tap(a.findViewById(R.id.h1));
        tapHolder(((PopupWindow) field(a, "popupWindow")).getContentView(), sort);
        assertEquals(sort, ((TextView) a.findViewById(R.id.U1)).getText().toString());
    }

    @Test
    public void bidsAreListedUnderTheTenderAndSorted() {
        BiddingLogisticsActivity<?> a = bids("杭州市");
        assertEquals("上海市", ((TextView) a.findViewById(R.id.W1)).getText().toString());
        assertEquals("待确认", ((TextView) a.findViewById(R.id.J2)).getText().toString());
        RecyclerView list = a.findViewById(R.id.Y0);
        assertTrue(showsText(row(list, "报价：330 元/吨 × 6 吨 +200"), "安运物流有限公司"));
        assertTrue(showsText(row(list, "取消成交"), "顺达物流有限公司"));
        // Under the default sort this bidder comes first.
        assertEquals("安运物流有限公司", bidder(a, 0));
        sortBy(a, "时间");
        // Waits because a new sort is loaded again from the server.
        waitFor(() -> "顺达物流有限公司".equals(bidder(a, 0)));
        sortBy(a, "提货准时率");
        waitFor(() -> "安运物流有限公司".equals(bidder(a, 0)));
    }

    @Test
    public void aFailedNextPageOfBidsIsAskedForAgainWhenRetried() {
        synchronized (server.data()) {
            // The 24 GSON deep copies plus the original make 25 bids: one full page of 20 and a
            // second page of 5.
            Model.Bid first = tender("ZB2024050001").bids.get(0);
            for (int i = 0; i < 24; i++) tender("ZB2024050001").bids.add(BackendServer.GSON.fromJson(BackendServer.GSON.toJson(first), Model.Bid.class));
        }
        BiddingLogisticsActivity<?> a = bids("南京市");
        BiddingLogisticsItemAdapter adapter = (BiddingLogisticsItemAdapter) ((RecyclerView) a.findViewById(R.id.Y0)).getAdapter();
        waitFor(() -> adapter.getData().size() == 20);
        // Armed after the first page, so only the next-page request fails.
        failOnce("app/queryBiddingLogisticsList");
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> "网络连接失败，请稍后重试".equals(latestToast()));
        adapter.getLoadMoreModule().loadMoreToLoading();
        // 25 shows the retry fetched the failed second page, neither skipping it nor adding rows
        // twice.
        waitFor(() -> adapter.getData().size() == 25);
    }

    @Test
    public void aBiddersPhoneIsCopied() {
        BiddingLogisticsActivity<?> a = bids("杭州市");
        // O3 in this bidder's row opens a dialog showing the phone, and its view r puts that phone
        // on the clipboard.
        tap(row(a.findViewById(R.id.Y0), "赵调度").findViewById(R.id.O3));
        assertTrue(showsText(dialog(), "13900000002"));
        tap(dialog().findViewById(R.id.r));
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13900000002", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());
    }

    @Test
    public void theDealIsOfferedAtAPriceInTheRulesSlots() {
        BiddingLogisticsActivity<?> a = bids("南京市");
        tap(row(a.findViewById(R.id.Y0), "安运物流有限公司").findViewById(R.id.S3));
        assertTrue(showsText(dialog(), "确认成交？请输入成交报价"));
        View offer = dialog();
        // Submitting with every slot empty must be refused with a toast.
        tap(offer.findViewById(R.id.tv_right));
        assertEquals("请输入成交报价", latestToast());
        // Only the price slot is filled, so the stored formula keeps blanks for the tonnage.
        slots(offer).get(0).setText("300");
        tap(offer.findViewById(R.id.tv_right));
        waitFor(() -> showsText(dialog(), "已确认，等待物流公司确认。"));
        // An offered deal sets state 6, and the stored formula must match the rule with the price
        // filled in.
        assertEquals(6, tender("ZB2024050001").state);
        assertEquals("300 元/吨 × ____ 吨 +200", tender("ZB2024050001").dealFreightFormula);
        row(a.findViewById(R.id.Y0), "取消成交");
    }

    @Test
    public void aPendingDealIsWithdrawn() {
        BiddingLogisticsActivity<?> a = bids("杭州市");
        // S3 in the row offering 取消成交 withdraws the pending deal; the tender must return to state
        // 1 with no deal company.
        tap(row(a.findViewById(R.id.Y0), "取消成交").findViewById(R.id.S3));
        assertTrue(showsText(dialog(), "确认取消？"));
        tap(dialog().findViewById(R.id.r));
        waitFor(() -> showsText(dialog(), "已取消，请重新选择成交物流公司。"));
        assertEquals(1, tender("ZB2024050003").state);
        assertNull(tender("ZB2024050003").dealCompanyId);
    }

    @Test
    public void aBidOpensItsCompanyAndTheHeaderTheTender() {
        BiddingLogisticsActivity<?> a = bids("杭州市");
        tap(row(a.findViewById(R.id.Y0), "顺达物流有限公司"));
        Intent profile = nextStarted(a);
        assertEquals(WuLiuShangActivity.class.getName(), profile.getComponent().getClassName());
        // A bid row opens the company page with the id as a string, type 2 and the company's name.
        assertEquals("2", profile.getStringExtra("id"));
        assertEquals(2, profile.getIntExtra("type", 0));
        assertEquals("顺达物流有限公司", profile.getStringExtra("name"));
        // The header i0 opens this tender's detail by its code.
        tap(a.findViewById(R.id.i0));
        Intent detail = nextStarted(a);
        assertEquals(BiddingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ZB2024050003", detail.getStringExtra("orderNumber"));
    }
}
