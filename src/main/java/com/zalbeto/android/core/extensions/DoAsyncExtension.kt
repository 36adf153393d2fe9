/*
 * Fire-and-forget runners that log failures instead of propagating them, one on an AsyncTask
 * background thread and one posted to the main looper.
 */
package com.zalbeto.android.core.extensions

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.zalbeto.android.core.services.ZalbetoLogger

fun doAsync(logger: ZalbetoLogger, errorMsg: String = "Error while performing operations in the background", handler: () -> Unit) =
    object : AsyncTask<Void, Void, Unit>() {
        override fun doInBackground(vararg params: Void?) {
            try { handler() }
            catch (t: Throwable) { logger.e("AsyncTask", errorMsg, t) }
        }
    }.execute()


/**
 * Only a failure to post is caught here; handler runs later on the main thread, outside this try.
 */
fun ZalbetoLogger.doOnMainThread(errorMsg: String = "Error while performing operations on the main thread", handler: () -> Unit) =
    try { Handler(Looper.getMainLooper()).post { handler() } }
    catch (t: Throwable) { e("MainThreadTask", errorMsg, t) }
