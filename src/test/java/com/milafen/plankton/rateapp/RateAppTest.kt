/*
 * Shows the review flow from a started host and, after settling, expects a single OnRateAppResult
 * message of "true".
 */
package com.milafen.plankton.rateapp

import com.milafen.plankton.TestHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RateAppTest {

    @Test
    fun reviewFlowReportsItsResult() {
        TestHost.start().rateApp.show()
        TestHost.settle()
        assertEquals(listOf("true"), TestHost.messages("OnRateAppResult"))
    }
}
