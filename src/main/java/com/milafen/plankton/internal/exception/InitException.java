/*
 * Unchecked exception carrying only a message; callers need not declare or catch it.
 */
package com.milafen.plankton.internal.exception;

public final class InitException extends RuntimeException {
    public InitException(String message) { super(message); }
}
