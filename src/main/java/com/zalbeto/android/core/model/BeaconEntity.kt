/*
 * Stores beacon sightings in the requery beacons table, flattening the identifiers into separate
 * columns. It also rebuilds Beacon models from the stored rows.
 */
package com.zalbeto.android.core.model

import io.requery.Entity
import io.requery.Index
import io.requery.Table
import java.util.UUID

@Entity
@Table(name = "beacons")
data class BeaconEntity(
        @get:Index("scan_ts_idx") val startedAt: Long,
        val groupTs: Long,
        val ibeaconUuid: UUID,
        val ibeaconMajor: Int,
        val ibeaconMinor: Int,
        val name: String,
        val macAddress: String,
        val distance: Double,
        val rssi: Int
) {

    /**
     * Prints only the iBeacon identifiers and leaves out the times, name, MAC address, distance
     * and rssi.
     */
    override fun toString(): String = "IBeacon($ibeaconUuid, $ibeaconMajor, $ibeaconMinor)"

    companion object {
        /**
         * Puts uuid, major and minor back into an IBeaconId, and MAC address and name into a
         * PhysicalId. Every other field is copied as is, and an empty list gives an empty list.
         */
        fun toBeaconsList(beacons: List<BeaconEntity>) = beacons.map { beacon ->
            Beacon(
                    startedAt = beacon.startedAt,
                    groupTs = beacon.groupTs,
                    id = BeaconIdentifiers(
                        ibeacon = IBeaconId(beacon.ibeaconUuid, beacon.ibeaconMajor, beacon.ibeaconMinor),
                        physical = PhysicalId(beacon.macAddress, beacon.name)
                    ),
                    distance = beacon.distance,
                    rssi = beacon.rssi
            )
        }
    }

}
