package com.milafen.plankton.ads.data

/**
 * Where a banner sits on screen; Unity appends it to the banner type ("banner_bottom").
 */
enum class AdPosition {
    TOP, BOTTOM;

    companion object {
        /**
         * Finds the position the string ends with; anything else gives BOTTOM.
         */
        @JvmStatic
        fun fromString(value: String?, ignoreCase: Boolean): AdPosition {
            // null gives BOTTOM. "banner_top" gives TOP; "banner_TOP" gives BOTTOM unless
            // ignoreCase is true, since lowercase names are compared.
            return entries.firstOrNull { value?.endsWith(it.name.lowercase(), ignoreCase) == true } ?: BOTTOM
        }
    }
}
