/*
 * Exposes the SDK's public entry points as static methods on a companion object, which gets the
 * manager through the lazy builder's getInstance(ctx) and forwards each call to an instance
 * method. The companion wrappers catch any Throwable, log it under a fixed message and return a
 * fallback value instead. Async wrappers obtain the instance on the calling thread and run the
 * work through doAsync. The instance ties together the state holder, GDPR service, repository,
 * modules, callbacks and jobs. start checks the shopper's opt-in result and then either starts
 * jobs, modules and privacy sync, or notifies the lifecycle listener why nothing started.
 */
package com.zalbeto.android.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import com.zalbeto.android.core.activities.PrivacyPolicyActivity
import com.zalbeto.android.core.extensions.doAsync
import com.zalbeto.android.core.extensions.doOnMainThread
import com.zalbeto.android.core.extensions.isPermissionGranted
import com.zalbeto.android.core.model.Clock
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.model.ZalbetoLifecycleListener
import com.zalbeto.android.core.model.ZalbetoStoppedReason
import com.zalbeto.android.core.model.GDPRQuestionResponse
import com.zalbeto.android.core.model.PrivacyOption
import com.zalbeto.android.core.model.SdkAction
import com.zalbeto.android.core.model.Shopper
import com.zalbeto.android.core.services.CheckOptInResult
import com.zalbeto.android.core.services.ZalbetoCallbacksService
import com.zalbeto.android.core.services.ZalbetoLogger
import com.zalbeto.android.core.services.ZalbetoManagerBuilder
import com.zalbeto.android.core.services.ZalbetoModulesContextService
import com.zalbeto.android.core.services.ZalbetoStateHolder
import com.zalbeto.android.core.services.GDPRComplianceService
import com.zalbeto.android.core.services.JobService
import com.zalbeto.android.core.services.RepoService
import com.zalbeto.android.core.services.SynchronizedLazyBuilder
import arrow.core.None
import arrow.core.Some
import com.evernote.android.job.util.JobCat

/**
 * The constructor is internal, so outside callers reach an instance only through the companion,
 * whose builder supplies every collaborator.
 */
