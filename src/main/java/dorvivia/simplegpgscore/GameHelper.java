package dorvivia.simplegpgscore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Signs the player in to Google Play Games: builds a GoogleApiClient for the requested clients,
 * connects it and tells its listener whether sign-in succeeded.
 */
public class GameHelper
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /** Client bits for the constructor: games, and snapshots (saved games). */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_SNAPSHOT = 8;

    /** Saved games live in the app's own Drive folder, which needs this scope. */
    private static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";

    private final Activity activity;
    private final int clients;
    private GoogleApiClient apiClient = null;
    private GameHelperListener listener = null;

    /**
     * Whether onStart connects. A successful sign-in sets it, so a signed-in player is signed in
     * again each time the activity starts; signOut clears it.
     */
    private boolean connectOnStart = true;

    public GameHelper (Activity act, int clients)
    {
        activity = act;
        this.clients = clients;
    }

    /**
     * Builds the client; call it once, before onStart.
     */
    public void setup (GameHelperListener l)
    {
        listener = l;

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);

        if ((clients & CLIENT_GAMES) != 0)
            builder = builder.addApi(Games.API);

        if ((clients & CLIENT_SNAPSHOT) != 0)
            builder = builder.addScope(new Scope(SCOPE_APPFOLDER));

        apiClient = builder.build();
    }

    public void setConnectOnStart (boolean connect)
    {
        connectOnStart = connect;
    }

    public void onStart (Activity act)
    {
        if (connectOnStart)
            apiClient.connect();
    }

    public void onStop ()
    {
        apiClient.disconnect();
    }

    /**
     * The Play Games screens answer RESULT_RECONNECT_REQUIRED when the player signed out in them.
     */
    public void onActivityResult (int requestCode, int responseCode, Intent intent)
    {
        if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
            signOut();
    }

    public GoogleApiClient getApiClient ()
    {
        return apiClient;
    }

    public boolean isSignedIn ()
    {
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * Connects; the listener hears the outcome. Does nothing while connected or connecting.
     */
    public void beginUserInitiatedSignIn ()
    {
        apiClient.connect();
    }

    public void signOut ()
    {
        connectOnStart = false;
        apiClient.disconnect();
    }

    @Override
    public void onConnected (Bundle connectionHint)
    {
        connectOnStart = true;

        if (listener != null)
            listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed (ConnectionResult result)
    {
        if (listener != null)
            listener.onSignInFailed();
    }

    public interface GameHelperListener
    {
        void onSignInFailed ();
        void onSignInSucceeded ();
    }
}
