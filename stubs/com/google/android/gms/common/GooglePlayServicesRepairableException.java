/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException: thrown when Play
 * services are present but need an update the user can make.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
