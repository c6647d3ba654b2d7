/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, the outcome of
 * a connection to Play services (part of the Play services client library, which cannot be had
 * here as a jar). Called members only.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
