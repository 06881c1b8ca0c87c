// Stand-in for the JAnalytics SDK's cn.jiguang.analytics.android.api.Event: the base of the
// analytics events; holds only the event id.
package cn.jiguang.analytics.android.api;

public abstract class Event {

    final String eventId;

    Event(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + eventId + "}";
    }
}
