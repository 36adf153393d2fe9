/*
 * Manages the shopper's privacy choice. savePrivacy stores a response; checkOptIn reads the newest
 * one; synchronizePrivacy schedules a request job for it while it is unsynced; requestPrivacy
 * performs the network call; confirmPrivacySynchronized marks it done. A change of choice
 * therefore follows save, then synchronize, then request, then confirm. After that, checkOptIn
 * reports it as synced and no further job is scheduled.
 */
package com.zalbeto.android.core.services

import com.zalbeto.android.core.api.ShopperPrivacyEndpoints
import com.zalbeto.android.core.jobs.PrivacyRequestJob
import com.zalbeto.android.core.model.GDPRQuestionResponse
import com.zalbeto.android.core.model.PrivacyOption
import com.zalbeto.android.core.model.Shopper
import com.zalbeto.android.core.model.ShopperPrivacyRequest
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.repositories.GDPRRepository
import arrow.core.None
import arrow.core.Some

/**
 * The shopper's privacy choice: stored on the device, answered from the newest stored response and
 * synchronised with the server through PrivacyRequestJob.
 */
internal class GDPRComplianceService(
    private val config: ZalbetoConfiguration,
    private val logger: ZalbetoLogger,
    private val gdprRepository: GDPRRepository,
    private val privacyEndpoints: ShopperPrivacyEndpoints
) {
    companion object {
        private const val TAG = "GDPRComplianceService"
    }

    fun checkOptIn(shopper: Shopper): CheckOptInResult =
        when (val current = gdprRepository.findCurrent()) {
            is None -> CheckOptInResult.NoPermissions
            is Some -> when {
                // The checks are ordered. An opt-out wins even when the ad id hash has also
                // changed. An opt-in stored under a different hash than the shopper's current one
                // gives AdIdChangedOptIn. Only a matching opt-in is accepted, and its synced flag
                // counts only when it is exactly true, so null reads as unsynced.
                current.t.privacyOption == PrivacyOption.GDPROptOut -> CheckOptInResult.RevokedOptIn
                current.t.adIdHash != shopper.adIdHash() -> CheckOptInResult.AdIdChangedOptIn
                else -> CheckOptInResult.AcceptedOptIn(current.t.synced == true)
            }
        }

    fun savePrivacy(response: GDPRQuestionResponse) {
        // The repository returns the new id as a Long, and it is used here only in the log line.
        val id = gdprRepository.save(response, Long::class)
        logger.d(TAG, "Saved privacy choice $id: ${response.privacyOption}")
    }

    /**
     * Schedules PrivacyRequestJob for the newest response while it is not synchronised.
     */
    fun synchronizePrivacy(shopper: Shopper) {
        val current = gdprRepository.findCurrent()
        // synced != true also matches null, so a response without the flag is scheduled too. An
        // already synced response schedules nothing.
        if (current is Some && current.t.synced != true) {
            val request = ShopperPrivacyRequest(shopper, config.appId(), current.t.privacyOption, current.t.dateTime)
            // The response's id travels with the request; that id is the value
            // confirmPrivacySynchronized expects. The backoff interval comes from config.
            PrivacyRequestJob.schedule(current.t.id, request, config.privacyBackoffInterval())
        }
    }

    /**
     * Nothing is stored here. A send error becomes Failure with its Throwable, and a server answer
     * becomes Sent with the ApiResponse.
     */
    fun requestPrivacy(request: ShopperPrivacyRequest): PrivacyRequestResult =
        privacyEndpoints.sendPrivacyRequest(request).fold(
            { PrivacyRequestResult.Failure(it) },
            { PrivacyRequestResult.Sent(it) })

    fun confirmPrivacySynchronized(responseId: Long) {
        // Setting synced to true stops synchronizePrivacy from scheduling again. It also makes
        // checkOptIn report AcceptedOptIn(true) for this response while it remains the newest.
        gdprRepository.updateSynchronized(responseId, true)
    }
}
