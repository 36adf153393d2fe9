/*
 * Requery entity in the gateways table for one Wi-Fi network seen at visibleAt; Gson names
 * connected isConnected.
 */
package com.zalbeto.android.core.model

import com.google.gson.annotations.SerializedName
import io.requery.Entity
import io.requery.Index
import io.requery.Table

@Entity
@Table(name = "gateways")
data class Gateway (

        @get:Index("visible_at_idx")
        val visibleAt: Long,
        val bssid: String,
        val ssid: String,
        val distance: Double,
        @SerializedName("isConnected")
        val connected: Boolean
)
