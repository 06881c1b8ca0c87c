/*
 * Base for the screen tests. Before each test it moves the shadow clock past the previous test's
 * end, starts a new backend, points the app's environment setting at it and resets the app's
 * process-wide statics; after each test it records the clock and stops the server. Subclasses then
 * use the helpers: loggedIn writes a session into the app's preferences, tap and idleFor drive the
 * main looper, waitFor polls the looper while background calls finish, failOnce and queryValuesOf
 * wrap a server route, and find, findText and tapHolder locate views by the text they show.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.baselibrary.base.MyApplication;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.utils.SharedPreferencesUtil;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import stubserver.BackendServer;

/**
 * Each test gets a fresh backend stand-in, and the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The app's clock only moves forward from one test to the next, as on a device. */
    private static long lastUptime;
    protected BackendServer server;

    @Before
    public void startBackend() {
        // Example: the last test ended at uptime 5000 and this one starts at 2000; behind is 5000
        // + 1000 - 2000 = 4000, so the clock jumps to 6000, one second past the old end.
        long behind = lastUptime + 1000 - SystemClock.uptimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
        server = BackendServer.start(0);
        // The app reads the server address from this preference, so it must be written before any
        // activity is built.
        SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "environment", server.baseUrl());
        // Each test is a new start of the app: its process-wide statics begin anew too.
        Ids.TOKEN_STR = "";
        try {
            // Reflection points the wrapper's private static prefs at the app's user preferences;
            // if that field is renamed, every test fails here with IllegalStateException.
            Field prefs = SharedPreferencesWraper.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, app().getSharedPreferences("user", Context.MODE_PRIVATE));
            // A fresh bus, so screens left from an earlier test hear none of this test's events.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With defaultInstance null, the next EventBus.getDefault() builds a new bus.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopBackend() {
        // Saved for the next test's @Before, which keeps the clock from running backwards.
        lastUptime = SystemClock.uptimeMillis();
        server.stop();
    }

    /** A user who has seen the guide, logged in before and holds a token from the server. */
    protected void loggedIn(String phone) {
        // Writes every preference a returning user has; the token, uFlag and flag come from the
        // server's own record for that phone, so the app and the server agree on them.
        SharedPreferencesWraper.markFirstDone();
        SharedPreferencesWraper.setFirstLogin(false);
        SharedPreferencesWraper.setPhone(phone);
        SharedPreferencesWraper.setToken(server.data().tokenFor(phone));
        SharedPreferencesWraper.setUFlag(server.data().userByPhone(phone).uFlag);
        SharedPreferencesWraper.setFlag(server.data().userByPhone(phone).flag);
    }

    /** Runs the main looper, giving the network threads real time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows ten seconds of real time; each round idles the looper, checks the condition, then
        // sleeps 20 ms so network threads can post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The test fails with "timed out" only on a false check after the deadline, so a
            // condition that turns true on the last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next request to this path is refused (as a failed network call would be); later ones are answered as before. */
    protected void failOnce(String path) {
        // The current handler is captured before the route is replaced, so every call after the
        // first still reaches it.
        BackendServer.Handler real = server.handler(path);
        // A one-element array, because the lambda cannot assign to a local boolean.
        boolean[] failed = {false};
        server.route(path, r -> {
            if (failed[0]) return real.handle(r);
            failed[0] = true;
            // The message is the same network-failure text that tests wait for as a toast after
            // calling failOnce.
            throw new BackendServer.Fail(500, "网络连接失败，请稍后重试", "");
        });
    }

    /** The query values of each request to this path, gathered while the server answers as before. */
    protected List<String> queryValuesOf(String path) {
        BackendServer.Handler real = server.handler(path);
        // The list is filled as requests arrive, so read it only after the requests under test
        // were sent.
        List<String> values = new ArrayList<>();
        server.route(path, r -> {
            values.addAll(r.query.values());
            return real.handle(r);
        });
        return values;
    }

    /** Lets the app's own time pass (timers, delayed posts). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap, after the half second that the app's double-tap filter wants. */
    protected static void tap(View view) {
        // Waits 600 ms of app time first, 100 ms past the half-second filter, so taps in quick
        // succession are not dropped.
        idleFor(600);
        // performClick returns true only when a click listener ran, so tapping a view with no
        // handler fails the test.
        assertTrue(view.performClick());
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }


    /** Taps the visible TextView that shows exactly this text. */
    protected static void tapText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        tap(view);
    }

    private static View find(View root, String text) {
        // An invisible view ends the search for its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters only, so a styled CharSequence still matches plain
        // text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The TextView below root that shows exactly this text, shown or not. */
    protected static View findText(View root, String text) {
        // Unlike find, this ignores visibility, so it also reaches texts in hidden views.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view that handles the clicks on this text (a list row, a popup's tab). */
    protected static void tapHolder(View root, String text) {
        View v = findText(root, text);
        assertTrue("no view shows " + text, v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    protected static boolean showsText(View root, String text) {
        // Uses find, so a text counts only when it and all its ancestors are visible.
        return find(root, text) != null;
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }
}
