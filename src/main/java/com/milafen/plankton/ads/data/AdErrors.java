/*
 * Fixed error codes paired with messages by name: 1234 goes with the not-loaded text and 1235 with
 * the null-activity text.
 */
package com.milafen.plankton.ads.data;

public final class AdErrors {
 
    public static final int NOT_LOADED_CODE = 1234;
    public static final String NOT_LOADED_MESSAGE = "Ad has not been loaded yet.";
 
    public static final int NO_ACTIVITY_CODE = 1235;
    public static final String NO_ACTIVITY_MESSAGE = "Activity is null";
 
    public static final AdErrors INSTANCE = new AdErrors();
}
