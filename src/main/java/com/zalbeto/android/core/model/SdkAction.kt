/*
 * Enumerates four actions: start or stop being called, and jobs starting or stopping.
 */
package com.zalbeto.android.core.model

enum class SdkAction {
    START_CALLED,
    STOP_CALLED,
    JOBS_STARTED,
    JOBS_STOPPED
}
