/*
 * Callback that takes no argument and returns nothing, invoked through run.
 */
package com.milafen.plankton.internal.callback;

public interface SimpleCallback {
    void run();
}
