/*
 * Robolectric tests for the login screen against the stub backend. Each test builds a fresh
 * LoginActivity, fills the phone and password fields and taps login or the code button. It then
 * checks what was stored in shared preferences, which requests reached the stub server and which
 * screen was started or finished. One test starts a second server and checks that the changed
 * address setting sends the next login there and not to the default server.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.utils.SharedPreferencesUtil;
import com.bravavik.outsidelogistics.activity.ForgetPasswordActivity;
import com.bravavik.outsidelogistics.activity.LoginActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.BackendServer;

/**
 * The login screen: log in, the SMS code, the server setting, leaving.
 */
public class LoginActivityTest extends AppTestBase {

    private LoginActivity<?> login() {
        // setup() returns the screen resumed, with its fields and listeners ready.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(LoginActivity<?> activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() {
        LoginActivity<?> activity = login();
        type(activity, "13900000002", "123456");
        tap(activity.findViewById(R.id.tv_login));
        // Login runs asynchronously, and the screen finishes itself only after a successful reply.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The stored token is the one the server issued to this phone, which shows the session was
        // saved from the reply.
        assertEquals("13900000002", server.data().userByToken(SharedPreferencesWraper.getToken()).phone);
        // The in-memory token is expected to equal the stored one after login.
        assertEquals(SharedPreferencesWraper.getToken(), Ids.TOKEN_STR);
        // The user's flags come from the server's record for this phone and are stored with the
        // phone.
        assertEquals("c", SharedPreferencesWraper.getUFlag());
        assertEquals(2, SharedPreferencesWraper.getFlag());
        assertEquals("13900000002", SharedPreferencesWraper.getPhone());
        assertFalse(SharedPreferencesWraper.isFirstLogin());
    }

    @Test
    public void passwordGoesInTheBodyNotTheAddress() {
        // The list is taken before login and read afterwards, so it is expected to fill as
        // requests to the login path come in.
        List<String> inAddress = queryValuesOf("app/queryUserlist");
        LoginActivity<?> activity = login();
        type(activity, "13900000002", "123456");
        tap(activity.findViewById(R.id.tv_login));
        waitFor(activity::isFinishing);
        assertTrue(inAddress.contains("13900000002"));
        // The phone shows up in the query string, while the password never does.
        assertFalse(inAddress.contains("123456"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity<?> activity = login();
        type(activity, "13900000002", "654321");
        tap(activity.findViewById(R.id.tv_login));
        // The toast shows the server's message, and the screen stays open.
        waitFor(() -> "密码错误".equals(latestToast()));
        assertFalse(activity.isFinishing());
        // A failed login stores no token.
        assertTrue(SharedPreferencesWraper.isTokenEmpty());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        LoginActivity<?> activity = login();
        // The phone is checked before the password, so each empty field gets its own toast.
        type(activity, "", "123456");
        tap(activity.findViewById(R.id.tv_login));
        assertEquals("请输入手机号", latestToast());
        type(activity, "13900000002", "");
        tap(activity.findViewById(R.id.tv_login));
        assertEquals("请输入密码", latestToast());
        // The wait after the taps gives any stray asynchronous call time to reach the server
        // before checking that none did.
        idleFor(500);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDown() {
        LoginActivity<?> activity = login();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        assertEquals(View.VISIBLE, getCode.getVisibility());
        // A seven-digit phone fails the format check, so no code request is sent.
        type(activity, "1380000", "");
        tap(getCode);
        assertEquals("手机号格式不正确", latestToast());

        type(activity, "13800000001", "");
        tap(getCode);
        waitFor(() -> "验证码已发送".equals(latestToast()));
        // The stub server logs the code it sent and the kind of code, which is login here.
        assertEquals("login", server.data().lastSms("13800000001").kind);
        idleFor(1000);
        // One second into the countdown the label shows 50 to 59 seconds left.
        assertTrue(getCode.getText().toString().matches("5\\ds后重新获取"));
        idleFor(60000);
        // After a further 60 seconds the countdown is over and the button asks for a new code
        // again.
        assertEquals("重新获取验证码", getCode.getText().toString());
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        LoginActivity<?> activity = login();
        tap(activity.findViewById(R.id.tv_forget_password));
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void serverSettingStoresTheAddressAndTheNextRequestGoesThere() {
        // Port 0 lets the system choose a free port for the second server.
        BackendServer other = BackendServer.start(0);
        try {
            LoginActivity<?> activity = login();
            // Only a long click on the environment text opens the server dialog, and
            // performLongClick returns true once a listener handles it.
            assertTrue(activity.findViewById(R.id.tv_environment).performLongClick());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            EditText url = dialog.findViewById(com.bravavik.baselibrary.R.id.c);
            // The dialog starts out filled with the address in use, which is the default server's.
            assertEquals(server.baseUrl(), url.getText().toString());

            // An address of only spaces is refused, and the dialog stays open.
            url.setText("  ");
            tap(dialog.findViewById(com.bravavik.baselibrary.R.id.w));
            assertEquals("请输入ip地址", latestToast());
            assertTrue(dialog.isShowing());

            url.setText(other.baseUrl());
            tap(dialog.findViewById(com.bravavik.baselibrary.R.id.w));
            assertFalse(dialog.isShowing());
            // The new address is stored under the key environment, and the login screen closes so
            // that the next one starts with it.
            assertEquals(other.baseUrl(), SharedPreferencesUtil.getStringData(activity, "environment", ""));
            assertTrue(activity.isFinishing());

            LoginActivity<?> again = login();
            type(again, "13800000001", "123456");
            tap(again.findViewById(R.id.tv_login));
            waitFor(again::isFinishing);
            // The second server gets exactly the login request.
            assertEquals(1, other.requests.size());
            // The default server gets nothing, so the new address applies to every later request.
            assertTrue(server.requests.isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    public void backOnLoginFinishesEveryActivity() {
        // A main screen is created first so there is another activity for back to finish.
        MainActivity<?> main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity<?> activity = login();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back on the login screen finishes the main screen too, not just the login screen.
        assertTrue(main.isFinishing());
    }
}
