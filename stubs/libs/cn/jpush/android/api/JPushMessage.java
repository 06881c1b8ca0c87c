// Stand-in for the JPush SDK's cn.jpush.android.api.JPushMessage (a tag/alias operation result
// that the app only passes on).
package cn.jpush.android.api;

public class JPushMessage {

    public JPushMessage() {
    }
}
