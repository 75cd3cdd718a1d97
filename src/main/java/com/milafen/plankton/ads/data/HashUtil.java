/*
 * Mixes a label's hashCode with a seed: ("a", 0, 31) gives 97 * 31 = 3007.
 */
package com.milafen.plankton.ads.data;

public final class HashUtil {

    public static int combineHash(String label, int start, int multiplier) {
        return (label.hashCode() + start) * multiplier;
    }
}
