/*
 * Checks where the splash screen sends each kind of start: a first run goes to the three-page
 * guide, a later run without a stored login goes to login, and a stored login goes to the main
 * screen with the push alias set. routeFromWelcome builds WelcomeActivity, waits for it to finish,
 * and returns the intent it started, so each test only has to compare the target class.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravavik.outsidelogistics.activity.LoginActivity;
import com.bravavik.outsidelogistics.activity.StartActivity;
import com.bravavik.outsidelogistics.activity.WelcomeActivity;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

/**
 * Splash routing and the first-run guide.
 */
public class WelcomeFlowTest extends AppTestBase {

    private Intent routeFromWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // its countdown runs on a timer thread, in real time
        waitFor(welcome::isFinishing);
        return nextStarted(welcome);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensLoginAndIsNotShownAgain() {
        Intent intent = routeFromWelcome();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());

        StartActivity guide = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The start button stays hidden until the last page, index 2. The idle lets the page
        // change take effect before the check.
        assertEquals(3, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.tv_start);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        idleFor(100);
        assertEquals(View.VISIBLE, start.getVisibility());
        tap(start);
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // Tapping start clears the first-run flag, so the next route from the splash screen goes
        // to login instead of the guide.
        assertFalse(SharedPreferencesWraper.isFirst());

        assertEquals(LoginActivity.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    @Test
    public void withoutTokenGoesToLogin() {
        // Marks the guide as seen with no login stored, so only the missing token decides the
        // route.
        SharedPreferencesWraper.markFirstDone();
        assertEquals(LoginActivity.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    @Test
    public void storedTokenGoesToMainAndSetsThePushAlias() {
        loggedIn("13800000001");
        // Cleared first, so the check sees the alias set during this route and not one left from
        // an earlier test.
        JPushInterface.lastAlias = null;
        Intent intent = routeFromWelcome();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000001", JPushInterface.lastAlias);
    }
}
