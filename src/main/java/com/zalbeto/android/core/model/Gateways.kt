package com.zalbeto.android.core.model

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.Second

object Gateways {

    /**
     * Maps each scan result to a Gateway stamped with the same time, estimating distance from
     * signal level and frequency.
     */
    fun fromScanResults(results: List<ScanResult>, currentConnection: WifiInfo?,
                        now: Long) =
            results.map { result ->
                val distance = DistanceCalculator.fromSignal(
                        rssi = result.level,
                        freq = result.frequency)

                // BSSIDs are compared ignoring case and SSIDs exactly, without the quotes that the
                // connection puts around a named network; with no current connection every result
                // counts as not connected.
                val connected = currentConnection?.let {
                    currentConnection.bssid?.toLowerCase() == result.BSSID?.toLowerCase() &&
                            currentConnection.ssid?.removeSurrounding("\"") == result.SSID
                } ?: false

                Gateway(now, result.BSSID, result.SSID, distance, connected)
            }

    /**
     * Entries are bucketed by bssid, ssid and visibleAt divided by the interval length, e.g. with
     * 60 seconds, times 120 and 179 share bucket 2. Only the entry with the smallest distance is
     * kept per bucket.
     */
    fun distinctForTimeInterval(interval: Interval<Second>, gateways: List<Gateway>) =
            gateways
                    .groupBy { Triple(
                            it.bssid,
                            it.ssid,
                            it.visibleAt / interval.inSeconds.longValue) }

                    // Pick closest for each group
                    .map { entry ->
                        entry.value
                                .sortedBy { it.distance }
                                .first()
                    }
}