class ZalbetoManager internal constructor(private val config: ZalbetoConfiguration,
                      internal val logger: ZalbetoLogger,
                      private val state: ZalbetoStateHolder,
                      private val gdprService: GDPRComplianceService,
                      private val repoService: RepoService,
                      private val modulesService: ZalbetoModulesContextService,
                      private val callbacksService: ZalbetoCallbacksService,
                      private val jobService: JobService) {

    /**
     * getInstance comes from SynchronizedLazyBuilder, with ZalbetoManagerBuilder::buildFromAppCtx
     * as the factory that receives the Context.
     */
    companion object : SynchronizedLazyBuilder<ZalbetoManager, Context>(ZalbetoManagerBuilder::buildFromAppCtx) {

        private const val TAG = "ZalbetoManager"

        /**
         * This runs when the companion is first initialised, so job-library logcat output stays
         * off until setLogLevel(DEBUG) turns it on.
         */
        init {
//          debugging tools
            JobCat.setLogcatEnabled(false)
        }

        /**
         * The result starts as the fallback o and is replaced only if both getInstance and action
         * return normally. Any Throwable, including an Error, is logged and swallowed, so
         * checkPermissions yields false when the manager cannot be built.
         */
        private fun <A> doWithInstance(ctx: Context,
                                       errorMsg: String,
                                       o: A,
                                       action: (ZalbetoManager) -> A): A {
            var result = o

            try {
                val ins = getInstance(ctx)
                result = action(ins)
            } catch (e: Throwable) {
                Log.e(TAG, errorMsg, e)
            }

            return result
        }

        /**
         * Only getting the instance and scheduling are guarded by the try here. Exceptions thrown
         * inside action happen in doAsync, which is given the instance logger and errorMsg, and
         * the call returns before action runs.
         */
        private fun doAsyncWithInstance(ctx: Context, errorMsg: String, action: (ZalbetoManager) -> Unit) {
            doWithInstance(ctx, errorMsg, Unit) { ins ->
                doAsync(ins.logger, errorMsg) { action(ins) }
            }
        }

        @JvmStatic
        fun start(ctx: Context) {
            doAsyncWithInstance(ctx, "Failed to start Zalbeto") {
                it.logger.i(TAG, "Starting Zalbeto")
                it.start()
            }
        }

        /**
         * The listener is set before start so that stop reasons reported by start reach it.
         */
        @JvmStatic
        fun start(ctx: Context, listener: ZalbetoLifecycleListener) {
            doAsyncWithInstance(ctx, "Failed to start Zalbeto") {
                it.logger.i(TAG, "Starting Zalbeto")
                it.requestLifecycleUpdates(listener)
                it.start()
            }
        }

        @JvmStatic
        fun stop(ctx: Context) {
            doAsyncWithInstance(ctx, "Failed to stop Zalbeto") {
                it.logger.i(TAG, "Stopping Zalbeto")
                it.stop()
            }
        }

        /**
         * Returns the manager for chaining, or null when the instance could not be obtained or
         * registration threw.
         */
        @JvmStatic
        fun registerModule(ctx: Context, module: ZalbetoModule): ZalbetoManager? =
            doWithInstance(ctx, "Failed to register module", null) {
                it.logger.i(TAG, "Registering module $module")
                it.registerModule(module)
            }

        @JvmStatic
        fun getPermissions(ctx: Context): Array<String> = doWithInstance(ctx,
            "Failed to get permissions", emptyArray())
            { it.getPermissions() }

        /**
         * Returns false at the first permission that is not granted; an empty permission list
         * gives true. The labelled return leaves only the lambda, so doWithInstance still returns
         * that value.
         */
        @JvmStatic
        fun checkPermissions(ctx: Context): Boolean = doWithInstance(ctx,
            "Failed to check permissions", false) {
            val permissions = it.getPermissions()
            it.logger.i(TAG, "Checking permissions ${permissions.joinToString()}")
            permissions.forEach { perm: String ->
                if (!ctx.isPermissionGranted(perm)) {
                    return@doWithInstance false
                }
            }
            true
        }

        @JvmStatic
        fun checkProcessingOfPersonalDataAllowed(ctx: Context): Boolean = doWithInstance(ctx,
            "Failed to check permissions for processing of personal data", false) {
            it.logger.i(TAG, "Checking permissions for processing of personal data")
            it.checkProcessingOfPersonalDataAllowed()
        }

        /**
         * The check runs in the background and the answer is handed to the listener on the main
         * thread. If getting the instance or the check fails, the listener is never called.
         */
        @JvmStatic
        fun checkProcessingOfPersonalDataAllowed(ctx: Context,
                                                     resultListener: ZalbetoResultListener<Boolean>)
            = doAsyncWithInstance(ctx, "Failed to check permissions for processing of personal data") {
                it.logger.i(TAG, "Checking permissions for processing of personal data")
                val allowed = it.checkProcessingOfPersonalDataAllowed()
                it.logger.doOnMainThread("Failed to run listener for processing of personal data") {
                    resultListener.onReady(allowed)
                }
        }

        @JvmStatic
        fun requestPermissions(activity: Activity, requestCode: Int) = doWithInstance(activity,
            "Failed to request permissions", Unit) {
            // This goes back through the companion, so a failure here yields an empty array, which
            // is then passed to requestPermissions.
            val permissions = getPermissions(activity)
            it.logger.i(TAG, "Requesting permissions: ${permissions.joinToString()}")
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }

        @JvmStatic
        fun allowProcessingOfPersonalData(ctx: Context) = doAsyncWithInstance(ctx,
            "Failed to handle GDPR OptIn") { it.allowProcessingOfPersonalData() }

        @JvmStatic
        fun disallowProcessingOfPersonalData(ctx: Context) =
            doAsyncWithInstance(ctx, "Failed to handle GDPR OptOut. Attempting to abort all activity") {
                it.disallowProcessingOfPersonalData()
        }

        @JvmStatic
        fun setLogLevel(ctx: Context, level: LogLevel) =
                doWithInstance(ctx, "Failed to set log level $level", Unit) {
                    it.logger.i(TAG, "Setting log level to $level")
                    it.setLogLevel(level)
                }

        @JvmStatic
        fun clearData(ctx: Context) =
                doAsyncWithInstance(ctx, "Failed to clear user data") {
                    it.logger.i(TAG, "Deleting used data")
                    it.clearData()
                }

        @JvmStatic
        fun requestLifecycleUpdates(ctx: Context, listener: ZalbetoLifecycleListener) =
            doWithInstance(ctx, "Failed to set lifecycle listener", Unit) {
                it.logger.i(TAG, "Setting lifecycle listener")
                it.requestLifecycleUpdates(listener)
            }

        @JvmStatic
        fun removeLifecycleUpdates(ctx: Context) =
            doWithInstance(ctx, "Failed to remove lifecycle listener", Unit) {
                it.logger.i(TAG, "Removing lifecycle listener")
                it.removeLifecycleUpdates()
            }

        /**
         * This does not touch the manager, so it works even when the manager cannot be built; it
         * has no error handling.
         */
        @JvmStatic
        fun showPrivacyPolicy(ctx: Context) =
            ContextCompat.startActivity(ctx, Intent(ctx, PrivacyPolicyActivity::class.java), null)

        internal fun restartIfNeeded(ctx: Context) {
            doWithInstance(ctx, "Failed to restart if needed", Unit) {
                it.restartIfNeeded()
            }
        }

        internal fun pauseIfNeeded(ctx: Context) {
            doWithInstance(ctx, "Failed to pause if needed", Unit) {
                it.pauseIfNeeded()
            }
        }
    }

    /**
     * Unlike stop, this records JOBS_STOPPED rather than STOP_CALLED in the state holder.
     */
    private fun pause() {
        logger.i(TAG, "Pausing Zalbeto")
        stopJobs()
        state.handleAction(SdkAction.JOBS_STOPPED)
    }

    /**
     * Modules are stopped before scheduled jobs are cancelled.
     */
    private fun stopJobs() {
        modulesService.stopAllWithCtx()
        jobService.cancelAllJobs()
    }

    /**
     * start handles START_CALLED again and repeats the opt-in check before any jobs are created.
     */
    internal fun restartIfNeeded() {
        if (state.isStarted()) {
            start()
        }
    }

    internal fun pauseIfNeeded() {
        if (state.isRunning()) {
            pause()
        }
    }

    /**
     * When the repository has no shopper, this logs a warning, pauses if running, and skips
     * action. start and requestPrivacy therefore do nothing further without a shopper.
     */
    private fun withShopper(action: (Shopper) -> Unit) {
        when (val ids = repoService.shopper()) {
            is None -> {
                logger.w(TAG, "Unable to determine user ad id")
                pauseIfNeeded()
            }
            is Some<Shopper> -> { action(ids.t) }
        }
    }

    /**
     * now comes from the caller, which passes Clock.now(). The response is saved as unsynced and
     * then synchronized for the same shopper; privacy jobs are created first.
     */
    private fun requestPrivacy(opt: PrivacyOption, now: Long) = withShopper { shopper ->
        jobService.createPrivacyJobs()
        gdprService.savePrivacy(
            GDPRQuestionResponse(
                id = -1,
                adIdHash = shopper.adIdHash(),
                dateTime = now,
                privacyOption = opt,
                synced = false))
        gdprService.synchronizePrivacy(shopper)
    }

    fun start() {
        // START_CALLED is recorded before the shopper lookup, so it is recorded even when no
        // shopper exists and start goes no further.
        state.handleAction(SdkAction.START_CALLED)

        withShopper { shopper ->
            val result = gdprService.checkOptIn(shopper)

            // Matching uses equality against both AcceptedOptIn(true) and AcceptedOptIn(false), so
            // the flag's value does not affect whether jobs start.
            if (result in arrayOf(
                            CheckOptInResult.AcceptedOptIn(true),
                            CheckOptInResult.AcceptedOptIn(false))) {

                // Jobs, modules and privacy sync start only when the state holder reports started
                // after handling START_CALLED. After that, JOBS_STARTED is recorded; otherwise
                // only a log line is written.
                if (state.isStarted()) {
                    jobService.createPrivacyJobs()
                    jobService.startCoreJobs()
                    modulesService.startModules()
                    gdprService.synchronizePrivacy(shopper)
                    state.handleAction(SdkAction.JOBS_STARTED)
                } else {
                    logger.i(TAG, "Already started")
                }
            } else if (result == CheckOptInResult.AdIdChangedOptIn) {
                callbacksService.notifyLifecycleListeners(ZalbetoStoppedReason.AD_ID_CHANGED)
            } else if (result == CheckOptInResult.RevokedOptIn) {
                callbacksService.notifyLifecycleListeners(ZalbetoStoppedReason.GDPR_PERMISSION_REVOKED)
            } else if (result == CheckOptInResult.NoPermissions) {
                callbacksService.notifyLifecycleListeners(ZalbetoStoppedReason.GDPR_PERMISSION_MISSING)
            } else {
                Log.w(TAG, "Unable to start. When checking for GDPR permissions the result was: $result")
            }
        }
    }

    fun stop() {
        // Modules and jobs are stopped before STOP_CALLED is recorded.
        stopJobs()
        state.handleAction(SdkAction.STOP_CALLED)
    }

    fun registerModule(module: ZalbetoModule): ZalbetoManager {
        modulesService.addModule(module)
        return this
    }

    /**
     * If no modules are registered, modules are first added from the classpath. The permissions
     * the service then reports are returned as an array.
     */
    fun getPermissions(): Array<String> =
            modulesService.addFromClasspathIfEmpty().permissions().toTypedArray()

    fun allowProcessingOfPersonalData() {
        requestPrivacy(PrivacyOption.GDPROptIn, Clock.now())
    }

    fun disallowProcessingOfPersonalData() {
        requestPrivacy(PrivacyOption.GDPROptOut, Clock.now())
    }

    /**
     * No shopper maps to None, which equals neither Some value, so the answer is false. This uses
     * the same accepted rule as start but changes no state and notifies no listener.
     */
    fun checkProcessingOfPersonalDataAllowed(): Boolean {
        val optInResult = repoService.shopper().map { shopper -> gdprService.checkOptIn(shopper) }

        return (optInResult == Some(CheckOptInResult.AcceptedOptIn(true)))
                || (optInResult == Some(CheckOptInResult.AcceptedOptIn(false)))
    }

    fun setLogLevel(level: LogLevel) {
        // DEBUG turns on the job library's logcat output and every other level turns it off; the
        // level itself is stored in the configuration.
        if (level == LogLevel.DEBUG) {
            JobCat.setLogcatEnabled(true)
        } else {
            JobCat.setLogcatEnabled(false)
        }

        config.setLogLevel(level)
    }

    /**
     * Only stored user data is deleted; running jobs, modules and state are left as they are.
     */
    fun clearData() {
        repoService.deleteAllUserData()
    }

    fun requestLifecycleUpdates(listener: ZalbetoLifecycleListener) =
            callbacksService.setLifecycleListener(listener)

    fun removeLifecycleUpdates() = callbacksService.removeLifecycleListener()
}
