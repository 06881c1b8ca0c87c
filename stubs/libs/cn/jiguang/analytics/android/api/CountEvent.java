// Stand-in for the JAnalytics SDK's cn.jiguang.analytics.android.api.CountEvent: a counting event
// with an id and nothing else.
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {

    public CountEvent(String eventId) {
        super(eventId);
    }
}
