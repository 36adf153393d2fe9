/*
 * Maps a tag, as handed back by the job library, to a new instance of the matching job, giving
 * each job only the shared services it needs. Three tags are known here. Any other tag returns
 * null, which lets another registered creator build the job instead.
 */
package com.zalbeto.android.core.jobs

import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.model.Device
import com.zalbeto.android.core.services.ZalbetoCallbacksService
import com.zalbeto.android.core.services.ZalbetoLogger
import com.zalbeto.android.core.services.EventPublisher
import com.zalbeto.android.core.services.GDPRComplianceService
import com.zalbeto.android.core.services.RepoService
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

internal class CoreJobCreator(
    private val config: ZalbetoConfiguration,
    private val logger: ZalbetoLogger,
    private val device: Device,

    private val repoService: RepoService,
    private val gdprService: GDPRComplianceService,
    private val eventPublisher: EventPublisher,

    private val callbacksService: ZalbetoCallbacksService
) : JobCreator {

    /**
     * Every job built here gets the same config, logger and repository objects held by this
     * creator, so all of them see the same shared state.
     */
    override fun create(tag: String): Job? {
        return when (tag) {
            GarbageCollectorJob.TAG ->
                GarbageCollectorJob(config, logger, repoService)

            EventPublishJob.TAG ->
                EventPublishJob(config, logger, device, repoService, eventPublisher, gdprService, callbacksService)

            ConfigFetchJob.TAG ->
                ConfigFetchJob(config, logger)

            else -> null
        }
    }
}
