/*
 * Stand-in for the InMobi SDK's com.inmobi.sdk.InMobiSdk (the InMobi SDK cannot be had here as a
 * jar): init keeps the account id only.
 */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    private static String accountId;

    private InMobiSdk() {
    }

    public static synchronized void init(Context context, String account) {
        accountId = account;
    }
}
