/*
 * Turns the wall clock into whole-second DateTime values and splits them into epoch day numbers,
 * hours of day and day starts, with no time zone applied.
 */
package com.zalbeto.android.core.model

import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.days
import com.zalbeto.shadow.com.kizitonwose.time.hours

internal object Clock {
    fun now(): DateTime = DateTimeConverters.fromMs(System.currentTimeMillis())
    fun timeAgo(interval: Interval<*>): DateTime = now() - interval.inSeconds.longValue
    fun day(dateTime: DateTime): Long = dateTime / 1.days.inSeconds.longValue
    /**
     * Example: 90000 s gives floorMod 3600, which is hour 1; floorMod keeps negative inputs within
     * 0..23.
     */
    fun hour(dateTime: DateTime): Long = (floorMod(dateTime, 1.days.inSeconds.longValue) / 1.hours.inSeconds.longValue)
    fun minusDays(dateTime: DateTime, days: Long): DateTime = dateTime - days.days.inSeconds.longValue
    fun beginningOfToday(): DateTime = beginningOfDay(now())
    fun beginningOfDay(dateTime: DateTime): DateTime = (dateTime - dateTime % 1.days.inSeconds.longValue)

    // Division rounding towards negative infinity
    private fun floorDiv(x: Long, y: Long): Long {
        val l = x / y
        // If the signs differ and the division was inexact, truncation rounded up, so step down:
        // -7/2 gives -3, which becomes -4.
        return if ((x xor y) < 0L && y * l != x) l - 1L else l
    }

    private fun floorMod(x: Long, y: Long): Long = x - floorDiv(x, y) * y
}
