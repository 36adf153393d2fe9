/*
 * Wraps the repositories behind one service: the send path reads batches from each event
 * repository, and then removes those rows once they have been sent. The lists returned by
 * gateways, beacons, locations and dealActions are meant to be passed back into
 * deleteDataAfterSending. That call then deletes rows up to the newest timestamp in each list.
 * Other methods clear the event repositories in bulk, either all of their rows or those older than
 * a given time.
 */
package com.zalbeto.android.core.services

import android.content.Context

import com.zalbeto.android.core.jobs.GarbageCollectorJob
import com.zalbeto.android.core.model.BeaconEntity
import com.zalbeto.android.core.model.Clock
import com.zalbeto.android.core.model.DealAction
import com.zalbeto.android.core.model.Gateway
import com.zalbeto.android.core.model.Location
import com.zalbeto.android.core.model.Shopper
import com.zalbeto.android.core.repositories.BeaconRepository
import com.zalbeto.android.core.repositories.DealActionRepository
import com.zalbeto.android.core.repositories.EventDataRepository
import com.zalbeto.android.core.repositories.GatewayRepository
import com.zalbeto.android.core.repositories.LocationRepository
import com.zalbeto.android.core.repositories.ShopperRepository
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.zalbeto.shadow.com.kizitonwose.time.days

import kotlin.math.min
import kotlin.reflect.KProperty1

internal class RepoService(
    private val ctx: Context,
    private val logger: ZalbetoLogger,
    private val gatewayRepository: GatewayRepository,
    private val beaconRepository: BeaconRepository,
    private val dealActionRepository: DealActionRepository,
    private val locationRepository: LocationRepository,
    private val shopperRepository: ShopperRepository
) {

    /**
     * Visits only the four event repositories; the shopper repository is left out, so the bulk
     * deletes never touch the shopper.
     */
    private fun forEachRepo(lambda: (EventDataRepository<*>) -> Unit) =
        listOf(
            gatewayRepository,
            beaconRepository,
            dealActionRepository,
            locationRepository
        ).forEach { lambda(it) }

    private fun <E: Any> deleteEventData(
        oldest: Long,
        repo: EventDataRepository<E>,
        name: String
    ) {
        val deletedRows = repo.deleteOlderThan(oldest)
        // The count logged is whatever deleteOlderThan returned, tagged as garbage-collector
        // output.
        logger.d(GarbageCollectorJob.LOG_TAG, "Successfully deleted $deletedRows $name")
    }

    // Deletes events up to the newest sent timestamp, capped at olderThanOpt (default: one day from now).
    private fun <E: Any> deleteEvents(
        es: List<E>,
        prop: KProperty1<E, Long>,
        repo: EventDataRepository<E>,
        olderThanOpt: Option<Long> = None
    ) {
        // With None, the cap is one day past Clock.now(), so the newest sent timestamp usually
        // decides the cutoff.
        val olderThan = olderThanOpt.getOrElse {
            Clock.now() + 1.days.inSeconds.longValue
        }
        // An empty list gives null here, so the let below skips deletion entirely.
        val maxTime = es.map(prop).maxOrNull()

        // Example: newest sent startedAt 500 with cap 300 passes 300 to deleteOlderThan; with cap
        // 900 it passes 500.
        maxTime?.let { repo.deleteOlderThan(min(it, olderThan)) }
    }

    fun shopper(): Option<Shopper> =
        shopperRepository.find(ctx)

    fun gateways(sendLimit: Int): List<Gateway> =
        gatewayRepository.findOldest(sendLimit)
    fun beacons(sendLimit: Int): List<BeaconEntity> =
        beaconRepository.findOldest(sendLimit)
    fun dealActions(sendLimit: Int): List<DealAction> =
        dealActionRepository.findOldest(sendLimit)
    fun locations(sendLimit: Int): List<Location> =
        locationRepository.findOldest(sendLimit).distinctBy { it.startedAt }

    fun deleteAllUserData() =
        forEachRepo { it.deleteAll() }

    fun deleteEventDataOlderThan(
        time: Long
    ) =
        forEachRepo { repo -> deleteEventData(time, repo, repo.javaClass.simpleName) }

    fun deleteDataAfterSending(
        gateways: List<Gateway>,
        beacons: List<BeaconEntity>,
        locations: List<Location>,
        dealActions: List<DealAction>
    ) {
        deleteEvents(gateways, Gateway::visibleAt, gatewayRepository)
        deleteEvents(beacons, BeaconEntity::startedAt, beaconRepository)
        deleteEvents(locations, Location::startedAt, locationRepository)
        // Capping at the beginning of today means sent deal actions from today are kept.
        deleteEvents(dealActions, DealAction::startedAt, dealActionRepository, Some(Clock.beginningOfToday()))
    }
}
