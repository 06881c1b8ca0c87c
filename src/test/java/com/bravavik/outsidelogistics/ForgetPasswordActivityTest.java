/*
 * Robolectric tests of ForgetPasswordActivity's send button. A badly formed phone number is
 * refused locally. A well-formed one only opens a confirmation dialog, and nothing reaches the
 * server until that dialog is confirmed. After confirmation, the stub server's new password must
 * equal the code in its last SMS for that phone. The button then counts down, and an unregistered
 * phone shows the server's own message as a toast.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.outsidelogistics.activity.ForgetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ForgetPasswordActivityTest extends AppTestBase {

    @Test
    public void confirmedPhoneGetsANewPasswordAndTheButtonCountsDown() {
        ForgetPasswordActivity<?> activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.edt_phone);
        TextView send = activity.findViewById(R.id.tv_send_code);
        phone.setText("138000");
        tap(send);
        assertEquals("手机号格式不正确", latestToast());

        phone.setText("13800000002");
        tap(send);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发送验证码到：13800000002",
                ((TextView) dialog.findViewById(com.bravavik.baselibrary.R.id.u)).getText().toString());
        // No request has been sent yet; sending waits for the dialog's confirmation.
        assertTrue(server.requests.isEmpty());
        tap(dialog.findViewById(com.bravavik.baselibrary.R.id.r));
        waitFor(() -> "新密码已发送至手机，请查收".equals(latestToast()));
        assertEquals(server.data().userByPhone("13800000002").password, server.data().lastSms("13800000002").code);
        idleFor(1000);
        // After one second of idling, the button shows a countdown between 50 and 59 seconds, so
        // it started at about a minute.
        assertTrue(send.getText().toString().matches("5\\ds后重新获取"));
    }

    @Test
    public void unknownPhoneShowsTheServersDescription() {
        ForgetPasswordActivity<?> activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13612345678");
        tap(activity.findViewById(R.id.tv_send_code));
        tap(ShadowDialog.getLatestDialog().findViewById(com.bravavik.baselibrary.R.id.r));
        waitFor(() -> "手机号13612345678未注册".equals(latestToast()));
    }
}
