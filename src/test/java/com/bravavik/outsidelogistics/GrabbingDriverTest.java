/*
 * Robolectric tests for the screen that lists the drivers who offered on one grab order. The open
 * helper reaches that screen the way a user does: it loads the pool, switches to its second tab,
 * taps a row's detail view and builds the driver screen from the intent the pool tried to start.
 * Each test then drives that screen's views and checks the toasts, dialogs and started intents it
 * produces, and reads the stub server's order back where a deal changes it. The tall screen
 * qualifier lets more rows be laid out at once, which matters because row only searches rows that
 * are attached.
 */
package com.bravavik.outsidelogistics;

import static com.bravavik.outsidelogistics.GrabbingPoolTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravavik.outsidelogistics.activity.SijiDetailActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingAdapter;
import com.bravavik.outsidelogistics.grabbing.GrabbingDetailActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingDriverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GrabRoutes;
import stubserver.Model;

/**
 * The drivers who grabbed an order: sorts, the phone, confirming and cancelling a deal, the hops
 * to the order and the driver.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class GrabbingDriverTest extends AppTestBase {

    /** Opens the drivers of QD2024040001 the way the pool's 议价中 tab does. */
    private GrabbingDriverActivity<?> open(String phone) {
        // The session, company and permissions are stored before the pool is built, because
        // setup() runs the activity's whole start-up at once and its first load reads them.
        GrabbingPoolTest.shipper(this, phone);
        GrabbingActivity<?> pool = Robolectric.buildActivity(GrabbingActivity.class).setup().get();
        ((ViewPager) pool.findViewById(R.id.viewPage)).setCurrentItem(1);
        // The fragment list is indexed like the pager, so index 1 is the page just selected and
        // its view holds the rows of that tab.
        View page = ((GrabbingAdapter) ((ViewPager) pool.findViewById(R.id.viewPage)).getAdapter()).getFragments().get(1).getView();
        waitFor(() -> texts(page).contains("合肥市"));
        tap(page.findViewById(R.id.detail));
        // Robolectric does not launch the next activity itself. The intent the pool asked to start
        // is captured and used to build the driver screen, so that screen gets the same extras the
        // pool put in.
        Intent intent = nextStarted(pool);
        GrabbingDriverActivity<?> a = Robolectric.buildActivity(GrabbingDriverActivity.class, intent).setup().get();
        // The driver list loads asynchronously. Returning only after a seeded driver's name shows
        // means every test starts from a filled list.
        waitFor(() -> texts(list(a)).contains("吴师傅"));
        return a;
    }

    /**
     * Every test on this screen reads rows from this one RecyclerView.
     */
    private static RecyclerView list(GrabbingDriverActivity<?> a) {
        return a.findViewById(R.id.recycler_view);
    }

    private static View row(GrabbingDriverActivity<?> a, String name) {
        // getChildCount covers only the rows laid out on screen, so a driver scrolled out of view
        // is reported as not listed even when the adapter holds it.
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(name)) return rv.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static void sortBy(GrabbingDriverActivity<?> a, String sort) {
        // Tapping the sort bar opens a popup window. Its content view is then searched for the
        // holder that shows the chosen sort text.
        tap(a.findViewById(R.id.ll_sort));
        tapHolder(shadowOf(app()).getLatestPopupWindow().getContentView(), sort);
    }

    private static void sure(Dialog d) {
        // Both the price and the confirmation dialogs are accepted through the same view id, so
        // one helper serves both.
        tap(d.findViewById(R.id.r));
    }

    @Test
    public void driversAreListedAndSortedBySortChoice() {
        GrabbingDriverActivity<?> a = open("13800000001");
        String all = texts(a.getWindow().getDecorView());
        // texts puts each TextView on its own line, so this string checks the header's fields and
        // their order, not only that they are present.
        assertTrue(all, all.contains("上海市\n合肥市\n议价中\n预提：2024-05-01 08:00\n预卸：2024-05-01 18:00"));
        assertTrue(all, all.contains("刘师傅\n13600000001\n苏A12345\n厢式货车\n10.0吨\n好评率：") && all.contains("有\n报价：1700.00\n2024-04-30 10:00\n成交"));
        // The default order lists the driver who has the deal first.
        assertTrue(all.indexOf("刘师傅") < all.indexOf("吴师傅"));
        sortBy(a, "报价");
        // Sorting by price reverses the two seeded drivers. The wait is needed because the new
        // order arrives from a fresh request.
        waitFor(() -> texts(list(a)).indexOf("吴师傅") < texts(list(a)).indexOf("刘师傅"));
        assertEquals("报价", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());
        sortBy(a, "默认");
        waitFor(() -> texts(list(a)).indexOf("刘师傅") < texts(list(a)).indexOf("吴师傅"));
        // Choosing the default sort puts the bar's label back to its neutral text rather than
        // showing the choice.
        assertEquals("排序", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // The stub server serves requests on another thread, so its data is changed only while
        // holding the lock on that data.
        synchronized (server.data()) {
            // 43 extra offers, priced 1000 to 1042, plus the seeded ones give more than two pages
            // of 20. Two pages are therefore 40 rows plus the footer.
            for (int i = 0; i < 43; i++) {
                GrabRoutes.Offer f = new GrabRoutes.Offer();
                f.driverId = "101";
                f.vehicleId = 1;
                f.price = 1000 + i;
                server.data().grabOrders.get(0).offers.add(f);
            }
        }
        GrabbingDriverActivity<?> a = open("13800000001");
        RecyclerView rv = list(a);
        idleFor(100); // the footer shows once the list has found itself a full page
        // 21 is a full first page of 20 rows plus the footer item.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // Only the next request to this path fails, so the first page already loaded is kept and
        // the retry can succeed.
        failOnce("app/queryGrabbingDriverList");
        // Scrolling to position 20, the footer, starts the load of the second page.
        rv.scrollToPosition(20);
        waitFor(() -> "网络连接失败，请稍后重试".equals(latestToast()));
        GrabbingPoolTest.retryLoadMore(rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 21);
        // After the retry the second full page is appended: 20 + 20 rows plus the footer gives 41.
        assertEquals(41, rv.getAdapter().getItemCount());
    }

    @Test
    public void aDriversPhoneIsCopied() {
        GrabbingDriverActivity<?> a = open("13800000001");
        // The phone view of the row is tapped, not the row itself, because the row opens the
        // driver detail.
        tap(row(a, "吴师傅").findViewById(R.id.tv_phone));
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the number before copying, and accepting it both toasts and fills the
        // primary clip.
        assertEquals("13600000005", ((TextView) d.findViewById(R.id.u)).getText().toString());
        sure(d);
        assertEquals("复制成功", latestToast());
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13600000005", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aDealIsConfirmedWithAPriceAndCancelled() {
        GrabbingDriverActivity<?> a = open("13800000001");
        tap(row(a, "刘师傅").findViewById(R.id.btn_sure));
        Dialog price = ShadowDialog.getLatestDialog();
        // With the price field empty, the deal is refused locally with a toast and the dialog
        // stays usable for the second try.
        sure(price);
        assertEquals("请填写成交价格", latestToast());
        ((EditText) price.findViewById(R.id.a)).setText("1600");
        sure(price);
        // Once the deal is confirmed, the same button turns into a cancel button.
        waitFor(() -> texts(row(a, "刘师傅")).contains("取消成交"));
        assertEquals("已确认，等待司机确认。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.u)).getText().toString());
        // While one driver holds the deal, the other rows hide their tv_7 view.
        assertEquals(View.GONE, row(a, "吴师傅").findViewById(R.id.tv_7).getVisibility());
        Model.GrabOrder o = server.data().grabOrders.get(0);
        // The stub server's order records the new state 6 and the typed price as dealPrice.
        assertEquals(6, o.state);
        assertEquals(1600.0, o.dealPrice, 0);

        // A second tap on the same button now asks to cancel instead of asking for a price.
        tap(row(a, "刘师傅").findViewById(R.id.btn_sure));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认取消？", ((TextView) ask.findViewById(R.id.u)).getText().toString());
        sure(ask);
        waitFor(() -> "已取消，请重新选择成交司机。".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.u)).getText().toString()));
        waitFor(() -> texts(row(a, "吴师傅")).contains("成交"));
        // Cancelling sets the order state back to 1, and the other driver's row can again be
        // chosen for a deal.
        assertEquals(1, o.state);
    }

    @Test
    public void aDealNeedsTheRight() {
        // This phone's user lacks the deal right, so the tap ends in a toast and no dialog opens.
        GrabbingDriverActivity<?> a = open("13800000003");
        tap(row(a, "刘师傅").findViewById(R.id.btn_sure));
        assertEquals("没有成交权限", latestToast());
    }

    @Test
    public void theHeaderOpensTheOrderAndARowItsDriver() {
        GrabbingDriverActivity<?> a = open("13800000001");
        // The header opens the order's detail screen, keyed by orderNumber.
        tap(a.findViewById(R.id.cl_header));
        Intent detail = nextStarted(a);
        assertEquals(GrabbingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("QD2024040001", detail.getStringExtra("orderNumber"));
        tap(row(a, "吴师傅"));
        Intent driver = nextStarted(a);
        assertEquals(SijiDetailActivity.class.getName(), driver.getComponent().getClassName());
        // The row hands its driver id, the offer's id and the order code to the driver detail as
        // three separate string extras.
        assertEquals("105", driver.getStringExtra("driverId"));
        assertEquals("5", driver.getStringExtra("id"));
        assertEquals("QD2024040001", driver.getStringExtra("grabOrderCode"));
    }
}
