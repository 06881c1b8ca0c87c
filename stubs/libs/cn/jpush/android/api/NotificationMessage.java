// Stand-in for the JPush SDK's cn.jpush.android.api.NotificationMessage: a plain holder of the
// notification fields the app reads.
package cn.jpush.android.api;

public class NotificationMessage {

    /** Extras attached to the notification, as a JSON object string. */
    public String notificationExtras;
    public String notificationTitle;
    public String notificationContent;

    public NotificationMessage() {
    }

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
