/*
 * Drives the waybill detail screens under Robolectric against the stub server, logged in as a
 * shipper account of company 1, and checks what each status shows and which screen each row opens.
 * Each test opens a detail with the same carCode and status extras the list sends, then waits
 * until the answer has filled in the waybill number before reading anything. Views are read by id,
 * or found by their visible text in a laid-out view tree when they sit inside list rows. The
 * follow helper takes the intent a screen started, checks its target class and opens that class
 * with it, so a test walks from the detail into a sub-screen as a user would. Tests that change
 * server data do so under a lock on server.data() and before opening any screen.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.widget.RatingBarView;
import com.bravavik.outsidelogistics.activity.FeiYongDetailActivity;
import com.bravavik.outsidelogistics.activity.LookDetailActivity;
import com.bravavik.outsidelogistics.activity.LookHuiDanActivity;
import com.bravavik.outsidelogistics.activity.LookJuShouDetailActivity;
import com.bravavik.outsidelogistics.activity.LookShouHuoActivity;
import com.bravavik.outsidelogistics.activity.TimeAxisActivity;
import com.bravavik.outsidelogistics.activity.YunDetailActivity;
import com.bravavik.outsidelogistics.activity.YunDetailActivity2;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WaybillDetailRoutes;

/**
 * A waybill's detail as the list opens it (extras carCode and status), and the screens its rows open.
 */
public class WaybillDetailTest extends AppTestBase {

    /**
     * Runs before every test, so each test starts logged in with the same preference values, set
     * before any screen is built.
     */
    @Before
    public void shipperAdmin() {
        loggedIn("13800000001");
        SharedPreferencesWraper.setUFlag("b");
        SharedPreferencesWraper.setFlag(1);
        SharedPreferencesWraper.setCompanyId(1);
    }

