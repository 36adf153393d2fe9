/*
 * Stores timestamped positions with altitude and accuracy as rows of a requery entity table
 * indexed on startedAt, and builds them from a LocationResult.
 */
package com.zalbeto.android.core.model

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import io.requery.Entity
import io.requery.Index
import io.requery.Table
import com.google.android.gms.location.LocationResult

@Entity @Table(name = "locations")
data class Location(
        @get:Index("locations_started_at_idx") val startedAt: Long,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val accuracy: Double) {

    companion object {
        /**
         * Null entries become None and flatMap drops them, so three locations with one null give
         * two Location values.
         */
        fun fromLocationResult(result: LocationResult) =
                result.locations.map(::fromAndroidLocation).flatMap { it.toList() }

        private fun fromAndroidLocation(location: android.location.Location?): Option<Location> =
                location?.let {
                    // Accuracy arrives as a Float and is widened to Double.
                    Some(Location(
                            DateTimeConverters.fromMs(it.time),
                            it.latitude,
                            it.longitude,
                            it.altitude,
                            it.accuracy.toDouble()))
                } ?: None

    }
}
