// Placeholder only: the signing key is not part of this source. These 37 zero values are no real key,
// so the config server cannot verify the signature made with them.
package net.soltalin.sdk.adapter.internal

/**
 * Must hold at least 37 entries, because buildConfigUrl reads exactly that many.
 */
internal object SigningKeyHolder {
    val encodedKey = IntArray(37)
}
