// Small working replacement for the time-interval library that the SDK imports under this
// package (no registry serves it): intervals of seconds, minutes, hours and days, converted to
// seconds or milliseconds. Only what the SDK calls.
package com.zalbeto.shadow.com.kizitonwose.time

abstract class TimeUnit(internal val milliseconds: Long)

object Millisecond : TimeUnit(1)
object Second : TimeUnit(1000)
object Minute : TimeUnit(60 * 1000)
object Hour : TimeUnit(60 * 60 * 1000)
object Day : TimeUnit(24 * 60 * 60 * 1000)

class Interval<out T : TimeUnit>(val value: Double, private val unit: TimeUnit) {
    val longValue: Long get() = value.toLong()
    val inSeconds: Interval<Second> get() = Interval(value * unit.milliseconds / Second.milliseconds, Second)
    val inMilliseconds: Interval<Millisecond> get() = Interval(value * unit.milliseconds, Millisecond)
}

val Number.seconds: Interval<Second> get() = Interval(toDouble(), Second)
val Number.minutes: Interval<Minute> get() = Interval(toDouble(), Minute)
val Number.hours: Interval<Hour> get() = Interval(toDouble(), Hour)
val Number.days: Interval<Day> get() = Interval(toDouble(), Day)
