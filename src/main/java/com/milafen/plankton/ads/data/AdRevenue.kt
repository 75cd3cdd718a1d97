/*
 * Carries one ad revenue record in a single common shape, with no JSON key mapping of its own.
 */
package com.milafen.plankton.ads.data

data class AdRevenue(
  val unitId: String,
  val adType: String,
  val sourceNetwork: String,
  val mediation: String,
  val revenue: Double,
  val currency: String,
  val precision: String
)
