/*
 * Runs a shopper privacy request as a background job and acts on its outcome. schedule packs the
 * response id and the request into persistable extras, and onRunJob unpacks them through
 * bundleToParams. Extras that cannot be parsed end the job with FAILURE. A parsed request goes to
 * gdprComplianceService.requestPrivacy: a Failure result returns RESCHEDULE so the scheduler
 * retries with backoff, and any other result confirms the response id as synchronized, then
 * restarts or pauses ZalbetoManager according to the requested option. The keys written by
 * paramsToBundle must match the ones read by bundleToParams.
 */
package com.zalbeto.android.core.jobs

import com.zalbeto.android.core.ZalbetoManager
import com.zalbeto.android.core.model.PrivacyOption
import com.zalbeto.android.core.model.ShopperPrivacyRequest
import com.zalbeto.android.core.services.ZalbetoLogger
import com.zalbeto.android.core.services.GDPRComplianceService
import com.zalbeto.android.core.services.PrivacyRequestResult
import arrow.core.Try
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.Second

internal class PrivacyRequestJob(
        private val logger: ZalbetoLogger,
        private val gdprComplianceService: GDPRComplianceService): Job() {

    override fun onRunJob(params: Params): Result {
        val parsed = bundleToParams(params.extras)

        // A parse failure returns FAILURE rather than RESCHEDULE, because retrying with the same
        // extras would fail the same way.
        return when (parsed) {
            is Try.Failure -> {
                logger.e(LOG_TAG, "Unable to understand request params from extras: ${params.extras.keySet().joinToString(",")})", parsed.exception)

                Result.FAILURE
            }
            is Try.Success -> {
                val (responseId, request) = parsed.value

                onRunJob(responseId, request)
            }
        }

    }

    private fun onRunJob(responseId: Long, shopperPrivacyRequest: ShopperPrivacyRequest) : Result {
        val result = gdprComplianceService.requestPrivacy(shopperPrivacyRequest)

        return when (result) {
            is PrivacyRequestResult.Failure -> {
                logger.e(TAG, "GDPR request processing for response $responseId failed: $shopperPrivacyRequest. Rescheduling", result.reason)
                Result.RESCHEDULE
            }
            else -> {
                logger.d(TAG, "Privacy request handled")
                // request was handled --> process OK, API was confirmed
                gdprComplianceService.confirmPrivacySynchronized(responseId)

                // resume or pause Zalbeto manager depending on opt-in or opt-out
                when (shopperPrivacyRequest.option) {
                    // The confirmation call above runs before this switch, so it happens even for
                    // options that are neither opt-in nor opt-out. Those options leave the manager
                    // as it is.
                    PrivacyOption.GDPROptIn -> ZalbetoManager.restartIfNeeded(context)
                    PrivacyOption.GDPROptOut -> ZalbetoManager.pauseIfNeeded(context)
                    else -> {}
                }

                Result.SUCCESS
            }
        }
    }

    companion object {
        const val TAG = "com.zalbeto.android.core.job.PrivacyRequestJob"
        private const val LOG_TAG = "PrivacyRequestJob"
        private const val KEY_RESPONSE_ID = "responseId"
        private const val KEY_REQUEST = "request"

        /**
         * The request is parsed first, and a failure there short-circuits the flatMap. A missing
         * response id falls back to 0 instead of failing, so parsing succeeds whenever the request
         * bundle is readable.
         */
        private fun bundleToParams(bundle: PersistableBundleCompat): Try<Pair<Long, ShopperPrivacyRequest>> =
                ShopperPrivacyRequest.fromPersistableBundle(bundle.getPersistableBundleCompat(KEY_REQUEST)).flatMap { req ->
                    Try { bundle.getLong(KEY_RESPONSE_ID, 0L) }.map { responseId -> Pair(responseId, req) }
                }

        private fun paramsToBundle(responseId: Long, req: ShopperPrivacyRequest): PersistableBundleCompat {
            val persistableBundleCompat = PersistableBundleCompat()
            persistableBundleCompat.putPersistableBundleCompat(KEY_REQUEST, req.toPersistableBundle())
            persistableBundleCompat.putLong(KEY_RESPONSE_ID, responseId)
            return persistableBundleCompat
        }

        /**
         * setUpdateCurrent replaces any pending job with the same TAG, so only the latest request
         * waits to run. The exponential backoff starts from backoffInterval: 30 seconds becomes
         * 30000 ms and then grows on each RESCHEDULE.
         */
        fun schedule(responseId: Long, privacyRequest: ShopperPrivacyRequest, backoffInterval: Interval<Second>) {
            JobRequest.Builder(TAG)
                    .setBackoffCriteria(backoffInterval.inMilliseconds.longValue, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setUpdateCurrent(true)
                    .setExtras(paramsToBundle(responseId, privacyRequest))
                    .startNow()
                    .build()
                    .scheduleAsync()
        }

    }
}
