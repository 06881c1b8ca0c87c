// Stand-in for the JAnalytics SDK's cn.jiguang.analytics.android.api.JAnalyticsInterface: records
// page starts/ends and events in public static lists that tests can read; nothing is sent.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JAnalyticsInterface {

    /** Page calls, oldest first, each as "start:PageName" or "end:PageName". */
    public static final List<String> PAGES = Collections.synchronizedList(new ArrayList<String>());
    /** Ids of the events passed to onEvent, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private JAnalyticsInterface() {
    }

    public static void onPageStart(Context context, String pageName) {
        PAGES.add("start:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        PAGES.add("end:" + pageName);
    }

    public static void onEvent(Context context, Event event) {
        EVENTS.add(event == null ? null : event.eventId);
    }
}
