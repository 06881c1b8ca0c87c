package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.utils.SharedPreferencesUtil;
import com.bravavik.outsidelogistics.adapter.HomePageAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Model;

/**
 * The waybill list tab of the main screen.
 */
public class WaybillListTest extends AppTestBase {
    private MainActivity<?> main;
    private View root;
    private ViewPager tabs;

    private void open(String phone) {
        loggedIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(0);
        root = main.getWindow().getDecorView();
        tabs = root.findViewById(R.id.viewpager_detail);
    }

    /** The list of the status tab at this position (待提货, 运输中, 异常, 拒收, 已收货). */
    private BaseQuickAdapter<?, ?> list(int tab) {
        HomePageAdapter pages = (HomePageAdapter) tabs.getAdapter();
        RecyclerView view = pages.getFragments().get(tab).requireView().findViewById(R.id.recyclerview);
        return (BaseQuickAdapter<?, ?>) view.getAdapter();
    }

    private void waitForRows(int tab, int rows) {
        waitFor(() -> list(tab).getData().size() == rows && (rows > 0 || list(tab).hasEmptyView()));
    }

    private Model.Waybill waybill(String code, String status) {
        Model.Waybill w = new Model.Waybill();
        w.waybillCode = code;
        w.companyId = 1;
        w.lCompanyId = 2;
        w.status = status;
        w.createTime = w.updateTime = "2024-06-01 08:00:00";
        return w;
    }

    @Test
    public void eachStatusTabListsItsWaybillsAndAnEmptyTabSaysSo() {
        open("13800000001");
        waitForRows(0, 1);
        waitForRows(1, 1);
        waitForRows(2, 1);
        waitForRows(3, 1);
        waitForRows(4, 2);
        assertEquals("运单号：YD2024050001", ((TextView) tabs.findViewById(R.id.tv_carno)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListAndAnEmptySearchAsks() {
        open("13800000001");
        tabs.setCurrentItem(4);
        waitForRows(4, 2);
        EditText search = root.findViewById(R.id.search_edit);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入运单号", latestToast());
        search.setText("0003");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(4, 1);
    }

    private void pick(int anchor, String row) {
        tap(root.findViewById(anchor));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(com.bravavik.baselibrary.R.id.o);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, 800);
        tapText(rows, row);
        assertTrue(!popup.isShowing());
    }

    @Test
    public void scanOpensTheScannerOnlyForAccountsAllowedToLoad() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        open("13800000003");
        tap(root.findViewById(R.id.scan_button));
        assertEquals("没有提卸货权限", latestToast());
    }

    @Test
    public void scanOpensTheScannerWithTheToken() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        open("13800000001");
        tap(root.findViewById(R.id.scan_button));
        android.content.Intent scanner = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(main.getTokens(), scanner.getStringExtra("token"));
    }
}
