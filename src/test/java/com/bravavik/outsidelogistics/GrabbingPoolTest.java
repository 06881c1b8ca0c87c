/*
 * Robolectric tests for the grab pool screen, whose ViewPager holds one fragment per order state,
 * each with a refreshable and pageable list. The static helpers shipper, texts and retryLoadMore
 * are also used by the driver screen's tests. Tests seed the stub server's orders under its data
 * lock, build the activity, then wait on the text the pages show or on their item counts, because
 * every list loads asynchronously. The filter bar and the publish button are driven through their
 * views, and the test checks the resulting toasts and started intents.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.grabbing.FaBuGrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingAdapter;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.Model;

/**
 * The grab pool (home tile 抢单): four state tabs, paging and refresh, the filter bar with the time
 * filter, the publish button.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class GrabbingPoolTest extends AppTestBase {

    /** A user of the shipper company 1 (as MainActivity stores it), storage already granted. */
    static void shipper(AppTestBase t, String phone) {
        // The login comes first; the company id and name are then stored the way the app's main
        // screen would store them.
        t.loggedIn(phone);
        SharedPreferencesWraper.setCompanyId(1);
        SharedPreferencesWraper.setCompanyName("华东商贸有限公司");
        // The storage permissions are granted up front so that no permission request interrupts
        // the screens under test.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Every text shown under root, one per line. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE contributes nothing, and neither do its children, so hidden
        // rows and views never match.
        if (root.getVisibility() != View.VISIBLE) return "";
        // EditText and Button both extend TextView, so their text is collected as well. Children
        // follow in layout order, depth first.
        if (root instanceof TextView) sb.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps the text's view, or the clickable view holding it. */
    private GrabbingActivity<?> open() {
        // setup() runs create, start and resume and returns the activity ready for taps.
        return Robolectric.buildActivity(GrabbingActivity.class).setup().get();
    }

    private static View page(GrabbingActivity<?> a, int i) {
        // Each page is read from the adapter's fragment list and not from the pager's child views,
        // so its index always equals the tab position.
        return ((GrabbingAdapter) ((ViewPager) a.findViewById(R.id.viewPage)).getAdapter()).getFragments().get(i).getView();
    }

    private static RecyclerView list(GrabbingActivity<?> a, int i) {
        return page(a, i).findViewById(R.id.recycler_view);
    }

    @Test
    public void eachTabListsItsStateWithTheOrdersDetails() {
        shipper(this, "13800000001");
        GrabbingActivity<?> a = open();
        // Tab 0 lists published orders. The wait ends once a seeded row's unload city shows.
        waitFor(() -> texts(page(a, 0)).contains("南京市"));
        String row = texts(page(a, 0));
        // The row's fields show one per line. The unload and budget fields show their placeholder
        // text when they have no value.
        assertTrue(row, row.contains("上海市\n南京市\n已发布\n预提：2024-04-26 08:00\n预卸：无\n食用油 | 40件\n暂无预算\n备注：需冷链\n刚发布\n04-25 09:00发布"));
        ViewPager pager = a.findViewById(R.id.viewPage);
        pager.setCurrentItem(1);
        waitFor(() -> texts(page(a, 1)).contains("合肥市"));
        row = texts(page(a, 1));
        // Only the first goods lines are shown, and the second ends in an ellipsis to mark that
        // the row holds more.
        assertTrue(row, row.contains("合肥市\n议价中\n预提：2024-05-01 08:00\n预卸：2024-05-01 18:00\n洗衣机 | 10件\n空调 | 5件...\n预算：¥1800.00\n"));
        pager.setCurrentItem(2);
        waitFor(() -> texts(page(a, 2)).contains("杭州市"));
        assertTrue(texts(page(a, 2)).contains("已成交\n04-20 15:00成交"));
        pager.setCurrentItem(3);
        waitFor(() -> texts(page(a, 3)).contains("宁波市"));
        assertTrue(texts(page(a, 3)).contains("已撤销\n04-02 11:00撤销"));
        // Each tab lists only its own state, so an order from the dealt tab never shows on the
        // cancelled tab.
        assertFalse(texts(page(a, 3)).contains("杭州市"));
    }

    @Test
    public void listPagesByTwentyAndRefreshShowsNewOrders() throws Exception {
        shipper(this, "13800000001");
        synchronized (server.data()) {
            // 24 old orders with the same release time go on the published tab, enough to fill
            // more than one page of 20.
            for (int i = 0; i < 24; i++) server.data().grabOrders.add(order("QDX" + i, "2024-03-01 08:00:00"));
        }
        GrabbingActivity<?> a = open();
        RecyclerView rv = list(a, 0);
        // 21 is 20 rows plus the footer item.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(20);
        // The second page is short and brings the rest, so the count settles at 26 with the footer
        // still counted.
        waitFor(() -> rv.getAdapter().getItemCount() == 26);
        synchronized (server.data()) {
            // The new order's release time is later than all the others, so after a refresh it
            // sorts to the top.
            server.data().grabOrders.add(order("QDNEW", "2024-05-01 08:00:00"));
        }
        SwipeRefreshLayout swipe = page(a, 0).findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in a private field, mListener. Calling onRefresh
        // on it directly starts the page's refresh without a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // The refresh starts over from the first page, so the list shrinks back to 20 rows plus
        // the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(0);
        // order gives only the newest order the pickup city 苏州市, so its text shows that it reached
        // the top.
        waitFor(() -> texts(rv).contains("苏州市"));
    }

    /** Taps the footer of a list whose load more failed, which asks for more again. */
    static void retryLoadMore(RecyclerView rv) {
        // The footer is the adapter's last position. findViewHolderForAdapterPosition returns null
        // unless that position is laid out, so callers scroll to it first.
        tap(rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView);
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        shipper(this, "13800000001");
        synchronized (server.data()) {
            // 44 added orders make sure a full second page exists after the one that fails.
            for (int i = 0; i < 44; i++) server.data().grabOrders.add(order("QDX" + i, "2024-03-01 08:00:00"));
        }
        GrabbingActivity<?> a = open();
        RecyclerView rv = list(a, 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // Only the next list request fails, which leaves the first page in place for the assertion
        // below.
        failOnce("app/queryGrabbingList");
        rv.scrollToPosition(20);
        waitFor(() -> "网络连接失败，请稍后重试".equals(latestToast()));
        // A failed load more adds no rows, so the count stays at 20 rows plus the footer.
        assertEquals(21, rv.getAdapter().getItemCount());
        retryLoadMore(rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 21);
        // The retried request brings a full second page: 40 rows plus the footer.
        assertEquals(41, rv.getAdapter().getItemCount());
    }

    private static Model.GrabOrder order(String code, String released) {
        Model.GrabOrder o = new Model.GrabOrder();
        o.grabOrderCode = code;
        o.companyId = 1;
        // order gives only the code QDNEW a different pickup city, so tests can spot that order by
        // its text alone.
        o.pickupCity = code.equals("QDNEW") ? "苏州市" : "上海市";
        // companyId 1 matches the company shipper stores, so these orders are listed on the pool's
        // pages.
        o.unloadCity = "南京市";
        o.releaseTime = released;
        return o;
    }

    @Test
    public void filterBarOpensAndTheTimeFilterNarrowsTheList() {
        shipper(this, "13800000001");
        synchronized (server.data()) {
            // This order's release time is now, formatted with the server's pattern, so it
            // survives the one-day filter and the older seeded rows do not.
            server.data().grabOrders.add(order("QDNEW", new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT).format(new Date())));
        }
        GrabbingActivity<?> a = open();
        // The wait covers both the new order and the seeded ones, so the filter's effect can be
        // seen as rows dropping out.
        waitFor(() -> texts(page(a, 0)).contains("苏州市") && texts(page(a, 0)).contains("南京市\n已发布\n预提：2024"));
        View filter = a.findViewById(R.id.ll_filter);
        // The filter bar starts hidden. The navigation bar's right icon shows it and starts no
        // activity.
        assertEquals(View.GONE, filter.getVisibility());
        tap(((MyNavigationBar) a.findViewById(R.id.under_layout)).iv_right);
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertNull(nextStarted(a));
        tap(a.findViewById(R.id.q2));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup is kept from its first opening. The later taps on q2 show the same content
        // view again, which is why popup is reused below.
        tapHolder(popup, "一天");
        // The seeded order's release text vanishing shows that the time filter was applied on the
        // server side.
        waitFor(() -> !texts(page(a, 0)).contains("04-25 09:00发布"));
        assertTrue(texts(page(a, 0)).contains("苏州市"));
        // The chosen filter's label is written into q3.
        assertEquals("一天", ((TextView) a.findViewById(R.id.q3)).getText().toString());
        tap(a.findViewById(R.id.q2));
        tapHolder(popup, "全部");
        // Choosing 全部 clears the time filter, so the seeded order returns.
        waitFor(() -> texts(page(a, 0)).contains("04-25 09:00发布"));
        // A custom range from today to today (the picker starts at today).
        tap(a.findViewById(R.id.q2));
        // E and D are tapped in turn, and each is followed by 确定 inside g without changing
        // anything, so both ends of the range stay at the picker's starting day.
        for (int field : new int[]{R.id.E, R.id.D}) {
            tap(popup.findViewById(field));
            tapText(popup.findViewById(R.id.g), "确定");
        }
        // Tapping r applies the custom range, and q3 then shows 自定义 instead of a preset.
        tap(popup.findViewById(R.id.r));
        waitFor(() -> !texts(page(a, 0)).contains("04-25 09:00发布"));
        assertTrue(texts(page(a, 0)).contains("苏州市"));
        assertEquals("自定义", ((TextView) a.findViewById(R.id.q3)).getText().toString());
    }

    @Test
    public void publishNeedsTheRight() {
        // This phone's user lacks the publish right, so the first tap only toasts.
        shipper(this, "13800000003");
        GrabbingActivity<?> a = open();
        tap(a.findViewById(R.id.fl_distribute));
        assertEquals("没有发布权限", latestToast());
        assertNull(nextStarted(a));
        // Setting flag 2 is enough for the same button to open the publish screen.
        SharedPreferencesWraper.setFlag(2);
        tap(a.findViewById(R.id.fl_distribute));
        assertEquals(FaBuGrabbingActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
