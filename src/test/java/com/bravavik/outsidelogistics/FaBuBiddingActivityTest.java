/*
 * Robolectric tests that publish a tender through FaBuBiddingActivity against the stub server,
 * then read the stored tender back from server.data() and open the list and detail screens. Every
 * test starts from open(). The parties, addresses, goods and validity window are then filled in
 * the order the form checks them, and the test taps publish last. address() depends on focus being
 * set before the text is set, because the test expects the confirm icon to be visible only after
 * that. Geocoding results and parallel history saves reach the server asynchronously, so the tests
 * poll with waitFor or idle briefly instead of asserting straight after a tap.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.bidding.BiddingActivity;
import com.bravavik.outsidelogistics.bidding.BiddingDetailActivity;
import com.bravavik.outsidelogistics.bidding.FaBuBiddingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Calendar;

import stubserver.Model;

/**
 * Publishing a tender: parties, addresses, goods, the validity window, the freight rule, remarks.
 */
public class FaBuBiddingActivityTest extends TenderTestBase {

    /**
     * Logs in, starts the form, and waits until the freight rule text has loaded and both
     * reflected party lists are non-null. pickCompany() opens those lists in a dialog, so it would
     * find nothing if called earlier.
     */
    private FaBuBiddingActivity open() {
        as("13800000001");
        FaBuBiddingActivity a = start(FaBuBiddingActivity.class, null);
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_freight_fee)).length() > 0
                && field(a, "fahuoBeans") != null && field(a, "shouhuoBeans") != null);
        return a;
    }

    /**
     * Opens the picker of a party field, chooses the named company and closes it. The test then
     * asserts that the field now shows that name, so a wrong or missing entry fails here rather
     * than at publish.
     */
    private static void pickCompany(FaBuBiddingActivity a, int field, String name) {
        tap(a.findViewById(field));
        tapText(dialog(), name);
        tapText(dialog(), "完成");
        assertEquals(name, ((TextView) a.findViewById(field)).getText().toString());
    }

    /**
     * requestFocus must come before setText: the assertion that follows expects the confirm icon
     * to be visible once the focused field has text. idleFor(100) lets the geocode answer be
     * handled before the next step reads its result.
     */
    private static void address(FaBuBiddingActivity a, int field, int confirm, String text) {
        EditText edit = a.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
        assertEquals(View.VISIBLE, a.findViewById(confirm).getVisibility());
        tap(a.findViewById(confirm));
        idleFor(100);
    }

    /**
     * Fills every required part except the validity window: both companies, both geocoded
     * addresses, and one goods row of 100. The remark is left empty on purpose, which is why
     * publishing later asks for confirmation.
     */
    private static void fillParties(FaBuBiddingActivity a) {
        pickCompany(a, R.id.tv_shipper_company, "华东商贸有限公司");
        pickCompany(a, R.id.tv_receiver_company, "南京鼓楼门店");
        address(a, R.id.et_shipper_address, R.id.iv_shipper_confirm, "上海市浦东新区张江路100号");
        address(a, R.id.et_receiver_address, R.id.iv_receiver_confirm, "南京市鼓楼区中山路1号");
        tap(a.findViewById(R.id.iv_add_goods));
        ((EditText) a.findViewById(R.id.et_goods_name)).setText("矿泉水");
        ((EditText) a.findViewById(R.id.et_goods_num)).setText("100");
        tap(a.findViewById(R.id.tv_goods_confirm));
    }

    /** The window's start is the earliest the picker offers; its end the same moment a year later when asked. */
    private static void validity(FaBuBiddingActivity a, boolean aYear) {
        // Confirming the start picker without choosing anything keeps its first offered value.
        // With aYear false, the end picker is also confirmed unchanged, giving a window shorter
        // than the 24 hours the last test expects to be refused.
        tap(a.findViewById(R.id.tv_valid_start_time));
        tapText(dialog(), "确定");
        tap(a.findViewById(R.id.tv_valid_end_time));
        if (aYear) tapText(dialog(), (Calendar.getInstance().get(Calendar.YEAR) + 1) + "年");
        tapText(dialog(), "确定");
    }

    @Test
    public void aTenderIsPublishedAfterConfirmingTheMissingRemarkAndShowsInTheList() {
        FaBuBiddingActivity a = open();
        assertEquals("____kg×____km+装卸费", ((TextView) a.findViewById(R.id.tv_freight_fee)).getText().toString());
        fillParties(a);
        validity(a, true);
        tap(a.findViewById(R.id.tv_publish));
        assertTrue(showsText(dialog(), "备注信息还未填写完整，是否确定发布？"));
        tap(dialog().findViewById(R.id.r));
        waitFor(a::isFinishing);
        assertEquals("发布成功", latestToast());
        // The newly published tender is taken as the last entry of the server's tender list, which
        // assumes no other tender is added during the test.
        Model.Tender t = server.data().tenders.get(server.data().tenders.size() - 1);
        assertEquals("华东商贸有限公司", t.shipperName);
        assertEquals("上海市", t.shipperCity);
        assertEquals("南京市", t.receiverCity);
        assertEquals("矿泉水", t.goods.get(0).name);
        assertEquals("____|kg|×|____|km#+装卸费", t.freightFormula);
        // Two history POSTs are expected, one per confirmed address; the requests list is read
        // under its own lock because the server thread appends to it.
        waitFor(() -> {
            synchronized (server.requests) {
                return server.requests.stream().filter("POST app/freightAddressHistory"::equals).count() == 2;
            }
        });
        // the two history saves are parallel requests: either may land first
        assertTrue(server.data().addresses.stream().anyMatch(h -> "上海市#上海市#浦东新区#上海市浦东新区张江路100号".equals(h.address)));

        BiddingActivity<?> list = start(BiddingActivity.class, null);
        RecyclerView fresh = page(list, R.id.P3, 0);
        assertTrue(showsText(row(fresh, "矿泉水"), "南京市"));

        // its publisher's detail: the address once, and 撤销 before the window opens
        BiddingDetailActivity<?> d = start(BiddingDetailActivity.class, new Intent(app(), BiddingDetailActivity.class).putExtra("orderNumber", t.tenderCode));
        waitFor(() -> ((TextView) d.findViewById(R.id.stateTv)).length() > 0);
        assertEquals("上海市浦东新区张江路100号", ((TextView) d.findViewById(R.id.tv_shipper_address)).getText().toString());
        View revoke = ((MyNavigationBar) d.findViewById(R.id.navigationBar)).tv_right;
        assertEquals(View.VISIBLE, revoke.getVisibility());
        tap(revoke);
        tap(dialog().findViewById(R.id.r));
        // Revoking is checked on the server, not the screen: the test waits until the tender's
        // state becomes 3.
        waitFor(() -> tender(t.tenderCode).state == 3);
    }

    @Test
    public void aShipperAddressThatCannotBeLocatedStopsPublishingThoughTheReceiverIsLocated() {
        FaBuBiddingActivity a = open();
        pickCompany(a, R.id.tv_shipper_company, "华东商贸有限公司");
        pickCompany(a, R.id.tv_receiver_company, "南京鼓楼门店");
        // A lookup failure is reported as soon as the address is confirmed, but the form stays
        // open so the receiver can still be located.
        address(a, R.id.et_shipper_address, R.id.iv_shipper_confirm, "无名路1号");
        assertEquals("百度地图识别不成功，无法获取到发货地址的定位，请重新输入或直接在地图上标注", latestToast());
        address(a, R.id.et_receiver_address, R.id.iv_receiver_confirm, "南京市鼓楼区中山路1号");
        tap(a.findViewById(R.id.iv_add_goods));
        ((EditText) a.findViewById(R.id.et_goods_name)).setText("矿泉水");
        tap(a.findViewById(R.id.tv_goods_confirm));
        validity(a, true);
        tap(a.findViewById(R.id.tv_publish));
        // Publishing checks the locations after the validity window, so the shipper's missing
        // position is the reason it stops.
        assertEquals("无法获取到位置信息", latestToast());
    }

    @Test
    public void eachAddressKeepsItsOwnPlaceWhenTheReceiverIsConfirmedBeforeTheShippersLookupReturns() {
        FaBuBiddingActivity a = open();
        pickCompany(a, R.id.tv_shipper_company, "华东商贸有限公司");
        pickCompany(a, R.id.tv_receiver_company, "南京鼓楼门店");
        EditText shipper = a.findViewById(R.id.et_shipper_address);
        shipper.requestFocus();
        shipper.setText("上海市浦东新区张江路100号");
        EditText receiver = a.findViewById(R.id.et_receiver_address);
        receiver.requestFocus();
        receiver.setText("南京市鼓楼区中山路1号");
        // Lets queued work run once both texts are set, so that the two confirm clicks below are
        // the only racing steps.
        idleFor(600);
        assertTrue(a.findViewById(R.id.iv_shipper_confirm).performClick());
        // the second tap comes after the double-tap filter's wait, before the first lookup's answer is handled
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertTrue(a.findViewById(R.id.iv_receiver_confirm).performClick());
        idleFor(100);
        tap(a.findViewById(R.id.iv_add_goods));
        ((EditText) a.findViewById(R.id.et_goods_name)).setText("矿泉水");
        tap(a.findViewById(R.id.tv_goods_confirm));
        validity(a, true);
        tap(a.findViewById(R.id.tv_publish));
        tap(dialog().findViewById(R.id.r));
        waitFor(a::isFinishing);
        Model.Tender t = server.data().tenders.get(server.data().tenders.size() - 1);
        // Each side must keep its own geocoded city and district. Here the answer for the shipper
        // must not overwrite the receiver's fields, although the receiver was confirmed before
        // that answer was handled.
        assertEquals("上海市", t.shipperCity);
        assertEquals("南京市", t.receiverCity);
        assertEquals("鼓楼区", t.receiverArea);
    }

    @Test
    public void aWindowShorterThanTheServersLeastIsRefused() {
        FaBuBiddingActivity a = open();
        fillParties(a);
        // With the end left at its default, the picker refuses the window at once. Publishing then
        // reports the window as incomplete, which shows the refused end was not kept.
        validity(a, false);
        assertEquals("有效期最少为24小时", latestToast());
        tap(a.findViewById(R.id.tv_publish));
        assertEquals("请将招标有效期填写完整", latestToast());
    }
}
