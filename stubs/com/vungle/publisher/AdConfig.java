/*
 * Stand-in for the Vungle SDK's com.vungle.publisher.AdConfig (the Vungle SDK cannot be had here
 * as a jar): play settings; the app sets none.
 */
package com.vungle.publisher;

public class AdConfig {
}
