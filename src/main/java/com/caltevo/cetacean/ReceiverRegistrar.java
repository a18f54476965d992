/*
 * Holds one registrar for the current application context, and through register hooks a single
 * MyMediaReceiver to package-added and connectivity broadcasts, at most once per registrar
 * instance; getInstance swaps in a fresh registrar, with registered false again, whenever a
 * different application context arrives.
 */
package com.caltevo.cetacean;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers a MyMediaReceiver at run time for installed packages and connectivity changes, once
 * per process.
 */
class ReceiverRegistrar {
    private static ReceiverRegistrar instance = null;
    private final Context context;
    private boolean registered = false;

    private ReceiverRegistrar(Context context) {
        this.context = context;
    }

    static synchronized ReceiverRegistrar getInstance(Context context) {
        // Compared by identity with the application context, because that is the context the
        // instance stores.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ReceiverRegistrar(context.getApplicationContext());
        }
        return instance;
    }

    synchronized void register() {
        if (registered) {
            return;
        }
        MyMediaReceiver receiver = new MyMediaReceiver();
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so without this scheme the filter
        // would match none of them.
        added.addDataScheme("package");
        context.registerReceiver(receiver, added);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }
}
