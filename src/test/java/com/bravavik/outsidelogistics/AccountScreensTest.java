/*
 * Drives the account screens under Robolectric against the per-test backend from AppTestBase, and
 * checks both what the UI shows and what the server data holds afterwards. Each test first sets up
 * a logged-in user with loggedIn, builds one activity, then taps views and uses waitFor so network
 * replies can land on the main looper before toasts, started intents or server records are
 * checked. Several flows end in the shared confirm dialog, which confirmDialog presses. The
 * avatar, permission and message tests also feed data in by hand: a picker result, a permission
 * answer, or extra message rows in the server.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.outsidelogistics.activity.CompanyInfoActivity;
import com.bravavik.outsidelogistics.activity.EditPassWordActivity;
import com.bravavik.outsidelogistics.activity.LoginActivity;
import com.bravavik.outsidelogistics.activity.MessageActivity;
import com.bravavik.outsidelogistics.activity.PersonInfoActivity;
import com.bravavik.outsidelogistics.activity.SettingActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Model;

/**
 * Settings, password, person and company info, messages.
 */
public class AccountScreensTest extends AppTestBase {

    /**
     * Presses view r of whichever dialog opened last, which these screens use as the confirm
     * button; it must run right after the tap that opens the dialog, or it acts on an older dialog
     * or fails on a null latest dialog.
     */
    private void confirmDialog() {
        tap(ShadowDialog.getLatestDialog().findViewById(com.bravavik.baselibrary.R.id.r));
    }

