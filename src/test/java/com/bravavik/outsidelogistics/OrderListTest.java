/*
 * Robolectric tests for OrderListActivity2, whose pager holds order pages 0 and 1. Each page is a
 * fragment with a RecyclerView backed by OrderListItemItemAdapter. open logs in as a shipper and
 * waits until both pages and the activity's two reflected lists have loaded. The tests then
 * narrow, search, page and refresh through the views and read the adapter's data back as order
 * codes. The controller is kept in a field so that closeList can take the activity through pause,
 * stop and destroy after every test.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravavik.baselibrary.bean.order.OrderBean;
import com.bravavik.outsidelogistics.activity.FaBuFrightOrder1Activity;
import com.bravavik.outsidelogistics.activity.OrderListActivity2;
import com.bravavik.outsidelogistics.activity.YunDetailActivity;
import com.bravavik.outsidelogistics.adapter.OrderListItemItemAdapter;
import com.bravavik.outsidelogistics.grabbing.FaBuGrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingDetailActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Model;

/** The order lists the home tile 订单 opens: tabs, filters, search, paging, and where a row leads. */
public class OrderListTest extends AppTestBase {
    /**
     * It is set by open and read by closeList, so every test must call open.
     */
    private ActivityController<OrderListActivity2> controller;

    /** The list's pages stay subscribed to publish events until the screen is gone. */
    @After
    public void closeList() {
        controller.pause().stop().destroy();
    }

    private OrderListActivity2<?> open() {
        return open(3);
    }

    private OrderListActivity2<?> open(int unpublished) {
        // The flags and the company are stored before the activity is built, so the first loads
        // run as this shipper with flag 1.
        loggedIn("13800000001");
        SharedPreferencesWraper.setUFlag("b");
        SharedPreferencesWraper.setFlag(1);
        SharedPreferencesWraper.setCompanyId(1);
        controller = Robolectric.buildActivity(OrderListActivity2.class).setup();
        OrderListActivity2<?> activity = controller.get();
        // unpublished is the expected count on page 0: 3 for the seed alone, or 20 when extra
        // orders fill a full first page. Page 1 always holds the seed's 3.
        waitFor(() -> codes(activity, 0).size() == unpublished && codes(activity, 1).size() == 3
                && loaded(activity, "faHuoBeans") && loaded(activity, "shouHuoBeans"));
        return activity;
    }

