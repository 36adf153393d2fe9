/*
 * Event-data repository for Gateway rows, handing the base class the VISIBLE_AT attribute.
 */
package com.zalbeto.android.core.repositories

import com.zalbeto.android.core.model.Gateway
import com.zalbeto.android.core.model.GatewayType

internal class GatewayRepository(
        db: CoreDatabase
) : EventDataRepository<Gateway>(
        db,
        Gateway::class,
        GatewayType.VISIBLE_AT
)
