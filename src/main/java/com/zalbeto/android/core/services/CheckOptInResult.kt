package com.zalbeto.android.core.services

/**
 * Outcome of checking a stored opt in; sealed, so a when over it must handle these four cases and
 * no others.
 */
internal sealed class CheckOptInResult {

    /**
     * Result of an opt in which is valid, i.e. the user's Ad ID hasn't changed.
     * @param synced Boolean value which indicates whether the synchronization was successful or not.
     */
    data class AcceptedOptIn(val synced: Boolean) : CheckOptInResult()

    /**
     * Result of an opt in whose Ad ID has changed.
     */
    object AdIdChangedOptIn : CheckOptInResult()

    /**
     * Result of an opt out.
     */
    object RevokedOptIn : CheckOptInResult()

    /**
     * Result when the required permissions are not granted.
     */
    object NoPermissions : CheckOptInResult()
}
