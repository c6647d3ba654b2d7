/*
 * Stand-in for the Vungle SDK's com.vungle.publisher.VungleInitListener: the answer to init.
 */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
