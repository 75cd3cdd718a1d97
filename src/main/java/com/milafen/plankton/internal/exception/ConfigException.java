/*
 * Unchecked exception holding only a message; no cause is chained.
 */
package com.milafen.plankton.internal.exception;

public final class ConfigException extends RuntimeException {
    public ConfigException(String message) { super(message); }
}
