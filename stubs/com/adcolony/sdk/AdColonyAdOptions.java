/*
 * Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyAdOptions: options of an ad request,
 * kept only (the stand-in shows no dialogs).
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    private boolean confirmationDialog;
    private boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
