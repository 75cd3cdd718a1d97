/*
 * Unchecked exception with a single message constructor and no cause.
 */
package com.milafen.plankton.internal.exception;

public final class StateException extends RuntimeException {
    public StateException(String message) { super(message); }
}
