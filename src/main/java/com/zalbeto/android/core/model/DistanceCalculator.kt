/*
 * Estimates meters from signal strength and frequency by inverting free-space path loss.
 */
package com.zalbeto.android.core.model

import kotlin.math.absoluteValue

internal object DistanceCalculator {

    // Rough distance estimate from free-space path loss
    fun fromSignal(rssi: Int, freq: Int): Double {
        val multi = 20.0
        // For rssi -60, freq 2412: 27.55 - 67.65 + 60 = 19.9, so about 9.9 m.
        val exponent =  27.55 - multi  * Math.log10(freq.toDouble()) + rssi.absoluteValue

        val meters = Math.pow(10.0, exponent / multi)
        return meters.meters
    }
}
