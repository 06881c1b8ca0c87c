/*
 * Keeps one app-wide watcher of the connectivity broadcast and fans its changes out to registered
 * listeners. registerReceiver must be called before any listener hears anything. It records the
 * current state first, so only real changes reach the listeners and a repeated broadcast of the
 * same state is dropped. Listeners can be added or removed at any time, including from inside
 * their own callback.
 */
package com.bravavik.baselibrary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bravavik.baselibrary.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connectivity broadcast and tells the listeners when the network comes or goes.
 */
public class NetWorkConnectStatusManager {
    private static final NetWorkConnectStatusManager instance = new NetWorkConnectStatusManager();
    private final List<NetWorkConnectStatusListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;
    /**
     * The context the receiver was registered on; a second call with the same context does
     * nothing.
     */
    private Context registeredContext;
    /**
     * The last state passed to listeners; a broadcast that reports this same state again is
     * ignored.
     */
    private Boolean connected;

    public static NetWorkConnectStatusManager getInstance() {
        return instance;
    }

    public void registerReceiver(Context context) {
        if (receiver != null && registeredContext == context) {
            return;
        }
        registeredContext = context;
        // Taken before registering, so the broadcast that arrives right after registration is
        // dropped when nothing has changed.
        connected = NetWorkUtils.isNetworkConnected(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean now = NetWorkUtils.isNetworkConnected(c);
                if (connected != null && connected == now) {
                    return;
                }
                connected = now;
                // Loops over a copy, so a listener that removes itself during its callback does
                // not break the loop.
                for (NetWorkConnectStatusListener listener : new ArrayList<>(listeners)) {
                    if (now) {
                        listener.onNetWorkConnected();
                    } else {
                        listener.onNetWorkDisconnected();
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(NetWorkConnectStatusListener listener) {
        // The same listener is kept once, so it is called once per change however often it is
        // added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetWorkConnectStatusListener listener) {
        listeners.remove(listener);
    }

    public interface NetWorkConnectStatusListener {
        void onNetWorkConnected();

        void onNetWorkDisconnected();
    }
}
