/*
 * Stand-in for Google Play services' GoogleApiClient, which is not served: only the connection
 * state that GameHelper sets and the leaderboard stand-in reads.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected;

    /**
     * Connects at once here, unlike Play services, whose connect() is asynchronous.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
