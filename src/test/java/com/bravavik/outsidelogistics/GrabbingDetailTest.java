/*
 * Robolectric tests of GrabbingDetailActivity, opened either by "orderNumber" with a grab code or
 * by "orderCode" with the order's own code. open() builds the activity and waits until view J2 has
 * text before the test reads the screen. The stub server's grab orders and the company id in
 * preferences decide which actions are visible. Taps on the timeline and map entries are checked
 * through the intents they start, and the timeline intent is then built into a real
 * TimeAxisActivity.
 */
package com.bravavik.outsidelogistics;

import static com.bravavik.outsidelogistics.GrabbingPoolTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.activity.TimeAxisActivity;
import com.bravavik.outsidelogistics.bidding.GandBLookMapActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingDetailActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A grab order's detail (from its drivers' header or from the order list), revoking it, and the
 * timeline and route map it opens.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class GrabbingDetailTest extends AppTestBase {

    /**
     * Polls until J2 has text, as a sign that the order's detail answer has been handled.
     */
    private GrabbingDetailActivity<?> open(String extra, String code) {
        Intent i = new Intent(app(), GrabbingDetailActivity.class).putExtra(extra, code);
        GrabbingDetailActivity<?> a = Robolectric.buildActivity(GrabbingDetailActivity.class, i).setup().get();
        waitFor(() -> texts(a.findViewById(R.id.J2)).length() > 0);
        return a;
    }

    /**
     * The revoke action is the right-hand text of the navigation bar K0.
     */
    private static View revoke(GrabbingDetailActivity<?> a) {
        return ((MyNavigationBar) a.findViewById(R.id.K0)).tv_right;
    }

    @Test
    public void theDetailShowsTheOrderByEitherCode() {
        GrabbingPoolTest.shipper(this, "13800000001");
        GrabbingDetailActivity<?> a = open("orderNumber", "QD2024040001");
        String all = texts(a.getWindow().getDecorView());
        // The whole detail is checked as one run of text, joined by line breaks in view order, so
        // a change in layout order fails this assertion.
        assertTrue(all, all.contains("议价中\n时间轴\n查看地图\n订单号：DD2024040003\n上海市\n上海浦东仓\n上海市浦东新区张江路100号\n05-01 08:00\n"
                + "合肥市\n合肥蜀山门店\n合肥市蜀山区长江西路5号\n05-01 18:00\n1800.00\n轻拿轻放"));
        assertTrue(all, all.contains("洗衣机") && all.contains("电视机"));
        assertEquals(View.VISIBLE, revoke(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.h2).getVisibility());

        // The same order opened by its order code must reach the same detail.
        GrabbingDetailActivity<?> fromOrder = open("orderCode", "DD2024040003");
        assertTrue(texts(fromOrder.getWindow().getDecorView()).contains("合肥蜀山门店"));
    }

    @Test
    public void anAddressWithAHouseNumberAfterAHashIsShownWhole() {
        GrabbingPoolTest.shipper(this, "13800000001");
        server.data().grabOrders.get(0).shipperAddr = "上海市浦东新区张江路100号#3号楼";
        GrabbingDetailActivity<?> a = open("orderNumber", "QD2024040001");
        // The part after "#" in the stored address is shown as part of the address, and the map
        // intent still carries the geocoded latitude.
        assertEquals("上海市浦东新区张江路100号#3号楼", ((TextView) a.findViewById(R.id.e3)).getText().toString());
        tap(a.findViewById(R.id.r2));
        assertEquals("31.2036", nextStarted(a).getStringExtra("shipperLat"));
    }

    @Test
    public void revokingMovesTheOrderToRevoked() {
        GrabbingPoolTest.shipper(this, "13800000002");
        GrabbingDetailActivity<?> a = open("orderNumber", "QD2024040003");
        tap(revoke(a));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确认撤销该抢单？", ((TextView) ask.findViewById(R.id.u)).getText().toString());
        tap(ask.findViewById(R.id.r));
        waitFor(() -> "已撤销".contentEquals(((TextView) a.findViewById(R.id.J2)).getText()));
        assertTrue(ShadowToast.showedToast("撤销成功"));
        assertEquals(View.GONE, revoke(a).getVisibility());
        // The screen shows the order as revoked and hides the action, and on the server this grab
        // order's state becomes 3.
        assertEquals(3, server.data().grabOrders.get(3).state);
    }

    @Test
    public void revokingNeedsTheRightAndTheOwnCompany() {
        GrabbingPoolTest.shipper(this, "13800000003");
        GrabbingDetailActivity<?> a = open("orderNumber", "QD2024040003");
        tap(revoke(a));
        assertEquals("没有撤销权限", latestToast());
        // Under another company id the revoke action is not shown at all, while the earlier user
        // of the same company saw it and was refused when tapping it.
        SharedPreferencesWraper.setCompanyId(4);
        assertEquals(View.GONE, revoke(open("orderNumber", "QD2024040003")).getVisibility());
    }

    @Test
    public void theTimelineAndTheRouteMapOpen() {
        GrabbingPoolTest.shipper(this, "13800000001");
        GrabbingDetailActivity<?> a = open("orderNumber", "QD2024040001");
        tap(a.findViewById(R.id.r3));
        Intent axis = nextStarted(a);
        assertEquals(TimeAxisActivity.class.getName(), axis.getComponent().getClassName());
        assertEquals("QD2024040001", axis.getStringExtra("yundannumber"));
        // The timeline is opened with the grab code and type 2.
        assertEquals(2, axis.getIntExtra("type", 0));
        TimeAxisActivity timeline = Robolectric.buildActivity(TimeAxisActivity.class, axis).setup().get();
        waitFor(() -> texts(timeline.getWindow().getDecorView()).contains("司机吴师傅报价1650元"));
        String events = texts(timeline.getWindow().getDecorView());
        // The grab event is listed above the publish event on the timeline.
        assertTrue(events, events.indexOf("司机已抢单") < events.indexOf("抢单已发布"));
        tap(a.findViewById(R.id.r2));
        Intent map = nextStarted(a);
        assertEquals(GandBLookMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("31.2036", map.getStringExtra("shipperLat"));
        // The map intent carries both ends' coordinates and the receiver's name from the detail.
        assertEquals("117.2331", map.getStringExtra("receiverLon"));
        assertEquals("合肥蜀山门店", map.getStringExtra("receiverName"));
    }
}
