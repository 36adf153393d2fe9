package com.zalbeto.android.core.model

/**
 * Maps an SdkAction to the resulting ZalbetoState.
 */
internal interface EventHandler {
    fun next(sdkAction: SdkAction): ZalbetoState
}
