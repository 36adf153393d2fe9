/*
 * Event-data repository for Location rows, handing the base class the STARTED_AT attribute.
 */
package com.zalbeto.android.core.repositories

import com.zalbeto.android.core.model.Location
import com.zalbeto.android.core.model.LocationType

internal class LocationRepository(
        db: CoreDatabase
) : EventDataRepository<Location>(
        db,
        Location::class,
        LocationType.STARTED_AT
)
