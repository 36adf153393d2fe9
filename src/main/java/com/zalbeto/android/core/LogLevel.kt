/*
 * Log verbosity levels; fromNameOrOff matches the exact, case-sensitive name, so "debug" falls
 * back to OFF.
 */
package com.zalbeto.android.core

import arrow.core.getOrElse
import arrow.core.toOption

enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF;

    companion object {
        fun fromNameOrOff(name: String): LogLevel {
            return enumValues<LogLevel>().find { it.name == name }.toOption().getOrElse { OFF }
        }
    }
}
