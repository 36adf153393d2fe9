/*
 * Turns epoch milliseconds into whole seconds, truncating toward zero.
 */
package com.zalbeto.android.core.model

object DateTimeConverters {
    fun fromMs(ms: Long): DateTime = ms / 1000
}