    private static boolean loaded(Object activity, String field) {
        try {
            // The fields are private to the activity, so they are read by reflection. Any
            // reflection failure becomes an unchecked error that fails the test.
            Field f = OrderListActivity2.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView list(OrderListActivity2<?> activity, int page) {
        // FragmentPagerAdapter tags its fragments android:switcher: followed by the pager id and
        // the position, which finds a page without touching the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.M0 + ":" + page)
                .requireView().findViewById(R.id.pullLoadMoreRecyclerView);
    }

    /** The order codes the page lists, top down. */
    private static List<String> codes(OrderListActivity2<?> activity, int page) {
        List<String> codes = new ArrayList<>();
        // The codes come from the adapter's data, not from views, so rows that are not laid out
        // are counted too.
        for (OrderBean.DataBean o : ((OrderListItemItemAdapter) list(activity, page).getAdapter()).getData()) codes.add(o.getOrderCode());
        return codes;
    }

    private static View row(OrderListActivity2<?> activity, int page, String code) {
        RecyclerView list = list(activity, page);
        int position = codes(activity, page).indexOf(code);
        // The row is scrolled into view, and the short idle lets it lay out, because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(position);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a filter's popup and taps the row or tab that shows the item. */
    private void pick(View anchor, String item) {
        tap(anchor);
        tapHolder(shadowOf(app()).getLatestPopupWindow().getContentView(), item);
    }

    /**
     * This local overload returns the ShadowApplication whose latest popup window pick reads.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOf(android.app.Application a) {
        return org.robolectric.Shadows.shadowOf(a);
    }

    @Test
    public void theListsNarrowByReceiverOrderCodeAndTime() {
        OrderListActivity2<?> activity = open();
        // Page 0 lists the seed's three unfinished orders, newest first.
        assertEquals("[DD2024050002, DD2024050001, DD2024040004]", codes(activity, 0).toString());
        assertTrue(showsText(row(activity, 0, "DD2024040004"), "已过期"));
        assertTrue(showsText(row(activity, 0, "DD2024050001"), "未发布"));

        // Tapping Q shows the filter area i0, which holds the receiver and time filters.
        tap(activity.findViewById(R.id.Q));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i0).getVisibility());
        pick(activity.findViewById(R.id.q1), "杭州西湖门店");
        // The receiver filter leaves only the order for that store, and the chosen name is written
        // into j3.
        waitFor(() -> codes(activity, 0).toString().equals("[DD2024050002]"));
        assertEquals("杭州西湖门店", ((TextView) activity.findViewById(R.id.j3)).getText().toString());
        pick(activity.findViewById(R.id.q1), "全部");
        waitFor(() -> codes(activity, 0).size() == 3);

        EditText search = activity.findViewById(R.id.D);
        search.setText("050001");
        // The search runs on the keyboard's search action. A part of the code is enough to match.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> codes(activity, 0).toString().equals("[DD2024050001]"));

        // The search text is cleared before the time filter so that only the time filter narrows
        // the list.
        search.setText("");
        pick(activity.findViewById(R.id.C1), "一月");
        // No seeded order falls in the last month, so the page shows its empty text.
        waitFor(() -> showsText(list(activity, 0), "暂无订单，点击刷新"));
        assertEquals("一月", ((TextView) activity.findViewById(R.id.q3)).getText().toString());
        pick(activity.findViewById(R.id.C1), "全部");
        waitFor(() -> codes(activity, 0).size() == 3);

        ((TabLayout) activity.findViewById(R.id.z1)).getTabAt(1).select();
        // Page 1 lists the seed's three published orders, newest first, and each row shows its
        // publish state.
        waitFor(() -> codes(activity, 1).toString().equals("[DD2024040003, DD2024040002, DD2024040001]"));
        assertTrue(showsText(row(activity, 1, "DD2024040003"), "抢单中"));
        assertTrue(showsText(row(activity, 1, "DD2024040001"), "已发布"));
    }

    /** 22 orders of January 2023, older than the seed's, so they come after its 3 on the list. */
    private void addOldOrders() {
        synchronized (server.data()) {
            // i runs from 10 to 31, so each code and each minute has two digits: 22 orders from
            // DD2023010010 to DD2023010031, created between 08:10 and 08:31.
            for (int i = 10; i < 32; i++) {
                Model.Order o = new Model.Order();
                o.orderCode = "DD20230100" + i;
                o.companyId = 1;
                // The shipper and receiver ids and names are filled in for every added order, like
                // the seeded ones.
                o.shipperId = 11;
                o.receiverId = 21;
                o.shipperName = "上海浦东仓";
                o.receiverName = "南京鼓楼门店";
                o.createTime = "2023-01-01 08:" + i + ":00";
                server.data().orders.add(o);
            }
        }
    }

    @Test
    public void moreOrdersLoadPageByPageAndARefreshShowsNewOnes() throws Exception {
        addOldOrders();
        // 22 old orders plus the seed's 3 make 25 unfinished ones, so the first page holds a full
        // 20.
        OrderListActivity2<?> activity = open(20);
        RecyclerView list = list(activity, 0);
        idleFor(100);
        list.scrollToPosition(20);
        idleFor(100);
        // The second page brings the remaining 5, giving 25 in all.
        waitFor(() -> codes(activity, 0).size() == 25);
        synchronized (server.requests) {
            // At least the two first pages and page 0's second page must have gone to the server,
            // hence 3 or more list requests.
            assertTrue(server.requests.stream().filter(r -> r.equals("POST app/queryOrderInformation")).count() >= 3);
        }

        synchronized (server.data()) {
            // Moving the first stored order's creation time later makes it sort to the top after
            // the refresh.
            server.data().orders.get(0).createTime = "2024-06-01 08:00:00";
        }
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.M0 + ":0").requireView())).onRefresh();
        // The refresh reloads only the first page, so the list shrinks back to 20, headed by the
        // changed order.
        waitFor(() -> codes(activity, 0).size() == 20 && codes(activity, 0).get(0).equals("DD2024050001"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnRetry() {
        addOldOrders();
        OrderListActivity2<?> activity = open(20);
        RecyclerView list = list(activity, 0);
        idleFor(100);
        // Only the second page's request fails, because the first pages were loaded inside open.
        failOnce("app/queryOrderInformation");
        list.scrollToPosition(20);
        idleFor(100);
        OrderListItemItemAdapter adapter = (OrderListItemItemAdapter) list.getAdapter();
        // The adapter's load more module reports Fail once that request has failed.
        waitFor(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == com.chad.library.adapter.base.loadmore.LoadMoreStatus.Fail);
        // loadMoreToLoading asks for the same page again, and a successful reply brings the list
        // to 25.
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> codes(activity, 0).size() == 25);
    }

    @Test
    public void aRowLeadsToPublishingOrToTheDetail() {
        OrderListActivity2<?> activity = open();
        tap(row(activity, 0, "DD2024040004"));
        // An expired order only toasts and starts nothing.
        assertEquals("该订单已过期，请重新导入", latestToast());

        tap(row(activity, 0, "DD2024050001"));
        // An order with no vehicle asks whether to publish a waybill or a grab order.
        assertEquals("由于订单未指定车辆信息，请选择发布运单或者发布抢单",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.bravavik.baselibrary.R.id.u)).getText().toString());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布运单");
        Intent publish = nextStarted(activity);
        assertEquals(FaBuFrightOrder1Activity.class.getName(), publish.getComponent().getClassName());
        // The waybill choice passes the code as orderNumber.
        assertEquals("DD2024050001", publish.getStringExtra("orderNumber"));
        // The same row is tapped again because choosing an option closes the dialog.
        tap(row(activity, 0, "DD2024050001"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布抢单");
        assertEquals(FaBuGrabbingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        tap(row(activity, 0, "DD2024050002"));
        // This order opens the waybill publishing screen directly, without the dialog.
        Intent direct = nextStarted(activity);
        assertEquals(FaBuFrightOrder1Activity.class.getName(), direct.getComponent().getClassName());
        assertEquals("DD2024050002", direct.getStringExtra("orderNumber"));

        tap(row(activity, 1, "DD2024040003"));
        Intent grab = nextStarted(activity);
        assertEquals(GrabbingDetailActivity.class.getName(), grab.getComponent().getClassName());
        // The page 1 rows open screens that match the row's state. Both pass the code as
        // orderCode.
        assertEquals("DD2024040003", grab.getStringExtra("orderCode"));
        tap(row(activity, 1, "DD2024040001"));
        Intent waybill = nextStarted(activity);
        assertEquals(YunDetailActivity.class.getName(), waybill.getComponent().getClassName());
        assertEquals("DD2024040001", waybill.getStringExtra("orderCode"));

        // Flag 3 takes away the publish right, so the same row now ends in a toast.
        SharedPreferencesWraper.setFlag(3);
        tap(row(activity, 0, "DD2024050001"));
        assertEquals("没有发布权限", latestToast());
    }
}