    /**
     * Builds the intent the way the list row does: the waybill number as carCode and the status
     * code as a string, e.g. "2".
     */
    static Intent fromList(Class<?> screen, String code, String status) {
        return new Intent(app(), screen).putExtra("carCode", code).putExtra("status", status);
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible. Any
        // server answer arrives later, which is why callers still wait before asserting.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The waybill detail, once its answer is shown. */
    static YunDetailActivity<?> detail(String code, String status) {
        YunDetailActivity<?> a = open(YunDetailActivity.class, fromList(YunDetailActivity.class, code, status));
        // Until the answer arrives the fields may be empty, so the test polls until the number
        // view reads the prefix plus the code, e.g. "运单号：YD2024050002".
        waitFor(() -> text(a, R.id.tv_waybill_code).equals("运单号：" + code));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(View v) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false. Parents are not checked.
        return v.getVisibility() == View.VISIBLE;
    }

    /** The screen after a layout pass, so that lists hold their rows. */
    static View laidOut(Activity a) {
        // Measures the whole window at exactly 1080 by 1920 pixels and lays it out, so
        // RecyclerViews bind and attach their rows. Without this pass getChildCount on a list can
        // still be zero.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static TextView search(View v, String text) {
        // A hidden view hides its whole subtree here, even children that are VISIBLE themselves,
        // so text behind a GONE row is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        // The search is depth-first and returns the first match, or null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = search(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The visible TextView with this text. */
    static TextView find(Activity a, String text) {
        // Lays out first, so text inside list rows can be found as well.
        return search(laidOut(a), text);
    }

    /** The next screen the activity started, opened with its intent. */
    static <A extends Activity> A follow(Activity from, Class<A> screen) {
        Intent next = nextStarted(from);
        // Checking the class name before opening makes a wrong target fail here, with both names
        // in the message, rather than later on a missing view.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    static String photoIndex() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing. Its index text reads position over total, e.g. "2/2"
        // for the second of two photos.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_photo_index)).getText().toString();
    }

    @Test
    public void inTransitWaybillShowsItsDetail() {
        // Status "2" is the in-transit case: green label, order, route, driver, goods and fee rows
        // filled, and the reason, receipt and collection rows hidden.
        YunDetailActivity<?> a = detail("YD2024050002", "2");
        assertEquals("运输中", text(a, R.id.tv_order_state));
        // The colour is compared with the resolved colour int, because getCurrentTextColor returns
        // an int rather than a resource id.
        assertEquals(ContextCompat.getColor(a, R.color.green_51cf96), ((TextView) a.findViewById(R.id.tv_order_state)).getCurrentTextColor());
        assertEquals("DD2024040001", text(a, R.id.tv_order_code));
        assertEquals("上海市", text(a, R.id.tv_shipper_city));
        assertEquals("南京市", text(a, R.id.tv_receiver_city));
        assertEquals("顺达物流有限公司", text(a, R.id.tv_company));
        assertEquals("2024-05-02 08:00", text(a, R.id.tv_time_ti));
        assertEquals("苏A67890", text(a, R.id.tv_plate));
        assertEquals("陈师傅", text(a, R.id.tv_driver));
        assertEquals("上海浦东仓", text(a, R.id.tv_shipper_company));
        assertEquals("上海市浦东新区张江路200号", text(a, R.id.tv_shipper_address));
        assertEquals("江苏省南京市鼓楼区中山路100号", text(a, R.id.tv_receiver_address));
        assertEquals("2200.00元", text(a, R.id.tv_fee_budget));
        assertEquals("2520.00", text(a, R.id.tv_fee_total));
        assertEquals("（收货方支付运费）", text(a, R.id.fee_pay));
        // Goods and fee items sit in list rows without one id in the activity, so they are found
        // by their text.
        assertNotNull(find(a, "方便面"));
        assertNotNull(find(a, "装卸费"));
        assertNotNull(find(a, "200.00元"));
        assertEquals("120.00元", text(a, R.id.tv_other_f));
        assertTrue(shown(a.findViewById(R.id.ll_other_fee)));
        assertEquals(View.GONE, a.findViewById(R.id.ll_reason).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_shouhuo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_huidan).getVisibility());
    }

    @Test
    public void eachStateHasItsLabelColourAndRows() {
        // Status "1": primary-colour label, empty pickup time, layout_extra hidden, and tapping
        // the map link shows a toast instead of opening a screen.
        YunDetailActivity<?> a = detail("YD2024050001", "1");
        assertEquals("未提货", text(a, R.id.tv_order_state));
        assertEquals(ContextCompat.getColor(a, R.color.colorPrimary), ((TextView) a.findViewById(R.id.tv_order_state)).getCurrentTextColor());
        assertEquals("", text(a, R.id.tv_time_ti));
        assertEquals(View.GONE, a.findViewById(R.id.layout_extra).getVisibility());
        tap(a.findViewById(R.id.tv_look_map));
        assertEquals("订单未提货,无法查看位置与轨迹", latestToast());

        // Status "4": yellow label, the reason row shown with its text and count, and the
        // on-the-way fee row hidden.
        a = detail("YD2024050005", "4");
        assertEquals("异常", text(a, R.id.tv_order_state));
        assertEquals(ContextCompat.getColor(a, R.color.yellow_fda82c), ((TextView) a.findViewById(R.id.tv_order_state)).getCurrentTextColor());
        assertTrue(shown(a.findViewById(R.id.ll_reason)));
        assertEquals("车辆故障", text(a, R.id.tv_other_z));
        assertEquals("4", text(a, R.id.tv_temp));
        assertEquals(View.GONE, a.findViewById(R.id.ll_other_fee).getVisibility());

        // Status "5": red label, and the tv_jushou label opens LookJuShouDetailActivity, whose
        // fields fill only after its own request answers.
        a = detail("YD2024050006", "5");
        assertEquals("拒收", text(a, R.id.tv_order_state));
        assertEquals(ContextCompat.getColor(a, R.color.red_ff5850), ((TextView) a.findViewById(R.id.tv_order_state)).getCurrentTextColor());
        assertEquals("拒收中", text(a, R.id.tv_jushou));
        tap(a.findViewById(R.id.tv_jushou));
        LookJuShouDetailActivity refusal = follow(a, LookJuShouDetailActivity.class);
        // The refusal screen sends its own request, so this waits again before reading the other
        // fields.
        waitFor(() -> text(refusal, R.id.tv_refuse_reason).equals("货损"));
        assertEquals("外箱破损，部分货物受潮", text(refusal, R.id.tv_refuse_description));
        assertEquals("退回发货方重新发货", text(refusal, R.id.tv_processing_opinion));
        assertEquals("2024-05-03 17:00:00", text(refusal, R.id.tv_refuse_time));
    }

    @Test
    public void anAddressWithAHashButNoCoordinatesShowsItsText() {
        // The addresses change before the screen opens, so its first request already gets them.
        // The lock is on the same data object the other tests lock while editing it.
        synchronized (server.data()) {
            for (WaybillDetailRoutes.Detail d : server.data().waybillDetails) {
                if (d.waybillCode.equals("YD2024050002") || d.waybillCode.equals("YD2024050003")) {
                    // An address with a '#' and plain text after it shows only the part before the
                    // mark, e.g. "张江路200号#3号门" shows "张江路200号".
                    d.shipperAddr = "张江路200号#3号门";
                    d.receiverAddr = "中山路100号#北门";
                }
            }
        }
        YunDetailActivity<?> a = detail("YD2024050002", "2");
        assertEquals("张江路200号", text(a, R.id.tv_shipper_address));
        assertEquals("中山路100号", text(a, R.id.tv_receiver_address));
        // The second detail class, used for delivered waybills, must cut the address the same way.
        YunDetailActivity2<?> b = open(YunDetailActivity2.class, fromList(YunDetailActivity2.class, "YD2024050003", "3"));
        waitFor(() -> find(b, "运单号：YD2024050003") != null);
        assertNotNull(find(b, "张江路200号"));
        assertNotNull(find(b, "中山路100号"));
    }

    @Test
    public void deliveredWaybillShowsItsRatingAndTheEReceipt() {
        // Status "3" uses YunDetailActivity2, where the fields are found by their text rather than
        // read by id.
        YunDetailActivity2<?> a = open(YunDetailActivity2.class, fromList(YunDetailActivity2.class, "YD2024050003", "3"));
        waitFor(() -> find(a, "运单号：YD2024050003") != null);
        assertNotNull(find(a, "已收货"));
        assertNotNull(find(a, "2024-04-29 14:00"));
        assertNotNull(find(a, "2024-04-30 16:00"));
        assertNotNull(find(a, "准时送达，服务很好"));
        // The timeliness rating must show all five stars.
        assertEquals(5, ((RatingBarView) a.findViewById(R.id.rb_timeliness)).getStarCount());
        assertEquals(View.GONE, a.findViewById(R.id.B1).getVisibility());

        ViewPager pager = a.findViewById(R.id.P3);
        // Moves the pager to its second page (index 1) before tapping the receipt image. The
        // dialog then reads "1/1": one photo, the first shown.
        pager.setCurrentItem(1);
        tap(a.findViewById(R.id.iv_dan_zi));
        assertEquals("1/1", photoIndex());
    }

    @Test
    public void addressesWithoutCoordinatesAfterTheMarkShowAndARecreatedDetailKeepsItsWaybill() {
        synchronized (server.data()) {
            for (stubserver.WaybillDetailRoutes.Detail d : server.data().waybillDetails) {
                if (d.waybillCode.equals("YD2024050003")) {
                    // A '#' with nothing after it, and a '#' with a single value after it, must
                    // both still show the text before the mark.
                    d.shipperAddr = "上海市浦东新区张江路200号#";
                    d.receiverAddr = "江苏省南京市鼓楼区中山路100号#32.06";
                }
            }
        }
        // The controller is kept so the same screen can be recreated later in the test.
        ActivityController<YunDetailActivity2> screen = Robolectric.buildActivity(YunDetailActivity2.class, fromList(YunDetailActivity2.class, "YD2024050003", "3")).setup();
        Activity a = screen.get();
        waitFor(() -> find(a, "运单号：YD2024050003") != null);
        assertNotNull(find(a, "上海市浦东新区张江路200号"));
        assertNotNull(find(a, "江苏省南京市鼓楼区中山路100号"));

        // a rotation makes the screen and its pages anew from their classes and arguments
        screen.recreate();
        // After recreate, get() returns the new instance. The number must appear again, so the
        // waybill survives recreation.
        waitFor(() -> find(screen.get(), "运单号：YD2024050003") != null);
    }

    @Test
    public void timeAxisListsTheStepsNewestFirst() {
        // Opens the time axis from the exception waybill, which has four steps.
        YunDetailActivity<?> a = detail("YD2024050005", "4");
        tap(a.findViewById(R.id.tv_time_axis));
        TimeAxisActivity axis = follow(a, TimeAxisActivity.class);
        RecyclerView list = axis.findViewById(R.id.recyclerView);
        // Waits on the adapter count, because the rows are only attached after the layout pass
        // that follows.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        laidOut(axis);
        // Row 0 is the newest step and row 3 the oldest. After the 1920-pixel layout, the attached
        // children start at position 0.
        assertEquals("运单异常", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("2024-05-02", ((TextView) list.getChildAt(0).findViewById(R.id.tv_data)).getText().toString());
        assertEquals("运单已发货", ((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("订单已导入", ((TextView) list.getChildAt(3).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void exceptionRecordsShowTheirPhotos() {
        YunDetailActivity<?> a = detail("YD2024050005", "4");
        // Tapping the reason row opens the exception records for this waybill.
        tap(a.findViewById(R.id.ll_reason));
        LookDetailActivity records = follow(a, LookDetailActivity.class);
        waitFor(() -> find(records, "水箱漏水，等待救援") != null);
        assertNotNull(find(records, "车辆故障"));
        assertNotNull(find(records, "2024-05-02 14:30:00"));
        RecyclerView photos = records.findViewById(R.id.recycler);
        // getChildCount counts attached rows. They exist here because the find calls above have
        // just laid out the screen.
        assertEquals(2, photos.getChildCount());
        // the grid runs right to left: the first cell holds the second photo
        tap(photos.getChildAt(0));
        assertEquals("2/2", photoIndex());
    }

    @Test
    public void costsOnTheWayOpenFromTheFeeRow() {
        YunDetailActivity<?> a = detail("YD2024050002", "2");
        // The on-the-way fee row opens FeiYongDetailActivity. Its single record shows an amount, a
        // time and one image.
        tap(a.findViewById(R.id.ll_other_fee));
        FeiYongDetailActivity costs = follow(a, FeiYongDetailActivity.class);
        waitFor(() -> find(costs, "过路费") != null);
        assertNotNull(find(costs, "120元"));
        assertNotNull(find(costs, "2024-05-02 11:00:00"));
        // One attached image row, counted after the layout pass that find made.
        assertEquals(1, ((RecyclerView) costs.findViewById(R.id.dai_shou_image)).getChildCount());
    }

    @Test
    public void collectedPaymentAndReceiptsOpenFromTheDeliveredDetail() {
        YunDetailActivity2<?> a = open(YunDetailActivity2.class, fromList(YunDetailActivity2.class, "YD2024050003", "3"));
        waitFor(() -> find(a, "运单号：YD2024050003") != null);
        // The collection row opens LookShouHuoActivity. Its amount text has one decimal place,
        // "5000.0元", unlike the two-place totals on the detail.
        tap(a.findViewById(R.id.ll_look_shouhuo));
        LookShouHuoActivity payment = follow(a, LookShouHuoActivity.class);
        waitFor(() -> find(payment, "5000.0元") != null);
        assertNotNull(find(payment, "2024-04-30 16:10:00"));

        // Taps on the same detail again. The next started intent is now the receipt screen's.
        tap(a.findViewById(R.id.ll_look_huidan));
        LookHuiDanActivity receipts = follow(a, LookHuiDanActivity.class);
        waitFor(() -> find(receipts, "2024-04-30 16:20:00") != null);
        assertEquals(2, ((RecyclerView) receipts.findViewById(R.id.dai_shou_image)).getChildCount());
        tap(((RecyclerView) receipts.findViewById(R.id.dai_shou_image)).getChildAt(1));
        // The second cell opens as photo 1 of 2, the same reversed order as the exception photos.
        assertEquals("1/2", photoIndex());
    }
}
