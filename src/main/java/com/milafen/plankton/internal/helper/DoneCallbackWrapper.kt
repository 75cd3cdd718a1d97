/*
 * Wraps a possibly null SimpleCallback; run does nothing when it is null.
 */
package com.milafen.plankton.internal.helper

import com.milafen.plankton.internal.callback.SimpleCallback

/**
 * Forwards to the wrapped callback.
 */
class DoneCallbackWrapper(
    private val callback: SimpleCallback?
) : SimpleCallback {
    override fun run() = callback?.run() ?: Unit
}
