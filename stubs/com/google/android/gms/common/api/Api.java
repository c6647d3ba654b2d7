/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api: an API a GoogleApiClient
 * connects to (e.g. Games.API). Here it names the stand-in service behind it, which the client
 * tells when it connects and disconnects.
 */
package com.google.android.gms.common.api;

public final class Api {

    /** The stand-in service behind an API. */
    public interface Service {

        void onConnected(GoogleApiClient client);

        void onDisconnected(GoogleApiClient client);
    }

    final Service service;

    public Api(Service service) {
        this.service = service;
    }
}
