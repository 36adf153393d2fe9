/*
 * Contract for a startable, stoppable unit that declares its needed permissions.
 */
package com.zalbeto.android.core

import android.content.Context

interface ZalbetoModule {
    fun start(ctx: Context)

    fun stop(ctx: Context)

    fun requiredPermissions(): Set<String>
}
