// Stand-in for the JPush SDK's cn.jpush.android.api.CustomMessage (a pass-through message; the
// app reads none of its contents).
package cn.jpush.android.api;

public class CustomMessage {

    public CustomMessage() {
    }
}
