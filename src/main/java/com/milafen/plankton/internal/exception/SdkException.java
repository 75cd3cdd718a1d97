/*
 * Unchecked exception carrying just a message string and no cause.
 */
package com.milafen.plankton.internal.exception;

public final class SdkException extends RuntimeException {
    public SdkException(String message) { super(message); }
}
