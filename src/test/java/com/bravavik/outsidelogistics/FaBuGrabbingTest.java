/*
 * Robolectric tests for FaBuGrabbingActivity, reached either from the grab pool's publish entry or
 * with type 1 and an order number to complete an imported order. user() puts the login, company id
 * and company name into preferences before any activity starts, because the form's party rules and
 * the server data depend on them. form() builds the activity and waits for its party query.
 * pick(), address() and time() then fill it, and the test ends with a tap on publish and an
 * inspection of server.data().grabOrders and the pool. The layout qualifier gives a tall screen so
 * that all fields and list rows are laid out.
 */
package com.bravavik.outsidelogistics;

import static com.bravavik.outsidelogistics.GrabbingPoolTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravavik.outsidelogistics.activity.FabuFrightOrder4Activity;
import com.bravavik.outsidelogistics.grabbing.FaBuGrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingAdapter;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.Model;

/**
 * Publishing a grab order from the pool's 我要发布, and completing an imported order the same way.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FaBuGrabbingTest extends AppTestBase {

    /**
     * Sets the login and company in preferences and grants the storage permissions the form may
     * ask for. All this must happen before the activity is built, since the form reads the company
     * when it starts.
     */
    private void user(String phone, int companyId, String companyName) {
        loggedIn(phone);
        SharedPreferencesWraper.setCompanyId(companyId);
        SharedPreferencesWraper.setCompanyName(companyName);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns only after the party query has been sent. The pickers are filled from that query's
     * answer, and pick() still retries in case it has not yet been handled.
     */
    private FaBuGrabbingActivity form(Intent intent) {
        FaBuGrabbingActivity a = Robolectric.buildActivity(FaBuGrabbingActivity.class, intent).setup().get();
        waitFor(() -> server.requests.contains("POST app/queryFreightReceInformation"));
        return a;
    }

    /** Picks a company in the picker the field opens (once its list has arrived). */
    private static void pick(View field, String name) {
        // Taps the field again on each poll until the latest dialog is showing and contains the
        // name. This covers the case where the first tap came before the company list had arrived.
        waitFor(() -> {
            tap(field);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), name) != null;
        });
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(findText(root, name));
        tapText(root, "完成");
    }

    /** Types an address and confirms it, which geocodes it. */
    private static void address(FaBuGrabbingActivity a, int field, int confirm, String text) {
        EditText e = a.findViewById(field);
        e.requestFocus();
        e.setText(text);
        // Unlike the tender test, there is no idle after the tap, so a later assertion on a toast
        // may depend on how tap() runs pending work.
        tap(a.findViewById(confirm));
    }

    /** Opens the time picker of the field, picks the item, confirms. */
    private static void time(FaBuGrabbingActivity a, int field, String item) {
        tap(a.findViewById(field));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void aPublishedGrabOrderShowsInThePool() {
        user("13900000001", 2, "顺达物流有限公司");
        GrabbingActivity<?> pool = Robolectric.buildActivity(GrabbingActivity.class).setup().get();
        tap(pool.findViewById(R.id.fl_distribute));
        FaBuGrabbingActivity a = form(nextStarted(pool));
        pick(a.findViewById(R.id.tv_name_ti), "上海浦东仓");
        pick(a.findViewById(R.id.tv_name_xie), "南京鼓楼门店");
        address(a, R.id.edt_address_ti, R.id.iv_clearStartAddress, "上海市浦东新区张江路100号");
        address(a, R.id.edt_address_xie, R.id.iv_clearEndAddress, "南京市鼓楼区中山路1号");

        // Goods entry rejects a quantity of 0 with a toast and keeps the editor open. A quantity
        // of 5 is accepted, and the editor row is hidden.
        tap(a.findViewById(R.id.bt_add_goods));
        ((EditText) a.findViewById(R.id.et_goodName)).setText("钢材");
        ((EditText) a.findViewById(R.id.et_amount)).setText("0");
        tap(a.findViewById(R.id.iv_sure_goods));
        assertEquals("数量不能为0", latestToast());
        ((EditText) a.findViewById(R.id.et_amount)).setText("5");
        tap(a.findViewById(R.id.iv_sure_goods));
        assertEquals(View.GONE, a.findViewById(R.id.ll_edit_goods).getVisibility());

        // The year is taken from now plus 130 minutes, matching the earliest time the picker may
        // offer, so that the year labels stay right near the turn of a year.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MINUTE, 130);
        int year = first.get(Calendar.YEAR);
        // Pickup is set 19 years ahead. Delivery is first set to the current year, which is
        // earlier and is refused with a toast; it is then set 20 years ahead, which is accepted.
        time(a, R.id.starttime, (year + 19) + "年");
        time(a, R.id.endtime, year + "年");
        assertEquals("预到货时间需在预提货时间之后", latestToast());
        time(a, R.id.endtime, (year + 20) + "年");

        tap(a.findViewById(R.id.tv_fee_rule));
        Intent rules = nextStarted(a);
        assertEquals(FabuFrightOrder4Activity.class.getName(), rules.getComponent().getClassName());
        // Returns the rule chosen in FabuFrightOrder4Activity as its "name3" extra in the stored,
        // "|"-separated form, as if that screen had finished with RESULT_OK.
        shadowOf(a).receiveResult(rules, Activity.RESULT_OK, new Intent().putExtra("name3", "____|kg|×|____|km#+装卸费"));
        ViewGroup slots = a.findViewById(R.id.flow_layout);
        waitFor(() -> texts(slots).contains("装卸费"));
        // The blank slots of the rule are filled in order with 2, 3, and so on. For kg×km that
        // gives 2 × 3 = 6, so the fee reads 6.00 with the surcharge name kept as text.
        int n = 2;
        for (int i = 0; i < slots.getChildCount(); i++) {
            EditText slot = slots.getChildAt(i).findViewById(R.id.content);
            if (slot != null) slot.setText(String.valueOf(n++));
        }
        assertEquals("6.00+装卸费", ((TextView) a.findViewById(R.id.tv_fee)).getText().toString());
        // Checking the payer box is what makes the published order's payer 1.
        a.findViewById(R.id.cb_payer).performClick();

        tap(a.findViewById(R.id.tv_warterAndSure));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("备注信息还未填写完整，是否确定发布？", ((TextView) ask.findViewById(R.id.u)).getText().toString());
        tap(ask.findViewById(R.id.r));
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        // The grab order stores the formula with the slots joined, not "|"-separated, and the
        // computed freight of 6.0.
        Model.GrabOrder o = server.data().grabOrders.get(server.data().grabOrders.size() - 1);
        assertEquals("上海浦东仓", o.shipperName);
        assertEquals("上海市", o.pickupCity);
        assertEquals(6.0, o.freight, 0);
        assertEquals("____kg×____km#+装卸费", o.freightFormula);
        assertEquals(1, o.payer);

        // A new pool activity is built so that it reloads from the server, and its first page is
        // polled until the new order's goods row appears.
        GrabbingActivity<?> again = Robolectric.buildActivity(GrabbingActivity.class).setup().get();
        View page = ((GrabbingAdapter) ((ViewPager) again.findViewById(R.id.viewPage)).getAdapter()).getFragments().get(0).getView();
        waitFor(() -> texts(page).contains("钢材 | 5件"));
        assertTrue(texts(page).contains("上海市\n南京市\n已发布"));
        assertTrue(texts(page).contains("预算：¥6.00+装卸费\n"));
    }

    @Test
    public void aShippersOrderNeedsItsOwnCompanyOnOneSide() {
        // Company 1 is neither of the two parties picked, and the rule that one side must be the
        // user's own company is checked both when picking and at publish.
        user("13800000001", 1, "华东商贸有限公司");
        FaBuGrabbingActivity a = form(new Intent(app(), FaBuGrabbingActivity.class));
        pick(a.findViewById(R.id.tv_name_ti), "上海浦东仓");
        pick(a.findViewById(R.id.tv_name_xie), "南京鼓楼门店");
        assertEquals("收发货方有一方需为自己公司", latestToast());
        address(a, R.id.edt_address_ti, R.id.iv_clearStartAddress, "上海市浦东新区张江路100号");
        tap(a.findViewById(R.id.tv_warterAndSure));
        assertEquals("收发货方有一方需为自己公司", latestToast());
        // the company itself is offered as a party
        pick(a.findViewById(R.id.tv_name_ti), "华东商贸有限公司");
        tap(a.findViewById(R.id.tv_warterAndSure));
        assertEquals("请输入卸货地址", latestToast());
    }

    @Test
    public void aFailedShipperLookupBlocksPublishingAfterTheReceiversSucceeds() {
        user("13900000001", 2, "顺达物流有限公司");
        FaBuGrabbingActivity a = form(new Intent(app(), FaBuGrabbingActivity.class));
        pick(a.findViewById(R.id.tv_name_ti), "上海浦东仓");
        pick(a.findViewById(R.id.tv_name_xie), "南京鼓楼门店");
        address(a, R.id.edt_address_ti, R.id.iv_clearStartAddress, "火星基地1号");
        // contains() is used because only part of the lookup-failure toast is checked here.
        assertTrue(latestToast().contains("无法获取到发货地址的定位"));
        address(a, R.id.edt_address_xie, R.id.iv_clearEndAddress, "南京市鼓楼区中山路1号");
        tap(a.findViewById(R.id.tv_warterAndSure));
        assertEquals("无法获取到位置信息", latestToast());
    }

    @Test
    public void anImportedOrdersReceiverTypedAnewKeepsItsPlace() {
        user("13900000001", 2, "顺达物流有限公司");
        // The imported order is given an address the geocoder cannot locate and an empty receiver
        // address. The form therefore starts with a failed shipper lookup and nothing to locate
        // for the receiver.
        server.data().orders.get(1).shipperAddr = "火星基地1号";
        server.data().orders.get(1).receiverAddr = "";
        Intent intent = new Intent(app(), FaBuGrabbingActivity.class).putExtra("type", 1).putExtra("orderNumber", "DD2024050002");
        FaBuGrabbingActivity a = form(intent);
        // String.valueOf guards against a null latest toast while the imported order is still
        // loading.
        waitFor(() -> String.valueOf(latestToast()).contains("无法获取到发货地址的定位"));
        address(a, R.id.edt_address_xie, R.id.iv_clearEndAddress, "南京市鼓楼区中山路1号");
        // Confirming the receiver first and then the shipper again must leave the receiver's
        // latitude and city from its own lookup.
        address(a, R.id.edt_address_ti, R.id.iv_clearStartAddress, "上海市浦东新区张江路100号");
        ((EditText) a.findViewById(R.id.et_remark)).setText("易碎");
        tap(a.findViewById(R.id.tv_warterAndSure));
        waitFor(a::isFinishing);
        Model.GrabOrder o = server.data().grabOrders.get(server.data().grabOrders.size() - 1);
        assertEquals("DD2024050002", o.orderCode);
        assertEquals("32.0663", o.receiverLatitude);
        assertEquals("南京市", o.unloadCity);
    }

    @Test
    public void anImportedOrderIsCompletedAndPublished() {
        // Without changes to the server data, the imported order fills parties, times and goods
        // itself, so only a remark is added before publishing.
        user("13900000001", 2, "顺达物流有限公司");
        Intent intent = new Intent(app(), FaBuGrabbingActivity.class).putExtra("type", 1).putExtra("orderNumber", "DD2024050002");
        FaBuGrabbingActivity a = form(intent);
        waitFor(() -> "杭州西湖门店".contentEquals(((TextView) a.findViewById(R.id.tv_name_xie)).getText()));
        assertTrue(texts(a.findViewById(R.id.nav_view)).contains("完善订单信息"));
        assertEquals("2030-06-01 08:00", ((TextView) a.findViewById(R.id.starttime)).getText().toString());
        assertTrue(texts(a.findViewById(R.id.rv_list)).contains("空调"));
        ((EditText) a.findViewById(R.id.et_remark)).setText("易碎");
        tap(a.findViewById(R.id.tv_warterAndSure));
        waitFor(a::isFinishing);
        // Publishing an imported order also moves the source order's delopyState to 2.
        assertEquals(2, server.data().orders.get(1).delopyState);
        Model.GrabOrder o = server.data().grabOrders.get(server.data().grabOrders.size() - 1);
        assertEquals("DD2024050002", o.orderCode);
        assertEquals("杭州市", o.unloadCity);
    }
}
