package com.zalbeto.android.core.services

import android.content.Context
import com.zalbeto.android.core.ZalbetoModule
import java.util.ServiceLoader

/**
 * The registered modules, started and stopped with the application context.
 */
internal class ZalbetoModulesContextService(private val ctx: Context) {
    private val modules = mutableListOf<ZalbetoModule>()

    @Synchronized
    fun addModule(module: ZalbetoModule) {
        modules.add(module)
    }

    /**
     * While no module is registered, the ZalbetoModule implementations found on the classpath are
     * added.
     */
    @Synchronized
    fun addFromClasspathIfEmpty(): ZalbetoModulesContextService {
        // Loading only when empty keeps classpath modules away from ones added by addModule, and
        // keeps a second call from adding duplicates.
        if (modules.isEmpty()) {
            ServiceLoader.load(ZalbetoModule::class.java).forEach { modules.add(it) }
        }
        return this
    }

    @Synchronized
    fun permissions(): Set<String> = modules.flatMap { it.requiredPermissions() }.toSet()

    @Synchronized
    fun startModules() = modules.forEach { it.start(ctx) }

    @Synchronized
    fun stopAllWithCtx() = modules.forEach { it.stop(ctx) }
}
