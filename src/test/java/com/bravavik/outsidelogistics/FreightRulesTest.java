/*
 * Robolectric tests of FabuFrightOrder4Activity, the freight-rule screen opened with type 1 for
 * company 1. It loads the company's rules into the list rv_data and the surcharge types into the
 * field fujiafeiBean. The add-rule dialog and the surcharge dialog both use those surcharge types,
 * so tests wait for both loads before touching either dialog. Results are checked on two sides: on
 * the screen through rows(), and on the server through server.data().formulas and payTypes, read
 * under a lock on server.data().
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.baselibrary.bean.order.FujiafeiBean;
import com.bravavik.baselibrary.widget.MyNavigationBar;
import com.bravavik.outsidelogistics.activity.FabuFrightOrder4Activity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.OrderRoutes;

/** The freight-rule screen the publish forms open: rules, the rule dialog and the custom surcharges. */
public class FreightRulesTest extends AppTestBase {

    /**
     * Waits for the company's two rules and three surcharge types. Tests count on exactly these,
     * so changes to the stub data for company 1 break them.
     */
    private FabuFrightOrder4Activity open() {
        loggedIn("13800000001");
        SharedPreferencesWraper.setCompanyId(1);
        Intent intent = new Intent(app(), FabuFrightOrder4Activity.class).putExtra("type", 1);
        FabuFrightOrder4Activity activity = Robolectric.buildActivity(FabuFrightOrder4Activity.class, intent).setup().get();
        waitFor(() -> rows(activity).size() == 2 && surcharges(activity) == 3);
        return activity;
    }

