/*
 * Periodically deletes stored event data older than the configured retention age. schedule
 * registers a repeating request under TAG. When the library runs the job, onRunJob turns
 * config.gcDeleteOlderThan() into a cutoff time through Clock.timeAgo and asks RepoService to
 * delete older data.
 */
package com.zalbeto.android.core.jobs

import com.zalbeto.android.core.extensions.setPeriodic
import com.zalbeto.android.core.model.Clock
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.services.ZalbetoLogger
import com.zalbeto.android.core.services.RepoService
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.Second

internal class GarbageCollectorJob(
    private val config: ZalbetoConfiguration,
    private val logger: ZalbetoLogger,
    private val repoService: RepoService
) : Job() {

    companion object {
        const val TAG = "com.zalbeto.android.events.GarbageCollectorJob"
        const val LOG_TAG = "GarbageCollectorJob"

        fun schedule(interval: Interval<Second>) {
            val job = JobRequest.Builder(TAG)
                .setPeriodic(interval)
                .setUpdateCurrent(true)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(false)
                .build()
            job.scheduleAsync()
        }
    }

    /**
     * Any Throwable from reading the config, computing the cutoff or deleting is caught, logged at
     * debug level and turned into FAILURE instead of escaping the job.
     */
    override fun onRunJob(params: Job.Params): Job.Result =
        try {
            // The cutoff is computed anew on each run, so it moves forward with the clock.
            val deleteOlderThan = Clock.timeAgo(config.gcDeleteOlderThan())
            logger.d(LOG_TAG, "Trying to delete data older than $deleteOlderThan")
            repoService.deleteEventDataOlderThan(deleteOlderThan)
            Job.Result.SUCCESS
        } catch (t: Throwable) {
            logger.d(LOG_TAG, "Failed to run GC", t)
            Job.Result.FAILURE
        }
}
