/*
 * Unchecked exception carrying only a message; it has no constructor that takes a cause.
 */
package com.milafen.plankton.internal.exception;

public final class ShareException extends RuntimeException {
    public ShareException(String message) { super(message); }
}
