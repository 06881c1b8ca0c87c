/*
 * Robolectric tests for the main screen: its three-page ViewPager, the home dashboard and the me
 * page. main logs in as a seeded user and builds MainActivity. Which user is chosen decides
 * whether the tests see the shipper's or the carrier's tiles and figures. The tests watch the stub
 * server's request log to show that pages reload when shown again, and they change server data
 * under its lock to show that the me page picks the change up on its next load.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.outsidelogistics.activity.MessageActivity;
import com.bravavik.outsidelogistics.fragment.MeFragment;
import com.bravavik.outsidelogistics.activity.OrderListActivity2;
import com.bravavik.outsidelogistics.activity.StockActivity;
import com.bravavik.outsidelogistics.activity.YunLiChiActivity;
import com.bravavik.outsidelogistics.bidding.BiddingActivity;
import com.bravavik.outsidelogistics.bidding.BiddingPoolActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingActivity;
import com.bravavik.outsidelogistics.statistics.StatisticsActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.Model;

/**
 * The main screen after login: its tabs, the home dashboard and the me centre.
 */
public class MainScreenTest extends AppTestBase {

    private MainActivity<?> main(String phone) {
        // The login is stored before the activity is built, since its first loads run during
        // setup().
        loggedIn(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long requests(String path) {
        // The server thread appends to the request log, so it is counted while holding the lock.
        // Requests are matched by their path's ending.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.endsWith(path)).count();
        }
    }

    @Test
    public void tabsSwitchPagesAndReloadThemAndTheOwnCompanyIsStored() {
        MainActivity<?> activity = main("13900000001");
        // The main screen looks up the user's own company and stores its id and name. Company 2 is
        // expected for this carrier.
        waitFor(() -> SharedPreferencesWraper.getCompanyId() == 2);
        assertEquals(server.data().company(2).companyName, SharedPreferencesWraper.getCompanyName());
        ViewPager pager = activity.findViewById(R.id.vp_main);
        // The screen opens on page 1, the home page.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> requests("app/lookCompanyCenter") > 0 && requests("app/queryLastTime") > 0);
        // The counts are taken once both pages have loaded once, so the later waits show that
        // returning to a page requests it again.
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
        // The order warning shows only when the server reports a warning for the shipper, so its
        // visibility marks the dashboard as loaded.
        waitFor(() -> root.findViewById(R.id.warn_order).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.warn_order).endsWith("个订单待发布"));
        assertTrue(text(root, R.id.tv_time_order).endsWith("更新"));

        // Tiles and screens pair by index, so each tile must start the screen at the same position
        // in the other array.
        int[] tiles = {R.id.ll_order, R.id.ll_stock, R.id.ll_grabbing, R.id.ll_bidding, R.id.ll_yunli, R.id.ll_statistics, R.id.ll_message};
        Class<?>[] screens = {OrderListActivity2.class, StockActivity.class, GrabbingActivity.class, BiddingActivity.class,
                YunLiChiActivity.class, StatisticsActivity.class, MessageActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(root.findViewById(tiles[i]));
            // nextStarted consumes each started intent, which lets the loop check one tile per
            // pass.
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void aCarrierHasNoStockTileAndItsTenderTileOpensThePool() {
        MainActivity<?> activity = main("13900000001");
        View root = activity.getWindow().getDecorView();
        // INVISIBLE, not GONE, so the carrier's stock tile is hidden but still takes its place in
        // the grid.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_stock).getVisibility());
        tap(root.findViewById(R.id.ll_bidding));
        // For a carrier the tender tile leads to the pool screen instead of the shipper's bidding
        // screen.
        assertEquals(BiddingPoolActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void meShowsTheCarriersFiguresAndItsHeadImage() {
        MainActivity<?> activity = main("13900000001");
        View root = activity.getWindow().getDecorView();
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(2);
        Model.User user = server.data().userByPhone("13900000001");
        // The me page's figures come from the server. The user name showing marks the load as
        // finished.
        waitFor(() -> user.userName.equals(text(root, R.id.tv_user_name)));
        assertTrue(text(root, R.id.tv_yun_dan_count).endsWith("个"));
        assertTrue(text(root, R.id.tv_money).endsWith("元"));
        assertTrue(text(root, R.id.tv_pick_up_rate).endsWith("%"));
        assertTrue(text(root, R.id.tv_avg_score).endsWith("分"));
        // The carrier sees its rate block.
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_rate_info).getVisibility());

        tap(root.findViewById(R.id.iv_head));
        // Without a head image, a tap only toasts.
        assertEquals("暂无图片", latestToast());

        synchronized (server.data()) {
            // Both fields are changed under the data lock, and the new user name serves as the
            // sign that the page reloaded.
            user.headImage = "head/13900000001.png";
            user.userName = "王新";
        }
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(2);
        // Leaving the me page and coming back reloads it from the server, which shows the new name
        // and head path.
        waitFor(() -> "王新".equals(text(root, R.id.tv_user_name)));
        tap(root.findViewById(R.id.iv_head));
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The image viewer opens on the only image, so its index reads 1/1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_photo_index)).getText().toString());
        // the large view and the avatar load the stored path from the image address, once
        MeFragment me = (MeFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MeFragment).findFirst().get();
        // imageUrls is read by reflection. It holds exactly one entry, the stored path joined to
        // the image address prefix.
        assertEquals(Collections.singletonList(Ids.URL_PIC + "head/13900000001.png"), TenderTestBase.field(me, "imageUrls"));
    }

    @Test
    public void meHidesRatesForAShipper() {
        MainActivity<?> activity = main("13800000001");
        View root = activity.getWindow().getDecorView();
        // A shipper's me page hides both the rate block and the average score.
        assertEquals(View.GONE, root.findViewById(R.id.cl_rate_info).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_avg_score).getVisibility());
    }
}