    @Test
    public void settingsShowTheVersionAndLogOutClearsTheToken() {
        loggedIn("13800000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // G3 must read 1.0.0 right after setup with no waitFor, so this text cannot depend on a
        // network reply.
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.G3)).getText().toString());
        // O2 must start the password screen; nextStarted pops that intent, so the logout check
        // below sees only the intent that q2 starts.
        tap(activity.findViewById(R.id.O2));
        assertEquals(EditPassWordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // After q2 the stored token must be empty, the login screen started and this screen
        // finishing, so Back cannot return to settings.
        tap(activity.findViewById(R.id.q2));
        assertTrue(SharedPreferencesWraper.isTokenEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordChangeIsCheckedThenSavedOnTheServer() {
        loggedIn("13800000001");
        EditPassWordActivity<?> activity = Robolectric.buildActivity(EditPassWordActivity.class).setup().get();
        EditText old = activity.findViewById(R.id.et_old_password);
        EditText fresh = activity.findViewById(R.id.et_new_password);
        EditText confirm = activity.findViewById(R.id.et_confirm_password);
        View save = activity.findViewById(R.id.tv_save);
        // Checks run in order: a 3-digit new password fails the 4-6 length rule even before the
        // confirm field is filled, and only then is a mismatch with the confirm field caught; both
        // end in a toast, with no dialog pressed.
        old.setText("123456");
        fresh.setText("123");
        tap(save);
        assertEquals("新登录密码不符合规范，请输入4-6位新密码", latestToast());
        fresh.setText("6543");
        confirm.setText("6542");
        tap(save);
        assertEquals("两次输入的新密码不一致，请重新确认新密码", latestToast());

        // A wrong old password passes the local checks and the dialog, and only the server rejects
        // it; the screen must stay open so the user can retry.
        old.setText("111111");
        confirm.setText("6543");
        tap(save);
        confirmDialog();
        waitFor(() -> "原密码与账号不符".equals(latestToast()));
        assertFalse(activity.isFinishing());

        // New and confirm still hold 6543 from above, so only the old password changes; the user's
        // server record must now hold the new password.
        old.setText("123456");
        tap(save);
        confirmDialog();
        waitFor(activity::isFinishing);
        assertEquals("密码修改成功", latestToast());
        assertEquals("6543", server.data().userByPhone("13800000001").password);
    }

    @Test
    public void passwordChangeSendsThePasswordsInTheBodyNotTheAddress() {
        // The route must be wrapped before the request is sent; inAddress fills up live with every
        // query value of each updatePassWord call.
        List<String> inAddress = queryValuesOf("app/updatePassWord");
        loggedIn("13800000001");
        EditPassWordActivity<?> activity = Robolectric.buildActivity(EditPassWordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.et_new_password)).setText("6543");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("6543");
        tap(activity.findViewById(R.id.tv_save));
        confirmDialog();
        waitFor(activity::isFinishing);
        assertEquals("6543", server.data().userByPhone("13800000001").password);
        // The phone must travel in the query while neither the old nor the new password does;
        // since the server still saved 6543, the passwords can only have gone in the body.
        assertTrue(inAddress.contains("13800000001"));
        assertFalse(inAddress.contains("123456"));
        assertFalse(inAddress.contains("6543"));
    }

    @Test
    public void personInfoShowsTheUserAndUploadsThePickedAvatar() throws Exception {
        loggedIn("13900000001");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        Model.User user = server.data().userByPhone("13900000001");
        // Name and phone arrive from the server after setup, hence the wait; z2 must show the
        // user's name and P2 the phone.
        waitFor(() -> user.userName.equals(((TextView) activity.findViewById(R.id.z2)).getText().toString()));
        assertEquals("13900000001", ((TextView) activity.findViewById(R.id.P2)).getText().toString());

        // Tapping n starts the picker, and that intent is answered by hand with one 3-byte PNG in
        // the picker library's result extra, in the shape the picker returns.
        tap(activity.findViewById(R.id.n));
        Intent gallery = nextStarted(activity);
        File picture = File.createTempFile("head", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(LocalMedia.generateLocalMedia(picture.getAbsolutePath(), "image/png"));
        Intent answer = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, answer);
        // Receiving the picture opens a dialog, and the upload starts only once it is confirmed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        // headImage is set once the server has stored the file; the files map keys the bytes by
        // that value, so a length of 3 shows the whole file arrived.
        waitFor(() -> !user.headImage.isEmpty());
        byte[] stored = server.data().files.get(user.headImage);
        assertEquals(3, stored.length);
    }

    @Test
    public void companyInfoShowsNameStatesCardsAndBank() {
        loggedIn("13900000001");
        CompanyInfoActivity activity = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
        // Expectations come from company 2 in the server data, which is the company this account's
        // screen shows.
        Model.Company company = server.data().company(2);
        // Two separate waits, because both texts are filled in from the server reply and neither
        // is there right after setup.
        waitFor(() -> company.bankCode.equals(((TextView) activity.findViewById(R.id.tv_bank_code)).getText().toString()));
        waitFor(() -> company.companyName.equals(((TextView) activity.findViewById(R.id.tv_company_name)).getText().toString()));
        // A qualFlag of 1 must show the submitted text, and any other value the not-submitted
        // text.
        assertEquals(company.qualFlag == 1 ? "已提交" : "未提交", ((TextView) activity.findViewById(R.id.tv_qual_status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_road).getVisibility());
        // The card list must have exactly one row per entry in company.others.
        assertEquals(company.others.size(), ((RecyclerView) activity.findViewById(R.id.rv_card)).getAdapter().getItemCount());
    }

    @Test
    public void aStorageAnswerWithOneDenialOpensNoPickerButTheSettingsPrompt() {
        loggedIn("13900000001");
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        tap(activity.findViewById(R.id.n));
        while (nextStarted(activity) != null) ;
        // Calls the screen's callback directly, with request code 256, one of the two storage
        // permissions granted and the other denied.
        activity.onRequestPermissionsResult(256,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // No picker may start; the latest dialog must be showing the settings prompt instead, and
        // findText finds its text even inside views that are not visible.
        assertEquals(null, nextStarted(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "我们非常重视您对个人信息的保护，为保障app稳定运行，请您给予必要的存储权限，点击设置，手动赋予权限") != null);
    }

    @Test
    public void messagesPageThroughTheServersList() {
        loggedIn("13800000001");
        // The 25 new messages all belong to company 1 and are added under the data object's lock.
        synchronized (server.data()) {
            for (int i = 0; i < 25; i++) {
                Model.Message m = new Model.Message();
                m.id = 100 + i;
                m.companyId = 1;
                m.title = "异常报警";
                m.content = "消息" + i;
                m.createTime = "2026-12-01 08:00:00";
                server.data().messages.add(m);
            }
        }
        // all also counts company-1 messages the data held before, because that full count is what
        // the list must reach.
        int all = 0;
        for (Model.Message m : server.data().messages) {
            if (m.companyId == 1) all++;
        }
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message);
        // The first page must hold exactly 20 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling to the last loaded row and dispatching a nested scroll asks the list to load
        // more.
        list.scrollToPosition(19);
        list.dispatchNestedScroll(0, 0, 0, 10, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // all changes inside the loop, so it is not effectively final; this copy lets the lambda
        // read it.
        int total = all;
        // Paging must stop exactly at the server's count: the 25 added plus any company-1 messages
        // already there, with nothing lost or repeated.
        waitFor(() -> list.getAdapter().getItemCount() == total);
    }
}
