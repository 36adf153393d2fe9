/*
 * Event repository for beacon entities that orders and prunes rows by STARTED_AT through the
 * shared EventDataRepository queries.
 */
package com.zalbeto.android.core.repositories

import com.zalbeto.android.core.model.BeaconEntity
import com.zalbeto.android.core.model.BeaconEntityType

class BeaconRepository(db: CoreDatabase) : EventDataRepository<BeaconEntity>(db,
                                                                             BeaconEntity::class,
                                                                             BeaconEntityType.STARTED_AT)
