/*
 * Builds the ZalbetoManager's whole object graph from one application context. One config, logger
 * and database instance are created and shared by the repositories, the API client and the
 * services. Two job creators are registered with android-job before the manager is returned. One
 * creator serves core jobs such as event publishing; the other serves privacy requests and reuses
 * the same GDPRComplianceService the manager holds.
 */
package com.zalbeto.android.core.services

import android.content.Context
import com.evernote.android.job.JobManager
import com.zalbeto.android.core.ZalbetoManager
import com.zalbeto.android.core.api.ApiClient
import com.zalbeto.android.core.api.EventApiEndpoints
import com.zalbeto.android.core.api.ShopperPrivacyEndpoints
import com.zalbeto.android.core.jobs.CoreJobCreator
import com.zalbeto.android.core.jobs.PrivacyJobCreator
import com.zalbeto.android.core.model.Device
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.repositories.BeaconRepository
import com.zalbeto.android.core.repositories.CoreDatabase
import com.zalbeto.android.core.repositories.DealActionRepository
import com.zalbeto.android.core.repositories.GDPRRepository
import com.zalbeto.android.core.repositories.GatewayRepository
import com.zalbeto.android.core.repositories.LocationRepository
import com.zalbeto.android.core.repositories.ShopperRepository

/**
 * Wires the one ZalbetoManager from the application context.
 */
internal object ZalbetoManagerBuilder {

    fun buildFromAppCtx(ctx: Context): ZalbetoManager {
        // Only the application context is passed on, so no component keeps the caller's Activity
        // alive.
        val appCtx = ctx.applicationContext
        val config = ZalbetoConfiguration(appCtx)
        val logger = ZalbetoLogger(config)
        // All five repositories share this one database instance.
        val db = CoreDatabase.getInstance(appCtx)
        val repoService = RepoService(appCtx, logger,
            GatewayRepository(db), BeaconRepository(db), DealActionRepository(db), LocationRepository(db),
            ShopperRepository(config, logger))
        val apiClient = ApiClient(config, logger)
        val gdprService = GDPRComplianceService(config, logger, GDPRRepository(db), ShopperPrivacyEndpoints(apiClient))
        val callbacksService = ZalbetoCallbacksService(appCtx, logger)

        val jobManager = JobManager.create(appCtx)
        val privacyJobCreator = PrivacyJobCreator(logger, gdprService)
        // The Device is built once here and handed only to the core job creator. The
        // EventPublisher gets the same repoService the manager uses, so published rows are deleted
        // from the store the manager writes to.
        jobManager.addJobCreator(CoreJobCreator(config, logger, Device.fromContextAndBuild(appCtx), repoService,
            gdprService, EventPublisher(config, repoService, EventApiEndpoints(apiClient)), callbacksService))
        // This same privacyJobCreator instance goes to JobService. createPrivacyJobs removes and
        // re-adds it, which keeps it registered exactly once.
        jobManager.addJobCreator(privacyJobCreator)

        return ZalbetoManager(config, logger, ZalbetoStateHolder(), gdprService, repoService,
            ZalbetoModulesContextService(appCtx), callbacksService, JobService(config, jobManager, privacyJobCreator))
    }
}
