/*
 * Keeps a static reference to the running application, plus a list of live activities that
 * lifecycle callbacks registered in onCreate fill and empty. Static helpers can then reach a
 * Context without one being passed in, and every screen can be closed at once.
 */
package com.bravavik.baselibrary.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps itself for the static helpers and the live activities for
 * finishActivities().
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext dereferences this field, so calling it before onCreate has run throws a
        // NullPointerException.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // An activity enters the list when it is created and leaves it when it is
                // destroyed, so the list holds only activities between those two callbacks.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Finishes every activity that is still alive.
     */
    public static void finishActivities() {
        // The loop runs over a copy so it stays valid if the list changes while activities finish.
        // Activities already finishing are skipped, so none is asked to finish twice.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
