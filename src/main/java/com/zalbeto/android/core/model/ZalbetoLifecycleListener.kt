package com.zalbeto.android.core.model

import android.content.Context

/**
 * Callback for SDK self-stop; reason tells whether retrying can help.
 */
interface ZalbetoLifecycleListener {
    /**
     *
     * Called when Zalbeto stops unexpectedly.
     *
     * Use this callback as an entry point to implement retry logic.
     *
     * Zalbeto can stop itself when:
     *
     * (1) user is not authorised to run  (AD_ID_CHANGED, GDPR_PERMISSION_MISSING)
     * or
     * (2) one of the permissions gets revoked (GDPR_PERMISSION_REVOKED)
     *
     * @param context application context
     *
     * @param reason stop reason - one of @ZalbetoStoppedReason
     */

    fun onUnexpectedStop(context: Context, reason: ZalbetoStoppedReason)

}
