/*
 * Two-outcome callback: onSuccess receives the value, and onFailure receives the error.
 */
package com.milafen.plankton.internal.callback;

public interface ResultCallback<T> {
    void onSuccess(T value);
    void onFailure(Throwable throwable);
}
