package net.soltalin.sdk.adapter.internal

internal object AppOpenAdLoader : (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence = "".format(it)
}
