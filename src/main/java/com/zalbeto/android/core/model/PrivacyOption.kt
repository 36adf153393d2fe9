package com.zalbeto.android.core.model

/**
 * Options that can be set for privacy purposes.
 */
enum class PrivacyOption {
    /**
     * Records whether the user opted in to or out of GDPR processing.
     */
    GDPROptIn,
    GDPROptOut
}
