/*
 * Builds and keeps one ConncetionManager wired to an MQTTConnection and a ReConnectionManager. The
 * context and listener from the first call are kept, and those from later calls are ignored.
 */
package com.belvelio.library.mqtt;

import android.content.Context;

import com.belvelio.library.mqtt.connection.MQTTConnection;

public class ConnectionFactory {

    private static final String TAG = ConnectionFactory.class.getSimpleName();
    private static volatile ConncetionManager connManager;

    public static synchronized ConncetionManager getConncetion() {
        // Returns null until getConnection has built the manager.
        return connManager;
    }

    public static ConncetionManager getConnection(Context context, ConnectionListener listener) {
        // Double-checked locking on the volatile field: the manager is fully wired before it is
        // published, so no thread sees it with a null connection or rcManager.
        if (connManager == null) {
            synchronized (ConnectionFactory.class) {
                if (connManager == null) {
                    ConncetionManager manager = new ConncetionManager(context, listener);
                    MQTTConnection connection = new MQTTConnection();
                    connection.setContext(context);
                    connection.setConncetionManager(manager);
                    manager.connection = connection;
                    manager.rcManager = new ReConnectionManager(context, manager);
                    connManager = manager;
                }
            }
        }
        return connManager;
    }
}
