/*
 * Stand-in for the StartApp SDK's com.startapp.android.publish.adsCommon.Ad (the StartApp SDK
 * cannot be had here as a jar): an ad, and why it last failed.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {

    private String errorMessage;

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
