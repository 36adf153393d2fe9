/*
 * Tracks the SDK lifecycle as a state machine. A start call moves READY to STARTED, job events
 * move between STARTED and RUNNING, a stop call returns to READY, and any other action leaves the
 * state unchanged.
 */
package com.zalbeto.android.core.model

internal enum class ZalbetoState : EventHandler {

    READY {
        override fun next(sdkAction: SdkAction): ZalbetoState = when (sdkAction) {
            SdkAction.START_CALLED -> STARTED
            else -> this
        }
    },

    STARTED {
        override fun next(sdkAction: SdkAction): ZalbetoState = when (sdkAction) {
            SdkAction.JOBS_STARTED -> RUNNING
            SdkAction.STOP_CALLED -> READY
            else -> this
        }
    },

    RUNNING {
        override fun next(sdkAction: SdkAction): ZalbetoState = when (sdkAction) {
            SdkAction.JOBS_STOPPED -> STARTED
            SdkAction.STOP_CALLED -> READY
            else -> this
        }
    }

    ;

    companion object {
        /**
         * The state before any action has been applied.
         */
        val initial = READY
    }
}
