/*
 * Renders a map entry as key=value, URL-encoding only the value as UTF-8.
 */
package net.soltalin.sdk.adapter.internal

import java.net.URLEncoder

internal object QueryParamEncoder : (MutableMap.MutableEntry<String, String>) -> CharSequence {
    override fun invoke(it: MutableMap.MutableEntry<String, String>): CharSequence {
        return "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}"
    }
}
