/*
 * Maps an ISO 4217 currency code string to one of the Metrix revenue currencies, defaulting to
 * USD.
 */
package com.milafen.plankton.analytics.providers

import ir.metrix.analytics.messaging.RevenueCurrency
import java.util.Currency

fun String.toRevenueCurrency(): RevenueCurrency {
    // Throws IllegalArgumentException for strings that are not valid codes, so those never reach
    // the fallback.
    val currency = Currency.getInstance(this)
    val currencyCode = currency.currencyCode
    return when (currencyCode) {
        "IRR" -> RevenueCurrency.IRR
        "EUR" -> RevenueCurrency.EUR
        "USD" -> RevenueCurrency.USD
        else -> RevenueCurrency.USD
    }
}
