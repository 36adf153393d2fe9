package com.zalbeto.android.core.services

import com.zalbeto.android.core.model.SdkAction
import com.zalbeto.android.core.model.ZalbetoState

/**
 * Holds the SDK's lifecycle state and moves it on with each action.
 */
internal class ZalbetoStateHolder {
    /**
     * Volatile so that isStarted and isRunning see the latest state without the lock; only
     * handleAction writes it.
     */
    @Volatile
    private var state: ZalbetoState = ZalbetoState.initial

    @Synchronized
    fun handleAction(sdkAction: SdkAction) {
        state = state.next(sdkAction)
    }

    fun isStarted(): Boolean = state == ZalbetoState.STARTED

    fun isRunning(): Boolean = state == ZalbetoState.RUNNING
}
