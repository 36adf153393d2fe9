package com.zalbeto.android.core.services

/**
 * Outcome of publishing the stored event data.
 */
internal sealed class EventPublishResult {
    /**
     * The event was accepted and the sent rows were deleted.
     */
    object Published : EventPublishResult()

    object NothingToPublish : EventPublishResult()

    /**
     * The server answered that the shopper has not agreed to the processing of personal data.
     */
    object PrivacyViolation : EventPublishResult()

    /**
     * Sending failed, and the stored data is left in place.
     */
    data class Failure(val reason: Throwable) : EventPublishResult()
}
