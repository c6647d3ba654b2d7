/*
 * Stand-in for BaseGameActivity, the base activity of Google Play game services' sample utilities
 * (BaseGameUtils), which com.xf.XFActivity extends. Written from that caller: it builds its own
 * GoogleApiClient in onCreate for the requested clients (the Games API for CLIENT_GAMES; there are
 * no Plus or AppState stand-ins, so those bits add nothing), signs in when asked and reports the
 * outcome to the subclass's onSignInSucceeded / onSignInFailed.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public abstract class BaseGameActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;

    private int requestedClients = CLIENT_GAMES;
    private GoogleApiClient apiClient;

    /** Takes effect when called before super.onCreate. */
    protected void setRequestedClients(int requestedClients) {
        this.requestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this, this, this);
        if ((requestedClients & CLIENT_GAMES) != 0)
            builder.addApi(Games.API);
        apiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onSignInFailed();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
