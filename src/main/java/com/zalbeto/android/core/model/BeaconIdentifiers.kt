/*
 * Pairs a beacon's iBeacon identity with its MAC address and name.
 */
package com.zalbeto.android.core.model

data class BeaconIdentifiers(
        val ibeacon: IBeaconId,
        val physical: PhysicalId
)
