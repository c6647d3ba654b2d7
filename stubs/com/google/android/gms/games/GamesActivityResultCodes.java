/*
 * Stand-in for Google Play Games' com.google.android.gms.games.GamesActivityResultCodes: result
 * codes the Play Games screens (achievements, leaderboards, saved games) answer with.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /** The player signed out inside a Play Games screen; the client must connect again. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
