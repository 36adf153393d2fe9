/*
 * Periodically downloads the app's remote configuration and stores it in the shared
 * ZalbetoConfiguration. The static schedule call registers a repeating request under TAG. The job
 * library later gets an instance from a JobCreator for that tag and calls onRunJob.
 */
package com.zalbeto.android.core.jobs

import com.zalbeto.android.core.api.ApiClient
import com.zalbeto.android.core.api.CoreApiEndpoints
import com.zalbeto.android.core.extensions.setPeriodic
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.services.ZalbetoLogger
import arrow.core.None
import arrow.core.Some
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.Second

internal class ConfigFetchJob(
    private val config: ZalbetoConfiguration,
    private val logger: ZalbetoLogger
) : Job() {
    companion object {
        const val TAG = "com.zalbeto.android.core.job.ConfigFetchJob"
        private const val LOG_TAG = "ConfigFetchJob"

        fun schedule(interval: Interval<Second>) {
            // setUpdateCurrent(true) makes a repeated schedule call replace the pending request
            // for TAG rather than add a second one.
            val job = JobRequest.Builder(TAG)
                .setPeriodic(interval)
                .setUpdateCurrent(true)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(false)
                .build()
            job.scheduleAsync()
        }
    }

    override fun onRunJob(params: Params): Result {
        val remoteConfig = CoreApiEndpoints(ApiClient(config, logger)).getConfigJson(config.appId())
        return when (remoteConfig) {
            is None -> Result.FAILURE
            is Some -> {
                // Only a Some result updates config; on None the earlier remote values stay in
                // place and the run reports FAILURE.
                config.setRemote(remoteConfig.t)
                Result.SUCCESS
            }
        }
    }
}
