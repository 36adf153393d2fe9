package com.zalbeto.android.core.extensions

import android.content.BroadcastReceiver
import android.os.Process
import com.zalbeto.android.core.services.ZalbetoLogger

/**
 * Safely, asynchronously execute the given [block] method. [BroadcastReceiver.goAsync] will be
 * called, awaiting for the call to [BroadcastReceiver.PendingResult.finish]. The call is done
 * implicitely once the [block] method returns or if an error is catched.
 */

fun BroadcastReceiver.asyncReceive(logger: ZalbetoLogger, block: (BroadcastReceiver.PendingResult) -> Unit) {
    // goAsync must be called on the receiving thread before it returns, keeping the broadcast
    // alive until finish.
    val result = goAsync()
    Thread {
        try {
            // Lowers this worker thread's priority so broadcast work does not compete with the UI
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            block(result)
        } catch (t: Throwable) {
            // Logs under the concrete receiver's class name, not this file's.
            val tag = javaClass.simpleName
            logger.e(tag, "Error processing broadcast in background thread", t)
        } finally {
            // Runs on success and failure alike, so the pending broadcast is always finished
            // exactly once here.
            result.finish()
        }
    }.start()
}

/**
 * Runs synchronously on the caller's thread; any throwable is logged and swallowed, never
 * rethrown.
 */
fun BroadcastReceiver.safeReceive(logger: ZalbetoLogger, block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        val tag = javaClass.simpleName
        logger.e(tag, "Error processing broadcast", t)
    }
}
