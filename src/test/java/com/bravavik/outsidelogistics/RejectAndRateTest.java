package com.bravavik.outsidelogistics;

import static com.bravavik.outsidelogistics.WaybillDetailTest.detail;
import static com.bravavik.outsidelogistics.WaybillDetailTest.find;
import static com.bravavik.outsidelogistics.WaybillDetailTest.fromList;
import static com.bravavik.outsidelogistics.WaybillDetailTest.open;
import static com.bravavik.outsidelogistics.WaybillDetailTest.search;
import static com.bravavik.outsidelogistics.WaybillDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.baselibrary.widget.RatingBarView;
import com.bravavik.outsidelogistics.activity.CommentActivity;
import com.bravavik.outsidelogistics.activity.JuShouActivity;
import com.bravavik.outsidelogistics.activity.YunDetailActivity;
import com.bravavik.outsidelogistics.activity.YunDetailActivity2;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Model.Waybill;
import stubserver.WaybillDetailRoutes.Detail;
import stubserver.WaybillDetailRoutes.Rating;

/**
 * The receiver refuses a waybill on its way; the shipper rates or complains about a delivered one.
 */
public class RejectAndRateTest extends AppTestBase {

    /** A user of 北方制造 (company 4), which receives YD2024050102 and owns the delivered YD2024050103. */
    private void session(String phone, int role) {
        loggedIn(phone);
        SharedPreferencesWraper.setUFlag("b");
        SharedPreferencesWraper.setFlag(role);
        SharedPreferencesWraper.setCompanyId(4);
    }

    public static class ListRefresh {
        String event;

        @Subscribe
        public void on(String event) {
            this.event = event;
        }
    }

    private static void submit(Activity a, String toast) {
        tap(a.findViewById(R.id.tv_submit));
        assertEquals(toast, latestToast());
    }

    @Test
    public void receiverRefusesAWaybillOnItsWay() {
        session("13700000001", 1);
        YunDetailActivity<?> detail = detail("YD2024050102", "2");
        View refuse = ((MyNavigationBar) detail.findViewById(R.id.navigation_bar)).tv_image;
        assertTrue(refuse.isShown());
        tap(refuse);
        Intent request = nextStarted(detail);
        JuShouActivity form = open(JuShouActivity.class, request);
        submit(form, "请选择拒收原因");
        tap(form.findViewById(R.id.ll_refuse_reason));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        search(picker, "货损").performClick();
        search(picker, "确定").performClick();
        assertEquals("货损", text(form, R.id.tv_refuse_reason));
        submit(form, "请填写拒收描述");
        ((EditText) form.findViewById(R.id.edt_refuse_description)).setText("钢材锈蚀");
        submit(form, "请填写处理意见");
        ((EditText) form.findViewById(R.id.edt_processing_opinion)).setText("退回供应站");
        tap(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals("拒收成功", latestToast());
        synchronized (server.data()) {
            assertEquals("5", waybill("YD2024050102").status);
        }

        ListRefresh list = new ListRefresh();
        EventBus.getDefault().register(list);
        shadowOf(detail).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        EventBus.getDefault().unregister(list);
        assertEquals("TabChange1YunDanFragment", list.event);
        waitFor(() -> text(detail, R.id.tv_order_state).equals("拒收"));
        assertEquals("拒收中", text(detail, R.id.tv_jushou));
        assertTrue(!refuse.isShown());
    }

    @Test
    public void onlyAnActingRoleOfTheReceiverMayRefuse() {
        session("13700000003", 3);
        YunDetailActivity<?> detail = detail("YD2024050102", "2");
        tap(((MyNavigationBar) detail.findViewById(R.id.navigation_bar)).tv_image);
        assertEquals("没有拒收权限", latestToast());
        Intent next = nextStarted(detail);
        assertTrue(next == null || next.getComponent() == null);

        session("13800000001", 1);
        SharedPreferencesWraper.setCompanyId(1);
        detail = detail("YD2024050005", "4");
        assertTrue(!((MyNavigationBar) detail.findViewById(R.id.navigation_bar)).tv_image.isShown());
    }

    private YunDetailActivity2<?> delivered(String code) {
        YunDetailActivity2<?> a = open(YunDetailActivity2.class, fromList(YunDetailActivity2.class, code, "3"));
        waitFor(() -> find(a, "运单号：" + code) != null);
        return a;
    }

    private static void star(Activity a, int bar, int star) {
        tap(((ViewGroup) a.findViewById(bar)).getChildAt(star - 1));
    }

    @Test
    public void shipperRatesADeliveredWaybill() {
        session("13700000001", 1);
        YunDetailActivity2<?> detail = delivered("YD2024050103");
        View rate = detail.findViewById(R.id.B1);
        assertEquals("评价", text(detail, R.id.B1));
        tap(rate);
        Intent request = nextStarted(detail);
        CommentActivity<?> comment = open(CommentActivity.class, request);
        assertEquals("苏A12345", text(comment, R.id.tv_plate_head));
        star(comment, R.id.rb_second, 4);
        star(comment, R.id.rb_third, 2);
        assertEquals("评价内容", text(comment, R.id.tv_content_title));
        submit(comment, "两星以下差评须添加文字评价");
        ((EditText) comment.findViewById(R.id.et_content)).setText("态度差");
        submit(comment, "评价内容不能少于6字");
        ((EditText) comment.findViewById(R.id.et_content)).setText("准时，但态度一般");
        tap(comment.findViewById(R.id.tv_submit));
        waitFor(comment::isFinishing);
        synchronized (server.data()) {
            Rating r = rating("YD2024050103");
            assertEquals(5, r.timeliness);
            assertEquals(4, r.carCondition);
            assertEquals(2, r.serverAtti);
            assertEquals(1, r.commentType);
        }

        shadowOf(detail).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        waitFor(() -> find(detail, "准时，但态度一般") != null);
        assertEquals(4, ((RatingBarView) detail.findViewById(R.id.rb_car_condition)).getStarCount());
        assertTrue(!rate.isShown());
    }

    @Test
    public void aOneStarBarMakesItAComplaint() {
        session("13700000001", 1);
        YunDetailActivity2<?> detail = delivered("YD2024050103");
        tap(detail.findViewById(R.id.B1));
        CommentActivity<?> comment = open(CommentActivity.class, nextStarted(detail));
        star(comment, R.id.rb_first, 1);
        // tapping the only lit star again would leave none: the bar keeps one
        star(comment, R.id.rb_first, 1);
        assertEquals(1, ((RatingBarView) comment.findViewById(R.id.rb_first)).getStarCount());
        assertEquals("投诉内容", text(comment, R.id.tv_content_title));
        submit(comment, "请输入投诉内容");
        ((EditText) comment.findViewById(R.id.et_content)).setText("迟到两天");
        submit(comment, "投诉内容不能少于6字");
        ((EditText) comment.findViewById(R.id.et_content)).setText("迟到两天，货物有损");
        tap(comment.findViewById(R.id.tv_submit));
        waitFor(comment::isFinishing);
        assertEquals("投诉成功", latestToast());
        synchronized (server.data()) {
            assertEquals(2, rating("YD2024050103").commentType);
        }
    }

    private Waybill waybill(String code) {
        for (Waybill w : server.data().waybills) if (w.waybillCode.equals(code)) return w;
        return null;
    }

    private Rating rating(String code) {
        for (Detail d : server.data().waybillDetails) if (d.waybillCode.equals(code)) return d.rating;
        return null;
    }
}
