/*
 * Checks a tender's detail screen for a shipper and for a bidder, against the tenders in the
 * server data. detail opens the screen by tender code and waits until stateTv is filled, meaning
 * the server's reply has been shown; the tests then read texts by id and follow the intents the
 * screen starts. The revoke and requote tests go through the screen's dialogs and then check the
 * tender record in the server, or the formula text once the reply lands.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.activity.TimeAxisActivity;
import com.bravavik.outsidelogistics.bidding.BiddingDetailActivity;
import com.bravavik.outsidelogistics.bidding.GandBLookMapActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

/**
 * A tender's detail: its state and rules, revoking it, its timeline and map, quoting again from it.
 */
public class BiddingDetailActivityTest extends TenderTestBase {

    private BiddingDetailActivity<?> detail(String phone, String code) {
        as(phone);
        // The screen finds its tender only through the orderNumber extra.
        Intent intent = new Intent(app(), BiddingDetailActivity.class).putExtra("orderNumber", code);
        BiddingDetailActivity<?> a = start(BiddingDetailActivity.class, intent);
        // An empty state text means the detail reply has not been shown yet.
        waitFor(() -> ((TextView) a.findViewById(R.id.stateTv)).length() > 0);
        return a;
    }

    private static String text(BiddingDetailActivity<?> a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View revoke(BiddingDetailActivity<?> a) {
        // The revoke action is the navigation bar's tv_right.
        return ((MyNavigationBar) a.findViewById(R.id.navigationBar)).tv_right;
    }

    @Test
    public void theShipperSeesStateRulesAndGoodsAndOpensTimelineAndMap() {
        BiddingDetailActivity<?> a = detail("13800000001", "ZB2024050003");
        assertEquals("待确认", text(a, R.id.stateTv));
        assertEquals("上海市", text(a, R.id.tv_shipper_city));
        assertEquals("上海市浦东新区张江路100号", text(a, R.id.tv_shipper_address));
        assertEquals("杭州西湖门店", text(a, R.id.tv_receiver_company));
        // The rule shows blanks for price and tonnage, while the deal formula below has both
        // filled in.
        assertEquals("____元/吨×____吨+200", text(a, R.id.tv_freightFormula));
        assertEquals("待确认投标运费规则", text(a, R.id.biddingRuleTitle));
        assertEquals("300 元/吨 × 6 吨 +200", text(a, R.id.tv_dealFreightFormula));
        assertEquals("易碎品轻放", text(a, R.id.tv_remark));
        // The detail list must hold exactly two entries.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.detailRecyclerView)).getAdapter()).getData().size());
        // The owning shipper sees revoke but not the join button.
        assertEquals(View.VISIBLE, revoke(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.joinBiddingBtn).getVisibility());

        tap(a.findViewById(R.id.menuRight));
        Intent timeline = nextStarted(a);
        assertEquals(TimeAxisActivity.class.getName(), timeline.getComponent().getClassName());
        // The timeline intent carries the tender code under yundannumber and type 1.
        assertEquals("ZB2024050003", timeline.getStringExtra("yundannumber"));
        assertEquals(1, timeline.getIntExtra("type", 0));
        // The timeline is built from that very intent, so it shows those two extras are enough to
        // load its steps.
        TimeAxisActivity steps = start(TimeAxisActivity.class, timeline);
        waitFor(() -> showsText(steps.getWindow().getDecorView(), "确认成交"));
        assertTrue(showsText(steps.getWindow().getDecorView(), "招标已发布"));
        tap(a.findViewById(R.id.showAddressTv));
        Intent map = nextStarted(a);
        assertEquals(GandBLookMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("30.2796", map.getStringExtra("receiverLat"));
    }

    @Test
    public void anAddressWithABuildingNumberAfterAHashIsShownWhole() {
        synchronized (server.data()) {
            // Adds a building part after a hash to both addresses; the screen must show each
            // whole, and the map extras must still carry the tender's coordinates.
            tender("ZB2024050003").shipperAddr = "张江路100号#3栋";
            tender("ZB2024050003").receiverAddr = tender("ZB2024050003").receiverAddr + "#5号楼";
        }
        BiddingDetailActivity<?> a = detail("13800000001", "ZB2024050003");
        assertEquals("上海市浦东新区张江路100号#3栋", text(a, R.id.tv_shipper_address));
        assertTrue(text(a, R.id.tv_receiver_address).endsWith("#5号楼"));
        tap(a.findViewById(R.id.showAddressTv));
        Intent map = nextStarted(a);
        assertEquals(tender("ZB2024050003").shipperLatitude, map.getStringExtra("shipperLat"));
        assertEquals("30.2796", map.getStringExtra("receiverLat"));
    }

    @Test
    public void theShipperRevokesAnOpenTender() {
        BiddingDetailActivity<?> a = detail("13800000001", "ZB2024050002");
        tap(revoke(a));
        assertTrue(showsText(dialog(), "是否确认撤销该招标？"));
        tap(dialog().findViewById(R.id.r));
        // After the dialog is confirmed the state text must turn to 已撤销, the stored state to 3,
        // and the revoke action must disappear.
        waitFor(() -> "已撤销".equals(text(a, R.id.stateTv)));
        assertEquals("撤销成功", latestToast());
        assertEquals(3, tender("ZB2024050002").state);
        assertEquals(View.GONE, revoke(a).getVisibility());
    }

    @Test
    public void aRoleWithoutRightsCannotRevoke() {
        BiddingDetailActivity<?> a = detail("13800000003", "ZB2024050002");
        tap(revoke(a));
        assertEquals("没有撤销权限", latestToast());
        // The refused revoke must send nothing, so the stored state stays 0.
        assertEquals(0, tender("ZB2024050002").state);
    }

    @Test
    public void aBidderQuotesAgainFromTheDetail() {
        BiddingDetailActivity<?> a = detail("13900000002", "ZB2024050001");
        // A bidder sees its own offer formula and no revoke action.
        assertEquals("320 元/吨 × 5 吨 +200", text(a, R.id.tv_offerFreightFormula));
        assertEquals(View.GONE, revoke(a).getVisibility());
        tap(a.findViewById(R.id.joinBiddingBtn));
        View quote = dialog();
        assertTrue(showsText(quote, "确认重新报价？请输入报价"));
        // Slot 0 takes the price per ton and slot 1 the tonnage.
        slots(quote).get(0).setText("310");
        slots(quote).get(1).setText("5");
        tap(quote.findViewById(R.id.tv_right));
        // Waits until the new offer 310 × 5 is shown in the formula.
        waitFor(() -> "310 元/吨 × 5 吨 +200".equals(text(a, R.id.tv_offerFreightFormula)));
        assertEquals("报价成功", latestToast());
    }
}
