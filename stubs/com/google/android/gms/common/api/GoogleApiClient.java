/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient and its
 * Builder. Connecting (signing in) always succeeds: connect() posts the connection to the main
 * looper, tells the services of the added APIs, then the ConnectionCallbacks. Nothing fails, so the
 * OnConnectionFailedListener is taken but never called. Called members only.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    private final List<Api> apis;
    private final ConnectionCallbacks callbacks;
    private volatile boolean connecting = false;
    private volatile boolean connected = false;

    private GoogleApiClient(List<Api> apis, ConnectionCallbacks callbacks) {
        this.apis = apis;
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting)
                    return; // disconnected meanwhile
                connecting = false;
                connected = true;
                for (Api api : apis)
                    api.service.onConnected(GoogleApiClient.this);
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        if (connected) {
            connected = false;
            for (Api api : apis)
                api.service.onDisconnected(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    public static final class Builder {

        private final List<Api> apis = new ArrayList<Api>();
        private final ConnectionCallbacks callbacks;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /** The stand-in sign-in asks for no consent, so a scope changes nothing. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis, callbacks);
        }
    }
}