    /** How many surcharge types the screen has loaded for its dialogs. */
    private static int surcharges(FabuFrightOrder4Activity activity) {
        // Reads the private field by reflection and returns -1 while it is still null. A result of
        // -1 therefore means not loaded, which differs from an empty list of 0.
        try {
            Field f = FabuFrightOrder4Activity.class.getDeclaredField("fujiafeiBean");
            f.setAccessible(true);
            return f.get(activity) == null ? -1 : ((FujiafeiBean) f.get(activity)).getData().size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<View> rows(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_data);
        // Idling first lets pending adapter updates lay out, since only laid-out children of the
        // RecyclerView are collected.
        idleFor(20);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private List<String> formulas() {
        List<String> out = new ArrayList<>();
        // The server thread changes this data, so it is read under the same lock; a rule marked
        // default gets " 默认" appended for easy matching.
        synchronized (server.data()) {
            for (OrderRoutes.Formula f : server.data().formulas) if (f.companyId == 1) out.add(f.formula + (f.isDefault ? " 默认" : ""));
        }
        return out;
    }

    @Test
    public void aTappedRuleGoesBackToTheFormAndALongPressMakesItTheDefault() {
        FabuFrightOrder4Activity activity = open();
        assertTrue(showsText(rows(activity).get(0), "____kg×____km+装卸费"));
        assertTrue(showsText(rows(activity).get(0), "默认"));
        assertFalse(showsText(rows(activity).get(1), "默认"));

        // Long-pressing the second rule asks to make it the default. After confirmation, the
        // server marks it default and the list shows it first.
        assertTrue(rows(activity).get(1).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否设置____件+____km为默认规则？", ((TextView) dialog.findViewById(com.bravavik.baselibrary.R.id.u)).getText().toString());
        tap(dialog.findViewById(com.bravavik.baselibrary.R.id.r));
        waitFor(() -> formulas().contains("____|件|+|____|km#+ 默认") && showsText(rows(activity).get(0), "____件+____km"));

        tap(rows(activity).get(1).findViewById(R.id.ivDelete));
        waitFor(() -> formulas().size() == 1 && rows(activity).size() == 1);

        // Tapping a rule ends the screen with result code 100 and hands back the stored,
        // "|"-separated formula as "name3", the extra the publish forms read.
        tap(rows(activity).get(0));
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("____|件|+|____|km#+", shadowOf(activity).getResultIntent().getStringExtra("name3"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRuleDialogRefusesAnEmptyOrUnfinishedRuleAndAddsABuiltOne() {
        FabuFrightOrder4Activity activity = open();
        tap(activity.findViewById(R.id.rtv_commit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("基础信息与附加费用不能同时为空", latestToast());

        // kg followed by two operators is refused at the second one; confirming then fails because
        // the rule ends with an operator.
        tap(dialog.findViewById(R.id.iv_kg));
        tap(dialog.findViewById(R.id.iv_cheng));
        tap(dialog.findViewById(R.id.iv_cheng));
        assertEquals("计算工具不能连续使用，需要添加单位", latestToast());
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("请检查输入规则，不能以符号结束", latestToast());

        tap(dialog.findViewById(R.id.iv_km));
        ViewGroup tags = dialog.findViewById(R.id.flow_layout);
        assertEquals(3, tags.getChildCount());
        // There are three surcharge tags, as loaded for company 1; tapping the second appends 过路费
        // after a plus, so the preview reads kg×km+过路费.
        tap(tags.getChildAt(1));
        assertEquals("kg×km+过路费", ((TextView) dialog.findViewById(R.id.tv_ruledetail)).getText().toString());
        tap(dialog.findViewById(R.id.tv_sure));
        waitFor(() -> formulas().contains("____|kg|×|____|km#+过路费") && rows(activity).size() == 3);

        // a formula typed and then cleared leaves the base freight, not the cleared text
        tap(activity.findViewById(R.id.rtv_commit));
        Dialog again = ShadowDialog.getLatestDialog();
        tap(again.findViewById(R.id.iv_pieces));
        ((EditText) again.findViewById(R.id.edit_name)).setText("");
        assertEquals("基础运费", ((TextView) again.findViewById(R.id.tv_ruledetail)).getText().toString());
        tap(again.findViewById(R.id.tv_sure));
        waitFor(() -> formulas().contains("____|基础运费#+"));
    }

    @Test
    public void theDialogsOpenWithoutSurchargesWhenTheirQueryFails() {
        // Every request for surcharge types fails with 500. The screen shows the server's message,
        // but both dialogs must still open, with zero surcharge tags.
        server.route("app/payTypeData", r -> {
            throw new BackendServer.Fail(500, "服务器繁忙", "");
        });
        loggedIn("13800000001");
        SharedPreferencesWraper.setCompanyId(1);
        Intent intent = new Intent(app(), FabuFrightOrder4Activity.class).putExtra("type", 1);
        FabuFrightOrder4Activity activity = Robolectric.buildActivity(FabuFrightOrder4Activity.class, intent).setup().get();
        waitFor(() -> "服务器繁忙".equals(latestToast()));
        tap(activity.findViewById(R.id.rtv_commit));
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        assertEquals(0, ((ViewGroup) rule.findViewById(R.id.flow_layout)).getChildCount());
        rule.dismiss();
        tap(((MyNavigationBar) activity.findViewById(R.id.navigationBar)).tv_image);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != rule);
    }

    @Test
    public void customSurchargesAreAddedAndDeletedButSystemOnesStay() {
        FabuFrightOrder4Activity activity = open();
        MyNavigationBar bar = activity.findViewById(R.id.navigationBar);
        tap(bar.tv_image);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast, and the dialog stays open so the name can be
        // typed.
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("请输入附加费用名称", latestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(" 保管费 ");
        tap(dialog.findViewById(R.id.tv_sure));
        // The name is typed with spaces around it; the server list at the end shows it stored
        // without them.
        waitFor(() -> "添加成功".equals(latestToast()) && surcharges(activity) == 4);
        assertFalse(dialog.isShowing());

        tap(bar.tv_image);
        ViewGroup tags = ShadowDialog.getLatestDialog().findViewById(R.id.flow_layout);
        assertEquals(4, tags.getChildCount());
        // A long press on the first tag puts the tags into delete mode. In that mode the second
        // tag shows no delete icon and the third does, so only some types can be deleted.
        assertTrue(tags.getChildAt(0).findViewById(R.id.tv).performLongClick());
        assertEquals(View.GONE, tags.getChildAt(1).findViewById(R.id.iv_delete).getVisibility());
        View deleteInsurance = tags.getChildAt(2).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, deleteInsurance.getVisibility());
        assertTrue(showsText(tags.getChildAt(3), "保管费"));
        tap(deleteInsurance);
        waitFor(() -> "删除成功".equals(latestToast()));
        List<String> names = new ArrayList<>();
        synchronized (server.data()) {
            for (OrderRoutes.PayType p : server.data().payTypes) if (p.companyId == 1) names.add(p.name);
        }
        // After the third tag is deleted, the company's types are the two remaining original ones
        // plus the added 保管费, in that order.
        assertEquals("[装卸费, 过路费, 保管费]", names.toString());
    }
}
