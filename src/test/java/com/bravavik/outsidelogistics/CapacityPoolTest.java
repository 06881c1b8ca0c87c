package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.outsidelogistics.activity.SijiDetailActivity;
import com.bravavik.outsidelogistics.activity.WuLiuShangActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The capacity pool (运力池): frequent and all capacity, the driver detail and the company profile.
 */
public class CapacityPoolTest extends AppTestBase {

    private void as(String phone) {
        loggedIn(phone);
        stubserver.Model.User u = server.data().userByPhone(phone);
        SharedPreferencesWraper.setUFlag(u.uFlag);
        SharedPreferencesWraper.setFlag(u.flag);
        SharedPreferencesWraper.setCompanyId(u.companyId);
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
        waitFor(() -> text(a, R.id.Q2).equals("苏A67890"));
        assertEquals("陈师傅", text(a, R.id.d2));
        assertEquals("12000kg", text(a, R.id.N1));
        assertEquals("100%", text(a, R.id.u2));
        assertEquals("85%", text(a, R.id.s2));
        assertEquals("顺达物流有限公司", text(a, R.id.Y1));
        assertEquals("是", text(a, R.id.J1));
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
        waitFor(() -> text(a, R.id.ytv18).equals("2辆"));
        assertEquals("浙江省杭州市萧山区机场路66号", text(a, R.id.ytv14));
        assertEquals("70分", text(a, R.id.ytv4));
        assertEquals("50%", text(a, R.id.ytv2));
        assertEquals("已提交", text(a, R.id.ytv8));
        assertEquals("未提交", text(a, R.id.ytv20));
    }
}
