package com.zalbeto.android.core.model

import java.util.UUID

/**
 * Uniquely represents an iBeacon.
 */

data class IBeaconId(
        val uuid: UUID,
        val major: Int,
        val minor: Int) : BeaconId()
