package net.soltalin.sdk.adapter.internal

internal data class NativeAdLoader(val status: String, val data: ConfigData? = null, val message: String? = null)
