/*
 * Splits a localized price string into a number and a currency word, accepting Western and Persian
 * digits.
 */
package com.milafen.plankton.internal.helper

object PriceParser {

    // Extract numeric value & currency symbol from price string
    fun parsePrice(formattedPrice: String): Pair<Double, String> {
        // The first run of digits and commas followed by letters wins, so "1,200 USD" gives
        // (1200.0, "USD"); a symbol placed before the number does not match.
        val regex = Regex("([۰-۹0-9,]+)\\s*([\\u0600-\\u06FFa-zA-Z]+)")
        val matchResult = regex.find(formattedPrice)

        return if (matchResult != null) {
            val (numericValue, currencySymbol) = matchResult.destructured
            val normalizedNumber = toWesternDigits(numericValue.replace(",", ""))
            Pair(normalizedNumber.toDoubleOrNull() ?: 0.0, currencySymbol)
        } else {
            Pair(0.0, "")
        }
    }
    private val persianDigits = arrayOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
    private val westernDigits = arrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
    fun toWesternDigits(input: String): String {
        return buildString {
            for (char in input) {
                // Each Persian digit maps by index to its Western digit, e.g. '۳' to '3'; other
                // characters pass through unchanged.
                val index = persianDigits.indexOf(char)
                append(if (index != -1) westernDigits[index] else char)
            }
        }
    }

}
