/*
 * Keeps one lifecycle listener in the companion object, so every instance shares it, and reports
 * unexpected stops to it with this instance's context via logger.doOnMainThread. Until a listener
 * is set, or after removal, a do-nothing default receives them.
 */
package com.zalbeto.android.core.services

import android.content.Context
import com.zalbeto.android.core.extensions.doOnMainThread
import com.zalbeto.android.core.model.ZalbetoLifecycleListener
import com.zalbeto.android.core.model.ZalbetoStoppedReason

class ZalbetoCallbacksService(
    private val ctx: Context,
    private val logger: ZalbetoLogger
) {
    companion object {
        private val defaultLifecycleListener = object : ZalbetoLifecycleListener {
            override fun onUnexpectedStop(context: Context, reason: ZalbetoStoppedReason) {}
        }

        @Volatile
        private var lifecycleListener: ZalbetoLifecycleListener = defaultLifecycleListener
    }

    fun setLifecycleListener(listener: ZalbetoLifecycleListener?) {
        // A null argument leaves the current listener in place; only removeLifecycleListener puts
        // back the default.
        listener?.also { lifecycleListener = it }
    }

    fun removeLifecycleListener() {
        lifecycleListener = defaultLifecycleListener
    }

    fun notifyLifecycleListeners(reason: ZalbetoStoppedReason) {
        logger.doOnMainThread {
            lifecycleListener.onUnexpectedStop(ctx, reason)
        }
    }
}
