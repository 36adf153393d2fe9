/*
 * Reasons for a stop, passed to onUnexpectedStop on the lifecycle listener.
 */
package com.zalbeto.android.core.model

enum class ZalbetoStoppedReason {
    AD_ID_CHANGED,
    GDPR_PERMISSION_REVOKED,
    GDPR_PERMISSION_MISSING,
}
