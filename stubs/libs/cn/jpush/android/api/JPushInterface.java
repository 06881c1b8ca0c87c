// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: records the calls the app
// makes in public static state that tests can read; registers nothing and sends nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {

    /** Alias passed to the last setAlias call (null until one is made). */
    public static volatile String lastAlias;
    /** Sequence number passed to the last setAlias call. */
    public static volatile int lastAliasSequence;
    /** Every alias passed to setAlias, oldest first. */
    public static final List<String> aliasCalls = Collections.synchronizedList(new ArrayList<String>());

    private JPushInterface() {
    }

    /** Records the alias; the real SDK would bind it on the push server and report back later. */
    public static void setAlias(Context context, int sequence, String alias) {
        lastAliasSequence = sequence;
        lastAlias = alias;
        // The SDK reports the outcome of setAlias to JPushMessageReceiver.onAliasOperatorResult,
        // but this stub never calls that callback, so code that waits for an alias result never
        // receives one here.
        aliasCalls.add(alias);
    }
}
