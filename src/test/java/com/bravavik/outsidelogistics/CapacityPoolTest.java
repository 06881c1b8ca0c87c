/*
 * Tests the capacity pool `YunLiChiActivity`, whose tab 0 lists frequent capacity (`recyclerView`)
 * and tab 1 all capacity (`recycler_view`), together with the driver detail and company profile
 * screens it opens. Each test logs in through `as`, builds the screen, waits for the first list,
 * then drives taps, long presses, swipes and filters. It checks rows, toasts, started intents or
 * results, and the stub server's model. `open` stores its controller in `pool`, so `closePool` can
 * tear the screen down after the test.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bravavik.outsidelogistics.activity.SijiDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavik.outsidelogistics.activity.WuLiuShangActivity;
import com.bravavik.outsidelogistics.activity.YunLiChiActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;
import stubserver.Model;

/**
 * The capacity pool (运力池): frequent and all capacity, the driver detail and the company profile.
 */
@Config(qualifiers = "h1200dp")
public class CapacityPoolTest extends AppTestBase {

    /**
     * Besides logging in, copies the stub user's uFlag, flag and company id into
     * `SharedPreferencesWraper`; every test calls this before building a screen.
     */
    private void as(String phone) {
        loggedIn(phone);
        stubserver.Model.User u = server.data().userByPhone(phone);
        SharedPreferencesWraper.setUFlag(u.uFlag);
        SharedPreferencesWraper.setFlag(u.flag);
        SharedPreferencesWraper.setCompanyId(u.companyId);
    }

    /**
     * Holds the controller of the last opened pool. A test that destroys the screen itself sets it
     * to null so `closePool` skips it.
     */
    private ActivityController<YunLiChiActivity> pool;

    /** The pool as the home tile (type 0, companyId "") or the publish form (type 1) opens it. */
    private YunLiChiActivity<?> open(int type, String companyId) {
        Intent intent = new Intent(app(), YunLiChiActivity.class).putExtra("type", type).putExtra("companyId", companyId);
        pool = Robolectric.buildActivity(YunLiChiActivity.class, intent).setup();
        return pool.get();
    }

    /** Clears the EventBus registrations of the pool's fragments before the next test. */
    @After
    public void closePool() {
        if (pool != null) pool.pause().stop().destroy();
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        // Climbs from the matched view up to the direct child of a RecyclerView. If `findText`
        // finds nothing, `v` is null and the loop throws a NullPointerException.
        View v = findText(list, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data rather than laid-out children, so rows scrolled off screen are
        // included, as with the 27 rows after paging.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Long-presses the row that shows the text, then confirms the dialog. */
    private static void longPressAndConfirm(View list, String text) {
        row(list, text).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.r));
    }

