/*
 * Adapters that let JobRequest builders take Interval values, converted to milliseconds.
 */
package com.zalbeto.android.core.extensions

import com.evernote.android.job.JobRequest
import com.zalbeto.shadow.com.kizitonwose.time.Interval

/**
 * Both bounds are converted to milliseconds before delegating to the Long overload.
 */
fun JobRequest.Builder.setExecutionWindow(start: Interval<*>, end: Interval<*>): JobRequest.Builder =
    setExecutionWindow(start.inMilliseconds.longValue, end.inMilliseconds.longValue)


fun JobRequest.Builder.setPeriodic(interval: Interval<*>) =
    setPeriodic(interval.inMilliseconds.longValue)
