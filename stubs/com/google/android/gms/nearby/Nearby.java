// Stand-in for Google Play services' Nearby entry point: hands out loopback ConnectionsClients.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.LoopbackConnectionsClient;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One client per phone. A phone is the application context of the Context passed in (the app
 * asks with activities and with its Application, and all of them must share one client, as they
 * share one Play services connection on a real phone). A test that plays two phones in one JVM
 * passes two Contexts whose getApplicationContext() differ.
 */
public final class Nearby {
    private static final Map<Context, ConnectionsClient> CLIENTS = new WeakHashMap<>();

    private Nearby() {
    }

    public static synchronized ConnectionsClient getConnectionsClient(Context context) {
        Context app = context.getApplicationContext();
        Context key = app != null ? app : context;
        ConnectionsClient client = CLIENTS.get(key);
        if (client == null) {
            client = new LoopbackConnectionsClient(key);
            CLIENTS.put(key, client);
        }
        return client;
    }
}
