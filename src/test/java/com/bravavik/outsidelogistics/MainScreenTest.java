package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravavik.outsidelogistics.activity.MessageActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Model;

/**
 * The main screen after login: its tabs, the home dashboard and the me centre.
 */
public class MainScreenTest extends AppTestBase {

    private MainActivity<?> main(String phone) {
        loggedIn(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long requests(String path) {
        return server.requests.stream().filter(r -> r.endsWith(path)).count();
    }

    @Test
    public void tabsSwitchPagesAndReloadThemAndTheOwnCompanyIsStored() {
        MainActivity<?> activity = main("13900000001");
        waitFor(() -> SharedPreferencesWraper.getCompanyId() == 2);
        assertEquals(server.data().company(2).companyName, SharedPreferencesWraper.getCompanyName());
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> requests("app/lookCompanyCenter") > 0 && requests("app/queryLastTime") > 0);
        long me = requests("app/lookCompanyCenter");
        long home = requests("app/queryLastTime");

        pager.setCurrentItem(2);
        waitFor(() -> requests("app/lookCompanyCenter") > me);
        pager.setCurrentItem(1);
        waitFor(() -> requests("app/queryLastTime") > home);
    }

    @Test
    public void homeShowsTheServersWarningsAndTimesAndOpensItsTiles() {
        MainActivity<?> activity = main("13800000001");
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.warn_order).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.warn_order).endsWith("个订单待发布"));
        assertTrue(text(root, R.id.tv_time_order).endsWith("更新"));

        tap(root.findViewById(R.id.ll_message));
        assertEquals(MessageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void meHidesRatesForAShipper() {
        MainActivity<?> activity = main("13800000001");
        View root = activity.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.cl_rate_info).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_avg_score).getVisibility());
    }
}
