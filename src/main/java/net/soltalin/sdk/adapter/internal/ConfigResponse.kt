/*
 * Holds a config reply: a status, with optional data and message.
 */
package net.soltalin.sdk.adapter.internal

internal data class ConfigResponse(val status: String, val data: ConfigData? = null, val message: String? = null)
