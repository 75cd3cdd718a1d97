/*
 * Checked exception with only a message, so methods that throw it must declare it.
 */
package com.milafen.plankton.internal.exception;

public final class CheckedPlanktonException extends Exception {
    public CheckedPlanktonException(String message) { super(message); }
}
