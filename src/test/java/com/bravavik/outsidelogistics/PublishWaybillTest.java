package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.outsidelogistics.activity.ChooseAddressInMapActivity;
import com.bravavik.outsidelogistics.activity.FaBuFrightOrder1Activity;
import com.bravavik.outsidelogistics.activity.FabuFrightOrder4Activity;
import com.bravavik.outsidelogistics.activity.YunDetailActivity;
import com.bravavik.outsidelogistics.activity.YunLiChiActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.Model;
import stubserver.OrderRoutes;

/** Publishing a waybill from an imported order, as the order list opens the form. */
public class PublishWaybillTest extends AppTestBase {

    private FaBuFrightOrder1Activity open(String order) {
        loggedIn("13800000001");
        SharedPreferencesWraper.setUFlag("b");
        SharedPreferencesWraper.setFlag(1);
        SharedPreferencesWraper.setCompanyId(1);
        SharedPreferencesWraper.setCompanyName("华东商贸有限公司");
        Intent intent = new Intent(app(), FaBuFrightOrder1Activity.class).putExtra("type", 1).putExtra("orderNumber", order);
        FaBuFrightOrder1Activity activity = Robolectric.buildActivity(FaBuFrightOrder1Activity.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvTips)).getText().toString().contains("1小时")
                && !((TextView) activity.findViewById(R.id.tv_name_xie)).getText().toString().isEmpty());
        return activity;
    }

    private Model.Order order(String code) {
        for (Model.Order o : server.data().orders) if (o.orderCode.equals(code)) return o;
        throw new AssertionError(code);
    }

    /** Opens the form's time picker from the field and confirms it with another year. */
    private static void pickYear(FaBuFrightOrder1Activity activity, int field, int year) {
        tap(activity.findViewById(field));
        Dialog picker = ShadowDialog.getLatestDialog();
        tapText(picker.getWindow().getDecorView(), year + "年");
        tapText(picker.getWindow().getDecorView(), "确定");
    }

    private static void type(View box, String text) {
        ((EditText) box).setText(text);
    }

    @Test
    public void anOrderWithItsVehicleAndTimesIsPublishedWithTheDefaultRule() {
        FaBuFrightOrder1Activity activity = open("DD2024050002");
        ViewGroup rule = activity.findViewById(R.id.fbgz);
        waitFor(() -> rule.getChildCount() == 6 && !((TextView) activity.findViewById(R.id.tv_score)).getText().toString().isEmpty());
        assertEquals("上海浦东仓", ((TextView) activity.findViewById(R.id.tv_name_ti)).getText().toString());
        assertEquals("2030-06-01 08:00", ((TextView) activity.findViewById(R.id.starttime)).getText().toString());
        assertEquals("苏A12345", ((TextView) activity.findViewById(R.id.tv_carCode)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rlv)).getAdapter().getItemCount());
        assertEquals("+装卸费", ((TextView) activity.findViewById(R.id.tv_fujiafei)).getText().toString());
        type(rule.getChildAt(0), "2.5");
        type(rule.getChildAt(3), "120");
        assertEquals("300.00+装卸费", ((TextView) activity.findViewById(R.id.tv_fujiafei)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.cb_receive_cost)).setChecked(true);

        tap(activity.findViewById(R.id.btnCommit));
        waitFor(() -> ShadowToast.showedToast("发布成功") && activity.isFinishing());
        waitFor(() -> server.data().addresses.size() == 4);
        String code = server.data().waybills.get(server.data().waybills.size() - 1).waybillCode;
        synchronized (server.data()) {
            assertEquals(1, order("DD2024050002").delopyState);
            Model.Waybill w = server.data().waybills.get(server.data().waybills.size() - 1);
            assertEquals("DD2024050002", w.orderCode);
            assertEquals("苏A12345", w.vehicleNumber);
            assertEquals("1", w.status);
            assertEquals(300.0, w.fee, 0.001);
            List<String> added = new ArrayList<>();
            for (OrderRoutes.AddressRecord a : server.data().addresses.subList(2, 4)) added.add(a.type + " " + a.address);
            Collections.sort(added);
            assertEquals("[0 上海市#上海市#浦东新区#上海市浦东新区张江路100号, 1 浙江省#杭州市#西湖区#杭州市西湖区文三路10号]", added.toString());
        }
        // the new waybill's detail shows what the form sent
        YunDetailActivity<?> detail = WaybillDetailTest.detail(code, "1");
        assertEquals("上海市浦东新区张江路100号", WaybillDetailTest.text(detail, R.id.tv_shipper_address));
        assertEquals("杭州市西湖区文三路10号", WaybillDetailTest.text(detail, R.id.tv_receiver_address));
        assertEquals("（收货方支付运费）", WaybillDetailTest.text(detail, R.id.fee_pay));
        assertTrue(WaybillDetailTest.find(detail, "空调") != null);
    }

    @Test
    public void theFormChecksGoodsTimesAddressesAndFreightBeforePublishing() {
        synchronized (server.data()) {
            order("DD2024050001").goods.clear();
            order("DD2024050001").receiverAddr = "某某路1号";
        }
        FaBuFrightOrder1Activity activity = open("DD2024050001");
        waitFor(() -> latestToast() != null && latestToast().startsWith("百度地图识别不成功，无法获取到收货地址的定位"));
        // goods: name and count required; a row can be edited
        tap(activity.findViewById(R.id.btn_add));
        assertEquals("请输入货物名称", latestToast());
        type(activity.findViewById(R.id.et_xx1), "冰柜");
        tap(activity.findViewById(R.id.btn_add));
        assertEquals("请输入数量", latestToast());
        type(activity.findViewById(R.id.et_number1), "5");
        tap(activity.findViewById(R.id.btn_add));
        RecyclerView goods = activity.findViewById(R.id.rlv);
        idleFor(20);
        View row = goods.getChildAt(0);
        tap(row.findViewById(R.id.btn_edit));
        type(row.findViewById(R.id.tv_name), " ");
        tap(row.findViewById(R.id.btn_edit));
        assertEquals("请输入货物名称", latestToast());
        type(row.findViewById(R.id.tv_name), "冷柜");
        tap(row.findViewById(R.id.btn_edit));
        idleFor(20);
        assertTrue(showsText(goods, "冷柜"));

        // pickup after the lead time, arrival after pickup
        tap(activity.findViewById(R.id.starttime));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String start = ((TextView) activity.findViewById(R.id.starttime)).getText().toString();
        Calendar lead = Calendar.getInstance();
        lead.add(Calendar.HOUR, 1);
        assertTrue(start.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(lead.getTime())) >= 0);
        int year = lead.get(Calendar.YEAR);
        pickYear(activity, R.id.endtime, year + 1);
        assertTrue(((TextView) activity.findViewById(R.id.endtime)).getText().toString().startsWith((year + 1) + "-"));
        pickYear(activity, R.id.starttime, year + 2);
        assertEquals("预提货时间需在预到货时间之前", latestToast());
        assertEquals(start, ((TextView) activity.findViewById(R.id.starttime)).getText().toString());

        // a receiver address that does not geocode blocks publishing until one is picked on the map
        tap(activity.findViewById(R.id.img_addcar));
        Intent pool = nextStarted(activity);
        assertEquals(YunLiChiActivity.class.getName(), pool.getComponent().getClassName());
        assertEquals(1, pool.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(pool, 100, new Intent().putExtra("carCode", "苏A67890").putExtra("driver_name", "陈师傅")
                .putExtra("vehicleTonnage", "12.0").putExtra("VehicleLoadFactor", "50.0").putExtra("id", "2"));
        assertEquals("苏A67890", ((TextView) activity.findViewById(R.id.tv_carCode)).getText().toString());
        tap(activity.findViewById(R.id.btnCommit));
        assertEquals("无法获取到位置信息", latestToast());

        tap(activity.findViewById(R.id.iv_shou));
        Intent map = nextStarted(activity);
        assertEquals(ChooseAddressInMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("type"));
        shadowOf(activity).receiveResult(map, 10000, new Intent().putExtra("address", "江苏省#南京市#鼓楼区#中山路1号").putExtra("isHistory", true));
        assertEquals("中山路1号", ((TextView) activity.findViewById(R.id.edt_address_xie)).getText().toString());

        // the freight rule's slots: all or nothing
        tap(activity.findViewById(R.id.tv_fee_rule));
        Intent rules = nextStarted(activity);
        assertEquals(FabuFrightOrder4Activity.class.getName(), rules.getComponent().getClassName());
        shadowOf(activity).receiveResult(rules, 100, new Intent().putExtra("name3", "____|件|+|____|km#+"));
        ViewGroup rule = activity.findViewById(R.id.fbgz);
        assertEquals(6, rule.getChildCount());
        type(rule.getChildAt(0), "100");
        tap(activity.findViewById(R.id.btnCommit));
        assertEquals("请输入运费计算数值", latestToast());
        type(rule.getChildAt(3), "50");
        assertEquals("150.00", ((TextView) activity.findViewById(R.id.tv_fujiafei)).getText().toString());

        tap(activity.findViewById(R.id.btnCommit));
        waitFor(() -> ShadowToast.showedToast("发布成功") && server.data().addresses.size() == 3);
        synchronized (server.data()) {
            assertEquals(1, order("DD2024050001").delopyState);
            Model.Waybill w = server.data().waybills.get(server.data().waybills.size() - 1);
            assertEquals("苏A67890 150.0", w.vehicleNumber + " " + w.fee);
            assertEquals("0 上海市#上海市#浦东新区#上海市浦东新区张江路100号", server.data().addresses.get(2).type + " " + server.data().addresses.get(2).address);
        }
    }

    /** Confirms the latest dialog (its sure button). */
    private static void confirmDialog() {
        tap(ShadowDialog.getLatestDialog().findViewById(com.bravavik.baselibrary.R.id.r));
    }

    @Test
    public void aClearedSingleFreightBoxPublishesNoFreight() {
        FaBuFrightOrder1Activity activity = open("DD2024050002");
        ViewGroup rule = activity.findViewById(R.id.fbgz);
        waitFor(() -> rule.getChildCount() == 6 && !((TextView) activity.findViewById(R.id.tv_score)).getText().toString().isEmpty());
        tap(activity.findViewById(R.id.tv_fee_rule));
        shadowOf(activity).receiveResult(nextStarted(activity), 100, new Intent().putExtra("name3", "____|件#+装卸费"));
        type(rule.getChildAt(0), "100");
        assertEquals("100.00+装卸费", ((TextView) activity.findViewById(R.id.tv_fujiafei)).getText().toString());
        // a rule without a surcharge shows none
        tap(activity.findViewById(R.id.tv_fee_rule));
        shadowOf(activity).receiveResult(nextStarted(activity), 100, new Intent().putExtra("name3", "____|件"));
        assertEquals(2, rule.getChildCount());
        type(rule.getChildAt(0), "100");
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.tv_fujiafei)).getText().toString());
        type(rule.getChildAt(0), "");
        tap(activity.findViewById(R.id.btnCommit));
        confirmDialog();
        waitFor(() -> ShadowToast.showedToast("发布成功") && activity.isFinishing());
        synchronized (server.data()) {
            assertEquals(0.0, server.data().waybills.get(server.data().waybills.size() - 1).fee, 0.001);
        }
    }

    @Test
    public void anUnloadAddressTheUserConfirmedIsNotGeocodedAgainAfterThePickup() {
        synchronized (server.data()) {
            order("DD2024050002").shipperAddr = "某某路2号";
            order("DD2024050002").receiverAddr = "";
        }
        FaBuFrightOrder1Activity activity = open("DD2024050002");
        ViewGroup rule = activity.findViewById(R.id.fbgz);
        waitFor(() -> rule.getChildCount() == 6 && latestToast() != null && latestToast().startsWith("百度地图识别不成功，无法获取到发货地址的定位"));
        activity.findViewById(R.id.edt_address_xie).requestFocus();
        type(activity.findViewById(R.id.edt_address_xie), "杭州市西湖区文三路10号");
        tap(activity.findViewById(R.id.iv_clearXie));
        activity.findViewById(R.id.edt_address_ti).requestFocus();
        type(activity.findViewById(R.id.edt_address_ti), "上海市浦东新区张江路100号");
        ShadowToast.reset();
        tap(activity.findViewById(R.id.iv_clearFa));
        assertNull(latestToast());
        tap(activity.findViewById(R.id.btnCommit));
        assertNull(latestToast());
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "运费信息还未填写完整，是否确定发布？") != null);
    }
}
