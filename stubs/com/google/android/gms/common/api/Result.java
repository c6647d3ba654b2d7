/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Result: what a Play services
 * call answers, with its status. Called members only.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
