// Stand-in for the JPush SDK's cn.jpush.android.api.CmdMessage (a command result that the app
// only logs).
package cn.jpush.android.api;

public class CmdMessage {

    public CmdMessage() {
    }
}
