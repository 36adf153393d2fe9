/*
 * Periodically uploads stored events for the current shopper, after checking the network location,
 * that a shopper exists, and GDPR consent, in that order. onRunJob calls publishForShopper only
 * when consent is accepted and synchronized. A refusal or a changed advertising id stops the SDK
 * instead, through handlePrivacyViolation or handleAdIdChange, and tells lifecycle listeners why.
 * Outcomes map to the job library's SUCCESS, FAILURE or RESCHEDULE: only a missing shopper or a
 * failed upload reports FAILURE.
 */
package com.zalbeto.android.core.jobs

import com.zalbeto.android.core.ZalbetoManager
import com.zalbeto.android.core.extensions.setPeriodic
import com.zalbeto.android.core.model.Clock
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.model.ZalbetoStoppedReason
import com.zalbeto.android.core.model.Device
import com.zalbeto.android.core.model.GDPRQuestionResponse
import com.zalbeto.android.core.model.PrivacyOption
import com.zalbeto.android.core.model.Shopper
import com.zalbeto.android.core.services.CheckOptInResult
import com.zalbeto.android.core.services.ZalbetoCallbacksService
import com.zalbeto.android.core.services.ZalbetoLogger
import com.zalbeto.android.core.services.EventPublishResult
import com.zalbeto.android.core.services.EventPublisher
import com.zalbeto.android.core.services.GDPRComplianceService
import com.zalbeto.android.core.services.MobileNetworkService
import com.zalbeto.android.core.services.RepoService
import arrow.core.None
import arrow.core.Some
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.Second

internal class EventPublishJob(
    private val config: ZalbetoConfiguration,
    private val logger: ZalbetoLogger,
    private val device: Device,
    private val repoService: RepoService,
    private val eventPublisher: EventPublisher,
    private val gdprService: GDPRComplianceService,
    private val zalbetoCallbacksService: ZalbetoCallbacksService
) : Job() {
    companion object {
        const val TAG = "com.zalbeto.android.events.EventPublishJob"
        private const val LOG_TAG = "EventPublishJob"

        /**
         * Unlike the other jobs, this one also needs storage that is not low and a network that is
         * not roaming.
         */
        fun schedule(interval: Interval<Second>) {
            val job = JobRequest.Builder(TAG)
                .setPeriodic(interval)
                .setUpdateCurrent(true)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .setRequiredNetworkType(JobRequest.NetworkType.NOT_ROAMING)
                .build()
            job.scheduleAsync()
        }
    }

    /**
     * If the location check fails, the run returns RESCHEDULE rather than FAILURE, and no shopper
     * or consent check is made.
     */
    override fun onRunJob(params: Params): Result =
        if (MobileNetworkService.validateMobileNetworkLocation(this.context, config, logger)) {
            when (val shopper = repoService.shopper()) {
                is None -> {
                    logger.d(LOG_TAG, "No Shopper. Cannot publish events")
                    Result.FAILURE
                }
                is Some -> {
                    // The result is compared with ==, so AcceptedOptIn is told apart by its flag.
                    // True leads to publishing; false, per the log below, means the decision is
                    // not yet synchronized.
                    val gdprOptInResult = gdprService.checkOptIn(shopper.t)
                    when {
                        gdprOptInResult == CheckOptInResult.AcceptedOptIn(true) -> publishForShopper(shopper.t)
                        gdprOptInResult == CheckOptInResult.AcceptedOptIn(false) -> {
                            logger.d(LOG_TAG, "User GDPR decision is not synchronized yet. Skipping")
                            // This run publishes nothing; it only starts synchronization, so
                            // events wait for a later run.
                            gdprService.synchronizePrivacy(shopper.t)
                            Result.SUCCESS
                        }
                        gdprOptInResult == CheckOptInResult.AdIdChangedOptIn -> {
                            logger.d(LOG_TAG, "Ad id has changed")
                            handleAdIdChange()
                            Result.SUCCESS
                        }
                        else -> {
                            logger.d(LOG_TAG, "User has not agreed to processing of personal data")
                            // Any result not matched above, including a refusal, is treated as no
                            // consent; SUCCESS is returned even though the SDK is stopped.
                            handlePrivacyViolation(shopper.t)
                            Result.SUCCESS
                        }
                    }
                }
            }
        } else {
            logger.d(LOG_TAG, "Not in a supported location")
            Result.RESCHEDULE
        }

    /**
     * Passes the current time from Clock.now() to the publisher and turns its four possible
     * results into a job result.
     */
    private fun publishForShopper(shopper: Shopper): Result =
        when (val result = eventPublisher.publish(shopper, device, Clock.now())) {
            is EventPublishResult.Published -> {
                logger.d(LOG_TAG, "Event published")
                Result.SUCCESS
            }
            is EventPublishResult.NothingToPublish -> {
                logger.d(LOG_TAG, "Nothing to publish")
                Result.SUCCESS
            }
            is EventPublishResult.PrivacyViolation -> {
                logger.w(LOG_TAG, "User has not agreed to processing of personal data")
                // A privacy violation reported by the publisher gets the same handling as a
                // refused opt-in in onRunJob.
                handlePrivacyViolation(shopper)
                Result.SUCCESS
            }
            is EventPublishResult.Failure -> {
                // This is the only branch here that returns FAILURE; the reason is logged with the
                // error.
                logger.e(LOG_TAG, "Failed to publish event", result.reason)
                Result.FAILURE
            }
        }

    /**
     * Stops the SDK before notifying listeners, then saves an opt-out for this shopper's ad-id
     * hash, stamped with the current time, with id -1 and synced set to true.
     */
    private fun handlePrivacyViolation(shopper: Shopper) {
        ZalbetoManager.stop(this.context)
        zalbetoCallbacksService.notifyLifecycleListeners(ZalbetoStoppedReason.GDPR_PERMISSION_REVOKED)
        gdprService.savePrivacy(
            GDPRQuestionResponse(
                id = -1,
                adIdHash = shopper.adIdHash(),
                dateTime = Clock.now(),
                privacyOption = PrivacyOption.GDPROptOut,
                synced = true
            )
        )
    }

    /**
     * Unlike handlePrivacyViolation, no privacy response is saved; the SDK is stopped and
     * listeners get AD_ID_CHANGED.
     */
    private fun handleAdIdChange() {
        ZalbetoManager.stop(this.context)
        zalbetoCallbacksService.notifyLifecycleListeners(ZalbetoStoppedReason.AD_ID_CHANGED)
    }
}
