/*
 * Checks the shipper's own tender list against the tenders in the server data. Tests open it as a
 * given account through TenderTestBase, switch tabs of the pager P3, and read each page's
 * RecyclerView with page and row. The paging tests add copies of a dealt tender so the dealt tab
 * spans two pages, then drive the adapter's load-more module by hand. The publish and layout tests
 * work with the navigation bar's right-side views.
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

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.bidding.BiddingActivity;
import com.bravavik.outsidelogistics.bidding.BiddingItemAdapter;
import com.bravavik.outsidelogistics.bidding.FaBuBiddingActivity;

import org.junit.Test;

import stubserver.BackendServer;
import stubserver.Model;

/**
 * A shipper's own tenders (home tile 招投标): the four state tabs, paging, the time filter, the way to publish.
 */
public class BiddingActivityTest extends TenderTestBase {

    private BiddingActivity<?> open(String phone) {
        as(phone);
        return start(BiddingActivity.class, null);
    }

    @Test
    public void tabsListTheOwnTendersByState() {
        BiddingActivity<?> a = open("13800000001");
        ViewPager pager = a.findViewById(R.id.P3);
        // Page 0 must hold just one row: the 苏州市 tender, shown as 刚发布.
        assertTrue(showsText(row(page(a, R.id.P3, 0), "苏州市"), "刚发布"));
        assertEquals(1, rowCount(page(a, R.id.P3, 0)));
        // Tab 1 holds both the 待确认 and the 议价中 tenders.
        pager.setCurrentItem(1);
        assertTrue(showsText(row(page(a, R.id.P3, 1), "待确认"), "杭州市"));
        assertTrue(showsText(row(page(a, R.id.P3, 1), "议价中"), "南京市"));
        // With tab 3 current, the pager keeps page 2 as its neighbour, so both pages can be read.
        pager.setCurrentItem(3);
        assertTrue(showsText(row(page(a, R.id.P3, 2), "已成交"), "上海市"));
        assertTrue(showsText(row(page(a, R.id.P3, 3), "已撤销"), "苏州市"));
        assertEquals(1, rowCount(page(a, R.id.P3, 3)));
    }

    /** 25 copies of a dealt tender, released now: two pages of the dealt tab. */
    private void addDealtCopies() {
        synchronized (server.data()) {
            Model.Tender dealt = tender("ZB2024040001");
            for (int i = 0; i < 25; i++) {
                // A GSON round trip makes a deep copy, so setting code and time leaves the fixture
                // tender untouched.
                Model.Tender t = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(dealt), Model.Tender.class);
                // Suffixes 1000 to 1024 give each copy its own code.
                t.tenderCode = "ZB20991231" + (1000 + i);
                // Released now, so all copies pass the one-month filter used below, while the
                // fixture tender does not.
                t.releaseTime = BackendServer.now();
                server.data().tenders.add(t);
            }
        }
    }

    @Test
    public void aTimeFilterSetOnOneTabReloadsAPagedTabFromItsFirstPage() {
        addDealtCopies();
        BiddingActivity<?> a = open("13800000001");
        ViewPager pager = a.findViewById(R.id.P3);
        pager.setCurrentItem(2);
        RecyclerView dealt = page(a, R.id.P3, 2);
        waitFor(() -> rowCount(dealt) == 20);
        ((BiddingItemAdapter) dealt.getAdapter()).getLoadMoreModule().loadMoreToLoading();
        // 26 = the 25 copies plus the fixture's own dealt tender.
        waitFor(() -> rowCount(dealt) == 26);

        pager.setCurrentItem(0);
        // The filter is set on tab 0: iv_right must show i0, C0 opens the time popup, and the
        // chosen 一月 must appear in q3.
        tap(((MyNavigationBar) a.findViewById(R.id.K0)).iv_right);
        assertEquals(View.VISIBLE, a.findViewById(R.id.i0).getVisibility());
        tap(a.findViewById(R.id.C0));
        tapHolder(((PopupWindow) field(a, "timePopWindow")).getContentView(), "一月");
        assertEquals("一月", ((TextView) a.findViewById(R.id.q3)).getText().toString());
        // No tender on tab 0 falls within one month, so that page empties.
        waitFor(() -> rowCount(page(a, R.id.P3, 0)) == 0);

        // the pager dropped the view of the tab two steps away; it is built anew
        pager.setCurrentItem(2);
        RecyclerView again = page(a, R.id.P3, 2);
        waitFor(() -> rowCount(again) == 20);
        ((BiddingItemAdapter) again.getAdapter()).getLoadMoreModule().loadMoreToLoading();
        // Only the 25 copies pass the one-month filter, so page two ends at 25 rather than 26;
        // this shows the rebuilt tab reloaded from page one instead of keeping the old 26 rows.
        waitFor(() -> rowCount(again) == 25);
    }

    @Test
    public void aFailedNextPageIsAskedForAgainWhenRetried() {
        addDealtCopies();
        BiddingActivity<?> a = open("13800000001");
        ((ViewPager) a.findViewById(R.id.P3)).setCurrentItem(2);
        RecyclerView dealt = page(a, R.id.P3, 2);
        waitFor(() -> rowCount(dealt) == 20);
        // Armed only after the first page arrived, so only the next-page request fails.
        failOnce("app/queryBiddingList");
        ((BiddingItemAdapter) dealt.getAdapter()).getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> "网络连接失败，请稍后重试".equals(latestToast()));
        ((BiddingItemAdapter) dealt.getAdapter()).getLoadMoreModule().loadMoreToLoading();
        // 26 rows show the retry asked for the failed page again; had it skipped that page, the
        // list would have stayed at 20.
        waitFor(() -> rowCount(dealt) == 26);
    }

    @Test
    public void publishOpensTheFormOnlyForARoleThatMayPublish() {
        // This account may publish, so tv_right must start the publish form.
        BiddingActivity<?> a = open("13800000001");
        tap(((MyNavigationBar) a.findViewById(R.id.K0)).tv_right);
        assertEquals(FaBuBiddingActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // This account lacks the right: the toast must appear and nothing may start.
        BiddingActivity<?> viewer = open("13800000003");
        tap(((MyNavigationBar) viewer.findViewById(R.id.K0)).tv_right);
        assertEquals("没有发布权限", latestToast());
        assertNull(nextStarted(viewer));
    }

    @Test
    public void theBarShowsItsTitleCentredClearOfTheBackIconAndTheFilterBesidePublish() {
        MyNavigationBar bar = open("13800000001").findViewById(R.id.K0);
        assertTrue(showsText(bar, "招标池"));
        // The title's centre must equal half the bar's width, in integer pixels, so it stays
        // centred whatever the back icon's width.
        assertEquals(bar.getWidth() / 2, (bar.tv_title.getLeft() + bar.tv_title.getRight()) / 2);
        assertTrue(bar.tv_title.getLeft() >= bar.iv_back.getRight());
        // tv_right must sit flush against the bar's right edge, with iv_right wholly to its left.
        assertEquals(bar.getWidth(), bar.tv_right.getRight());
        assertTrue(bar.iv_right.getRight() <= bar.tv_right.getLeft());
    }
}
