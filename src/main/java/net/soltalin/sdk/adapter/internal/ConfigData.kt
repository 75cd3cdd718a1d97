/*
 * Ad unit id and format parsed from a successful config response.
 */
package net.soltalin.sdk.adapter.internal

internal data class ConfigData(val google_ad_unit_id: String, val ad_format: String)
