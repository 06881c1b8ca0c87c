package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravavik.outsidelogistics.activity.LookDetailActivity;
import com.bravavik.outsidelogistics.activity.LookJuShouDetailActivity;
import com.bravavik.outsidelogistics.push.MyReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import cn.jpush.android.api.NotificationMessage;

/**
 * The push service hands notifications to the app's receiver: opened ones show their waybill's
 * screen, arriving ones refresh the waybill lists.
 */
public class PushReceiverTest extends AppTestBase {

    private static NotificationMessage notification(int type, String waybill) {
        NotificationMessage m = new NotificationMessage();
        m.notificationTitle = type == 1 ? "异常报警" : "运单拒收";
        m.notificationContent = waybill;
        m.notificationExtras = "{\"type\":" + type + ",\"waybillCode\":\"" + waybill + "\"}";
        return m;
    }

    @Test
    public void openingANotificationShowsItsWaybillScreen() {
        new MyReceiver().onNotifyMessageOpened(app(), notification(1, "YD2024050005"));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(LookDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("YD2024050005", opened.getStringExtra("yundannumber"));

        new MyReceiver().onNotifyMessageOpened(app(), notification(2, "YD2024050006"));
        opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(LookJuShouDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("YD2024050006", opened.getStringExtra("yundannumber"));
        assertEquals("运单拒收", opened.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
    }

    @Test
    public void anArrivingNotificationRefreshesTheWaybillLists() {
        new MyReceiver().onNotifyMessageArrived(app(), notification(1, "YD2024050005"));
        assertEquals("TabChange1YunDanFragment", EventBus.getDefault().removeStickyEvent(String.class));
    }
}
