/*
 * One report combining device, shopper, gateways, beacons, deal actions and positions; beacons
 * serialize under the Gson key ranging.
 */
package com.zalbeto.android.core.model

import com.google.gson.annotations.SerializedName

data class Event(
                val createdAt: Long,
                val device: Device,
                val shopper: Shopper,
                val gateways: List<Gateway>,
                @SerializedName("ranging")
                val beacons: List<Beacon>,
                val dealActions: List<DealAction>,
                val position: List<Location>
        )
