/*
 * Turns each signature byte into text when buildConfigUrl joins the MAC output.
 */
package net.soltalin.sdk.adapter.internal

internal object ByteHexFormatter : (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence = "".format(it)
}
