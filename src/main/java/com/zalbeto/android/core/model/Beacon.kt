/*
 * Holds one beacon sighting with its distance and signal strength.
 */
package com.zalbeto.android.core.model

data class Beacon(
        val startedAt: Long,
        val groupTs: Long,
        val id: BeaconIdentifiers,
        val distance: Double,
        val rssi: Int
)
