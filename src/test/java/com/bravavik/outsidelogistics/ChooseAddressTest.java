/*
 * Tests `ChooseAddressInMapActivity`, opened as the publish form opens it for a pickup address
 * (type "0", city 上海市, a street detail). `open` waits until the nav bar's right text reads
 * 历史地址(n), the sign that the history has loaded. A map tap is reverse geocoded into a popup whose
 * confirm finishes with result 10000-series codes. History entries can be renamed, deleted or
 * picked, and picking one returns the entry with its remark.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.TextureMapView;
import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.activity.ChooseAddressInMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrderRoutes;

/** Choosing a pickup address on the map or from the history, as the publish form opens it. */
public class ChooseAddressTest extends AppTestBase {

    /**
     * Every `open` overwrites this, so pause, stop and destroy act on the most recently opened
     * activity.
     */
    private ActivityController<ChooseAddressInMapActivity> controller;

    private ChooseAddressInMapActivity open() {
        loggedIn("13800000001");
        Intent intent = new Intent(app(), ChooseAddressInMapActivity.class)
                .putExtra("type", "0").putExtra("province", "").putExtra("city", "上海市").putExtra("addressDetail", "张江路100号");
        controller = Robolectric.buildActivity(ChooseAddressInMapActivity.class, intent).setup();
        ChooseAddressInMapActivity activity = controller.get();
        MyNavigationBar bar = activity.findViewById(R.id.barMy);
        waitFor(() -> bar.tv_right.getText().toString().startsWith("历史地址("));
        return activity;
    }

    /** Taps the middle of the map and returns the address popup that the answer shows. */
    private static PopupWindow tapMap(ChooseAddressInMapActivity activity) {
        TextureMapView map = activity.findViewById(R.id.mapView);
        // Waits until the map has a centre above latitude 30 before tapping, so the tap lands on a
        // positioned map.
        waitFor(() -> map.getMap().getMapStatus().target != null && map.getMap().getMapStatus().target.latitude > 30);
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The popup appears only once the geocode answer comes back, so it is waited for rather
        // than read at once.
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void aTapOnTheMapIsReverseGeocodedAndConfirmed() {
        ChooseAddressInMapActivity activity = open();
        PopupWindow popup = tapMap(activity);
        assertEquals("上海市黄浦区黄浦区附近", ((TextView) popup.getContentView().findViewById(R.id.textView133)).getText().toString());
        tap(popup.getContentView().findViewById(R.id.textView135));
        assertEquals(10001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result joins province, city, district and detail with '#'. The province comes back
        // as 上海市 although the intent passed an empty one.
        assertEquals("上海市#上海市#黄浦区#上海市黄浦区黄浦区附近", result.getStringExtra("address"));
        assertFalse(result.getBooleanExtra("isHistory", true));
    }

    @Test
    public void theAddressPopupStillConfirmsAfterAPauseAndCloses() {
        ChooseAddressInMapActivity activity = open();
        PopupWindow popup = tapMap(activity);
        // The popup survives a pause and resume and still confirms. Destroying the second screen
        // dismisses its popup.
        controller.pause().resume();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.textView135));
        assertEquals(10001, shadowOf(activity).getResultCode());

        ChooseAddressInMapActivity again = open();
        PopupWindow shown = tapMap(again);
        controller.pause().stop().destroy();
        assertFalse(shown.isShowing());
    }

    @Test
    public void historyEntriesAreRenamedDeletedAndPicked() {
        // The record is added while holding the model's monitor, so the insert does not interleave
        // with other code locking the same object.
        synchronized (server.data()) {
            OrderRoutes.AddressRecord a = new OrderRoutes.AddressRecord();
            a.id = 9;
            a.companyId = 1;
            a.type = "0";
            a.address = "江苏省#苏州市#工业园区#星湖街1号";
            a.street = "";
            server.data().addresses.add(a);
        }
        ChooseAddressInMapActivity activity = open();
        MyNavigationBar bar = activity.findViewById(R.id.barMy);
        // Two entries: the seeded 浦东仓库 and the one added above, which the list shows first.
        assertEquals("历史地址(2)", bar.tv_right.getText().toString());
        tap(bar.tv_right);
        RecyclerView list = activity.findViewById(R.id.rv_history);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Lets the list lay out its children before they are read by position.
        idleFor(20);
        assertTrue(showsText(list.getChildAt(0), "星湖街1号"));
        assertTrue(showsText(list.getChildAt(1), "浦东仓库"));

        tap(list.getChildAt(1).findViewById(R.id.btn_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上海市#上海市#浦东新区#张江路100号", ((TextView) dialog.findViewById(R.id.tv_address)).getText().toString());
        EditText remark = dialog.findViewById(R.id.et_message);
        assertEquals("浦东仓库", remark.getText().toString());
        // A remark of only spaces is rejected with 备注不能为空 and nothing is saved.
        remark.setText("  ");
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("备注不能为空", latestToast());
        remark.setText("一号仓库");
        tap(dialog.findViewById(R.id.tv_sure));
        waitFor(() -> "修改成功".equals(latestToast()) && showsText(list.getChildAt(1), "一号仓库"));

        // Deleting the added entry drops the label to 历史地址(1), and the server keeps one type "0"
        // address for company 1.
        tap(list.getChildAt(0).findViewById(R.id.btn_delete));
        waitFor(() -> "历史地址(1)".equals(bar.tv_right.getText().toString()));
        assertEquals(1, server.data().addresses.stream().filter(a -> a.companyId == 1 && a.type.equals("0")).count());

        idleFor(20);
        // Picking the remaining entry finishes with 10000, its address, and the new remark as
        // `street`, with `isHistory` true.
        tap(list.getChildAt(0));
        assertEquals(10000, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("上海市#上海市#浦东新区#张江路100号", result.getStringExtra("address"));
        assertEquals("一号仓库", result.getStringExtra("street"));
        assertTrue(result.getBooleanExtra("isHistory", false));
    }
}
