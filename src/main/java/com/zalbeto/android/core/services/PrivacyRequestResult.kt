package com.zalbeto.android.core.services

import com.zalbeto.android.core.model.ApiResponse

/**
 * Outcome of sending a privacy request to the server.
 */
internal sealed class PrivacyRequestResult {
    /**
     * Sent only means that a response arrived; its content is not checked here.
     */
    data class Sent(val response: ApiResponse) : PrivacyRequestResult()

    data class Failure(val reason: Throwable) : PrivacyRequestResult()
}