    /**
     * Switching to tab 1 is followed by a wait until the company list has loaded.
     */
    private static void allCapacity(Activity a) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        companies(a);
    }

    private static void companies(Activity a) {
        // The presence of 顺达物流有限公司 is taken as the sign that the company list has loaded.
        waitFor(() -> findText(a.findViewById(R.id.recycler_view), "顺达物流有限公司") != null);
    }

    /** The all-capacity tab's title (the filter bar above has a view of the same id). */
    private static View title(Activity a) {
        return a.findViewById(R.id.gesture_layout).findViewById(R.id.tv_company);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void driverDetailShowsTheVehicleItsRatesAndOpenTasks() {
        as("13800000001");
        Intent intent = new Intent(app(), SijiDetailActivity.class)
                .putExtra("id", "2").putExtra("type", 1).putExtra("name", "陈师傅").putExtra("isShowPhone", false);
        SijiDetailActivity a = Robolectric.buildActivity(SijiDetailActivity.class, intent).setup().get();
        // Waiting for the plate lets the remaining reads run after the detail has arrived.
        waitFor(() -> text(a, R.id.Q2).equals("苏A67890"));
        assertEquals("陈师傅", text(a, R.id.d2));
        assertEquals("12000kg", text(a, R.id.N1));
        assertEquals("100%", text(a, R.id.u2));
        assertEquals("85%", text(a, R.id.s2));
        assertEquals("顺达物流有限公司", text(a, R.id.Y1));
        assertEquals("是", text(a, R.id.J1));
        // With `isShowPhone` passed as false, `P2` is expected to be gone.
        assertEquals(View.GONE, a.findViewById(R.id.P2).getVisibility());
        RecyclerView tasks = a.findViewById(R.id.Y0);
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertTrue(showsText(tasks, "上海市→南京市"));
        assertTrue(showsText(tasks, "运输中"));
    }

    @Test
    public void companyProfileShowsRatesAndQualifications() {
        as("13800000001");
        Intent intent = new Intent(app(), WuLiuShangActivity.class).putExtra("id", "3").putExtra("type", 2).putExtra("name", "安运物流有限公司");
        WuLiuShangActivity a = Robolectric.buildActivity(WuLiuShangActivity.class, intent).setup().get();
        // The vehicle count 2辆 is waited on before the other profile fields are read.
        waitFor(() -> text(a, R.id.ytv18).equals("2辆"));
        assertEquals("浙江省杭州市萧山区机场路66号", text(a, R.id.ytv14));
        assertEquals("70分", text(a, R.id.ytv4));
        assertEquals("50%", text(a, R.id.ytv2));
        assertEquals("已提交", text(a, R.id.ytv8));
        assertEquals("未提交", text(a, R.id.ytv20));
    }

    @Test
    public void frequentCapacityRemovesOneVehicleOrAllOfACompany() {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> showsText(list, "苏A12345") && showsText(list, "浙A11111"));
        // Removing 苏A12345 leaves company 1's frequent ids as [5]. Removing by the company row
        // then empties them, and the list shows its empty text.
        longPressAndConfirm(list, "苏A12345");
        waitFor(() -> !showsText(list, "苏A12345"));
        assertEquals("删除成功", latestToast());
        assertEquals("[5]", server.data().company(1).commonVehicleIds.toString());
        longPressAndConfirm(list, "安运物流有限公司");
        waitFor(() -> showsText(list, "暂无数据，点击刷新"));
        assertTrue(server.data().company(1).commonVehicleIds.isEmpty());
    }

    @Test
    public void allCapacityPagesACompanysVehiclesAndASwipeReturnsToTheCompanies() {
        as("13800000001");
        Model m = server.data();
        // Adds 25 vehicles (ids 110–134, plates 浙B10010–浙B10034) to company 3. With its own two,
        // company 3 then has 27, which pages as 20 + 7.
        for (int i = 10; i < 35; i++) {
            Model.Vehicle v = new Model.Vehicle();
            v.vehicleId = 100 + i;
            v.vehicleNumber = "浙B100" + i;
            v.companyId = 3;
            m.vehicles.add(v);
        }
        YunLiChiActivity<?> a = open(0, "");
        allCapacity(a);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(showsText(list, "个体司机运力"));
        tap(row(list, "安运物流有限公司"));
        // The first page holds 20 rows, and the title switches to the company.
        waitFor(() -> rows(list) == 20 && showsText(title(a), "安运物流有限公司"));
        // Lets the first page settle before the scroll that asks for the next one.
        idleFor(100);
        // Scrolling to position 20, the end of the first page, loads the remaining 7, for 20 + 7 =
        // 27.
        list.scrollToPosition(20);
        waitFor(() -> rows(list) == 27);
        swipeRight(a.findViewById(R.id.gesture_layout));
        waitFor(() -> showsText(list, "顺达物流有限公司"));
        // Back on the companies, the vehicle title is hidden again.
        assertEquals(View.GONE, title(a).getVisibility());
        // the company again starts from its first page
        tap(row(list, "安运物流有限公司"));
        waitFor(() -> showsText(list, "浙A11111"));
        idleFor(100);
        list.scrollToPosition(20);
        waitFor(() -> rows(list) == 27);
    }

    @Test
    public void aSwipeRightAfterAnEarlierLeftDragStillReturnsToTheCompanies() {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        allCapacity(a);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        tap(row(list, "安运物流有限公司"));
        waitFor(() -> showsText(title(a), "安运物流有限公司"));
        View gesture = a.findViewById(R.id.gesture_layout);
        long t = SystemClock.uptimeMillis();
        // A left drag from x 200 to 60 comes first; the following right swipe must still be
        // recognised.
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 200, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 200, 0));
        swipeRight(gesture);
        waitFor(() -> showsText(list, "顺达物流有限公司"));
        assertEquals(View.GONE, title(a).getVisibility());
    }

    @Test
    public void allCapacityOutlivesRecreationAFailedCompanyRefreshAndALateAnswer() throws Exception {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        allCapacity(a);
        // Recreation gives a new activity instance, so the tab is selected again on it and the
        // company list must reload.
        pool.recreate();
        YunLiChiActivity<?> again = pool.get();
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        companies(again);

        // The next `queryAllCapacity` call fails, so the pull-to-refresh below runs into an error.
        failOnce("app/queryAllCapacity");
        SwipeRefreshLayout refresh = again.findViewById(R.id.gesture_layout).findViewById(R.id.swipe_refresh);
        // The refresh listener is taken from SwipeRefreshLayout's private `mListener` and called
        // directly. `setRefreshing(true)` beforehand lets the wait see the spinner cleared after
        // the failure.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());

        // the vehicles answer once the screen is gone
        CountDownLatch leave = new CountDownLatch(1);
        BackendServer.Handler vehicles = server.handler("app/queryVehicleInformation");
        // Wraps the vehicle handler so its answer blocks on the latch for up to 5 s, then goes
        // through the original handler.
        server.route("app/queryVehicleInformation", r -> {
            leave.await(5, TimeUnit.SECONDS);
            return vehicles.handle(r);
        });
        tap(row(again.findViewById(R.id.recycler_view), "安运物流有限公司"));
        // The screen is destroyed while the answer is still held back. `pool` is nulled so
        // `closePool` does not destroy it twice.
        pool.pause().stop().destroy();
        pool = null;
        // an exception that reaches the main thread's handler would end the app
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Collects exceptions reaching this thread's handler; the previous handler is restored in
        // `finally`.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        leave.countDown();
        // For 1.5 s, alternating idling and sleeping lets the released answer arrive and its
        // posted callbacks run on the main looper.
        long end = System.currentTimeMillis() + 1500;
        try {
            while (System.currentTimeMillis() < end) {
                idleFor(20);
                Thread.sleep(20);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static void swipeRight(View v) {
        // Touch down at x 10, move to 80, lift at 80: a 70 px drag to the right at constant y.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 200, 0));
    }

    @Test
    public void companyFilterOpensTheChosenCompanyButNotOneWithoutVehicles() {
        as("13800000001");
        // Adds company 4 to company 1's partners. 北方制造有限公司 is then expected in the list and in the
        // filter popup, and opening it gives 暂无车辆信息.
        server.data().company(1).partnerIds.add(4);
        YunLiChiActivity<?> a = open(0, "");
        companies(a);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        tap(row(list, "北方制造有限公司"));
        assertEquals("暂无车辆信息", latestToast());
        tap(a.findViewById(R.id.iv_complete1));
        tap(a.findViewById(R.id.ll_company));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(popup, "北方制造有限公司") != null);
        // Clears the earlier toast, so the next assertion sees the one from the popup tap.
        ShadowToast.reset();
        tap(row(popup, "北方制造有限公司"));
        assertEquals("暂无车辆信息", latestToast());
        // The `popup` captured on the first open is tapped again, so the filter is expected to
        // reuse the same content view.
        tap(a.findViewById(R.id.ll_company));
        tap(row(popup, "安运物流有限公司"));
        // Choosing 安运物流有限公司 lists its two vehicles and sets the filter label to the company.
        waitFor(() -> showsText(list, "浙A22222"));
        assertEquals(2, rows(list));
        assertEquals("安运物流有限公司", text(a, R.id.tv_company));
    }

    @Test
    public void longPressAddsAVehicleToFrequentCapacityOnce() {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        allCapacity(a);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        tap(row(list, "顺达物流有限公司"));
        waitFor(() -> showsText(list, "苏A22222"));
        longPressAndConfirm(list, "苏A22222");
        // The added vehicle shows up in the frequent tab's list, which has the id `recyclerView`.
        waitFor(() -> showsText(a.findViewById(R.id.recyclerView), "苏A22222"));
        assertEquals("已加入常用运力", latestToast());
        // 苏A12345 is already frequent, so the long press only shows a toast. The ids stay [1, 5]
        // plus the newly added 3, giving [1, 5, 3].
        longPressAndConfirm(list, "苏A12345");
        waitFor(() -> "苏A12345已在常用运力中".equals(latestToast()));
        assertEquals("[1, 5, 3]", server.data().company(1).commonVehicleIds.toString());
    }

    @Test
    public void aVehicleOpensItsDriverAndTheTitleItsCompany() {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        allCapacity(a);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        tap(row(list, "个体司机运力"));
        waitFor(() -> showsText(list, "皖A55555"));
        tap(row(list, "皖A55555"));
        // A vehicle of the individual-driver group opens the driver detail with id 7 and
        // `isShowPhone` true.
        Intent driver = nextStarted(a);
        assertEquals(SijiDetailActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals("7", driver.getStringExtra("id"));
        assertTrue(driver.getBooleanExtra("isShowPhone", false));
        // `iv_complete` returns from the vehicles to the companies without finishing the screen.
        tap(a.findViewById(R.id.iv_complete));
        companies(a);
        assertFalse(a.isFinishing());
        tap(row(list, "顺达物流有限公司"));
        waitFor(() -> showsText(title(a), "顺达物流有限公司"));
        // Tapping the vehicle title opens the company profile of 顺达物流有限公司 with id "2" and type 2.
        tap(title(a));
        Intent company = nextStarted(a);
        assertEquals(WuLiuShangActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("2", company.getStringExtra("id"));
        assertEquals(2, company.getIntExtra("type", 0));
    }

    @Test
    public void pickingReturnsTheVehicleToThePublishForm() {
        as("13800000001");
        // Type 1 with company "2" is how the publish form opens the pool, where a vehicle tap
        // picks it.
        YunLiChiActivity<?> a = open(1, "2");
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> showsText(list, "苏A67890"));
        tap(row(list, "苏A67890"));
        // Picking finishes the screen with result code 100 and the vehicle's data as string
        // extras.
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("苏A67890", r.getStringExtra("carCode"));
        assertEquals("陈师傅", r.getStringExtra("driver_name"));
        assertEquals("厢式货车", r.getStringExtra("vehicleType"));
        assertEquals("0", r.getStringExtra("vehicleAvgScore"));
        assertEquals("85", r.getStringExtra("VehicleLoadFactor"));
        assertEquals("12000", r.getStringExtra("vehicleTonnage"));
        assertEquals("顺达物流有限公司", r.getStringExtra("companyName"));
        assertEquals("2", r.getStringExtra("id"));
    }

    @Test
    public void plateSearchFiltersTheVehicles() {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        companies(a);
        tap(a.findViewById(R.id.iv_complete1));
        EditText plate = a.findViewById(R.id.et_truck_number);
        // "a6" matches only 苏A67890, so the plate search ignores letter case.
        plate.setText("a6");
        plate.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> showsText(list, "苏A67890"));
        assertEquals(1, rows(list));
    }

    @Test
    public void routeFilterListsTheVehiclesOnThatLineAndAResetOnTheFrequentTabClearsIt() {
        as("13800000001");
        YunLiChiActivity<?> a = open(0, "");
        companies(a);
        tap(a.findViewById(R.id.iv_complete1));
        tap(a.findViewById(R.id.ll_route));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The route 苏州市 → 杭州市 lists two vehicles and sets the label "苏州市-杭州市".
        pick(popup, R.id.t, "江苏省", "苏州市");
        pick(popup, R.id.b, "浙江省", "杭州市");
        tap(popup.findViewById(R.id.C));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> showsText(list, "浙A22222"));
        assertEquals(2, rows(list));
        assertEquals("苏州市-杭州市", text(a, R.id.tv_route));

        // a reset on the frequent tab clears the label and the list's route
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(0).select();
        tap(a.findViewById(R.id.ll_route));
        tap(popup.findViewById(R.id.z));
        assertEquals("专线", text(a, R.id.tv_route));
        EditText plate = a.findViewById(R.id.et_truck_number);
        plate.setText("a6");
        plate.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> showsText(list, "苏A67890"));
        assertEquals(1, rows(list));
    }

    /** Opens the picker of one end of the route and picks there (the picker sits in the popup's view g). */
    private static void pick(View popup, int end, String province, String city) {
        tap(popup.findViewById(end));
        View picker = popup.findViewById(R.id.g);
        tapText(picker, province);
        tapText(picker, city);
        tapText(picker, "确定");
    }
}
