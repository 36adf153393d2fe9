/*
 * Filters messages against the configured level and writes them to Android's Log, with or without
 * a throwable. Each public method fixes a level and hands off to log, which checks
 * config.logLevel(), picks the matching Log functions and reports whether the message was written.
 */
package com.zalbeto.android.core.services

import android.util.Log
import com.zalbeto.android.core.LogLevel
import com.zalbeto.android.core.model.ZalbetoConfiguration
import arrow.core.None
import arrow.core.Option
import arrow.core.Some

class ZalbetoLogger(private val config: ZalbetoConfiguration) {

    fun d(
        tag: String,
        message: String
    ): Boolean = log(LogLevel.DEBUG, tag, message)

    fun d(
        tag: String,
        message: String,
        t: Throwable
    ): Boolean = log(LogLevel.DEBUG, tag, message, Some(t))

    fun i(
        tag: String,
        message: String
    ): Boolean = log(LogLevel.INFO, tag, message)

    fun i(
        tag: String,
        message: String,
        t: Throwable
    ): Boolean = log(LogLevel.INFO, tag, message, Some(t))

    fun w(
        tag: String,
        message: String
    ): Boolean = log(LogLevel.WARN, tag, message)

    fun w(
        tag: String,
        message: String,
        t: Throwable
    ): Boolean = log(LogLevel.WARN, tag, message, Some(t))

    fun e(
        tag: String,
        message: String
    ): Boolean = log(LogLevel.ERROR, tag, message)

    fun e(
        tag: String,
        message: String,
        t: Throwable
    ): Boolean = log(LogLevel.ERROR, tag, message, Some(t))

    private fun log(
        level: LogLevel,
        tag: String,
        message: String,
        t: Option<Throwable> = None
    ): Boolean = try {
        // Messages whose level compares below config.logLevel() are not written, and the call
        // returns false.
        if (level >= config.logLevel()) {
            when (level) {
                LogLevel.DEBUG -> { loggerWithOptionalError(Log::d, Log::d, t)(tag, message) }
                LogLevel.INFO -> { loggerWithOptionalError(Log::i, Log::i, t)(tag, message) }
                LogLevel.WARN -> { loggerWithOptionalError(Log::w, Log::w, t)(tag, message) }
                LogLevel.ERROR -> { loggerWithOptionalError(Log::e, Log::e, t)(tag, message) }
                else -> loggerWithOptionalError(Log::v, Log::v, t)(tag, message)
            }
            true
        } else false
    } catch (t: Throwable) {
        // Any throwable from the level check or the Log call is caught here and turned into false,
        // so logging never throws to its caller.
        false
    }

    /**
     * With None, returns the two-argument Log function unchanged. With Some, returns a lambda that
     * passes the held throwable to the three-argument function. Either way, the caller only
     * supplies tag and message.
     */
    private fun loggerWithOptionalError(
        function: (String, String) -> Int,
        loggerWithError: (String, String, Throwable) -> Int,
        maybeError: Option<Throwable>
    ): (String, String) -> Int = maybeError.fold({ function }, { t ->  { tag, message -> loggerWithError(tag, message, t) }})
}
