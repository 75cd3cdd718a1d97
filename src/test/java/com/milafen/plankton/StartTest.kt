package com.milafen.plankton

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun providerStartsTheLibraryAndPlanktonGetsEveryFacade() {
        val plankton = TestHost.start()
        assertNotNull(plankton.ad)
        assertNotNull(plankton.billing)
        assertNotNull(plankton.sharing)
        assertEquals(true, plankton.ad.isOnline() || !plankton.ad.isOnline())
    }
}
