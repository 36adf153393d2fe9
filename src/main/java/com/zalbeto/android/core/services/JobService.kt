package com.zalbeto.android.core.services

import com.evernote.android.job.JobManager
import com.zalbeto.android.core.jobs.ConfigFetchJob
import com.zalbeto.android.core.jobs.EventPublishJob
import com.zalbeto.android.core.jobs.GarbageCollectorJob
import com.zalbeto.android.core.jobs.PrivacyJobCreator
import com.zalbeto.android.core.model.ZalbetoConfiguration

/**
 * Registers and schedules the SDK's jobs with android-job.
 */
internal class JobService(
    private val config: ZalbetoConfiguration,
    private val jobManager: JobManager,
    private val privacyJobCreator: PrivacyJobCreator
) {
    /**
     * Makes sure the privacy request jobs can be created, registering their creator once.
     */
    fun createPrivacyJobs() {
        // Removing first stops a repeated call, or the registration made by the builder, from
        // adding the same creator twice.
        jobManager.removeJobCreator(privacyJobCreator)
        jobManager.addJobCreator(privacyJobCreator)
    }

    fun startCoreJobs() {
        EventPublishJob.schedule(config.eventSendInterval())
        GarbageCollectorJob.schedule(config.gcInterval())
        ConfigFetchJob.schedule(config.fetchConfigInterval())
    }

    fun cancelAllJobs() {
        // This cancels every job of this JobManager, not only those started by startCoreJobs.
        jobManager.cancelAll()
    }
}
