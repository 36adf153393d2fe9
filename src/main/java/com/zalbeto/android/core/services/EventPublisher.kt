/*
 * Drains stored event data in batches. Each kind is read up to its configured limit, all kinds are
 * sent together as one Event, and the rows that were sent are deleted only when the server accepts
 * them without a privacy flag. Any other outcome leaves the data stored, so a later call sends it
 * again.
 */
package com.zalbeto.android.core.services

import com.zalbeto.android.core.api.EventApiEndpoints
import com.zalbeto.android.core.model.BeaconEntity
import com.zalbeto.android.core.model.Device
import com.zalbeto.android.core.model.Event
import com.zalbeto.android.core.model.Shopper
import com.zalbeto.android.core.model.ZalbetoConfiguration

/**
 * Sends the stored event data as one Event, each kind up to its send limit, and deletes what was
 * sent.
 */
internal class EventPublisher(
    private val config: ZalbetoConfiguration,
    private val repoService: RepoService,
    private val eventEndpoints: EventApiEndpoints
) {
    /**
     * now becomes the Event's timestamp, so the caller decides the time and a test can fix it.
     */
    fun publish(shopper: Shopper, device: Device, now: Long): EventPublishResult {
        val gateways = repoService.gateways(config.gatewaysSendLimit())
        val beacons = repoService.beacons(config.beaconsSendLimit())
        val dealActions = repoService.dealActions(config.dealActionsSendLimit())
        val locations = repoService.locations(config.locationSendLimit())

        // When all four kinds are empty, no request is made at all.
        if (gateways.isEmpty() && beacons.isEmpty() && dealActions.isEmpty() && locations.isEmpty()) {
            return EventPublishResult.NothingToPublish
        }

        val event = Event(now, device, shopper, gateways, BeaconEntity.toBeaconsList(beacons), dealActions, locations)
        // In the fold, the left side is the send error, wrapped as Failure. Nothing is deleted on
        // that path, so the same rows go out on the next publish.
        return eventEndpoints.sendEvent(event).fold({ EventPublishResult.Failure(it) }) { response ->
            if (response.hasPrivacyViolation()) {
                EventPublishResult.PrivacyViolation
            } else {
                // Only the lists read at the start of this call are deleted. Rows stored while the
                // request was in flight stay for the next batch.
                repoService.deleteDataAfterSending(gateways, beacons, locations, dealActions)
                EventPublishResult.Published
            }
        }
    }
}
