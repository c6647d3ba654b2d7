/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdError: why a load failed.
 */
package com.facebook.ads;

public class AdError {

    /** The code of a request made with an empty placement id. */
    public static final int INVALID_PLACEMENT = 1;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
