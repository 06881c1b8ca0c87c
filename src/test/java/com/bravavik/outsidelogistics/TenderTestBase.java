/*
 * Shared base for the tender screen tests. start() records every activity it builds so the @After
 * method can destroy them in reverse order, and as() signs in a seed user and stores that user's
 * account fields in shared preferences as login does. The other helpers are lookups: a tender in
 * the server data, a pager page's list by its FragmentPagerAdapter tag, a row by its text once
 * laid out, the latest dialog's root view, the EditTexts under a view, and a private field read by
 * reflection.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Model;

/**
 * Helpers of the tender screens' tests: a signed-in account, the lists in the pagers, rows, dialogs. The screen is tall
 * enough to lay out the few rows a test looks at.
 */
@Config(qualifiers = "h1600dp")
abstract class TenderTestBase extends AppTestBase {
    /**
     * Controllers of every screen built by start(), in creation order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen; it is destroyed after the test, so it leaves no subscriber behind for the next one. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    @After
    public void destroyScreens() {
        // Newest first, so a screen opened from another is torn down before the one beneath it.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
    }

    /** Signed in as the seed user with this phone, with its account type, role and company stored as after login. */
    protected void as(String phone) {
        // Storage permissions are granted before sign-in, so screens opened afterwards find them
        // already held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loggedIn(phone);
        // The phone must belong to a seed user; that user's companyId is then used to look up the
        // stored company name.
        Model.User u = server.data().userByPhone(phone);
        SharedPreferencesWraper.setUFlag(u.uFlag);
        SharedPreferencesWraper.setFlag(u.flag);
        SharedPreferencesWraper.setCompanyId(u.companyId);
        SharedPreferencesWraper.setCompanyName(server.data().company(u.companyId).companyName);
    }

    protected Model.Tender tender(String code) {
        // Searched under the data object's lock; returns null when no tender has that code.
        synchronized (server.data()) {
            for (Model.Tender t : server.data().tenders) if (t.tenderCode.equals(code)) return t;
        }
        return null;
    }

    /** The list of the pager page at this position (FragmentPagerAdapter tags its pages by pager id and position). */
    protected static RecyclerView page(FragmentActivity activity, int pagerId, int position) {
        // For position 1 of pager p the tag is "android:switcher:p:1"; the fragment must already
        // be added, otherwise the lookup returns null and requireView cannot be reached.
        View v = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).requireView();
        return v.findViewById(R.id.Y0);
    }

    protected static int rowCount(RecyclerView list) {
        // Counts the adapter's loaded items, not the rows laid out on screen.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The shown row holding this text, once the list has laid it out. */
    protected static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda keep its find; the last matching child wins, and
        // each try idles 20 ms first so layout can catch up.
        View[] found = new View[1];
        waitFor(() -> {
            idleFor(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (showsText(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the nearest clickable view holding this text. */
    protected static View dialog() {
        // Returns the decor view of the most recent dialog and fails the test when none has been
        // shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    /** The number slots of the freight-rule dialog, in order. */
    protected static List<EditText> slots(View root) {
        // Walks the tree depth-first in child order, so the slots come out in the order they
        // appear in the layout.
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) out.add((EditText) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(slots(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** A screen's own field (its popups). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // Only fields declared by the object's own runtime class are found, not inherited
            // ones; a missing name ends in an IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
