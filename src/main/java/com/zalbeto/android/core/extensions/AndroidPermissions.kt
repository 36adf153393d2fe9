/*
 * Read-only flags reporting whether specific Android permissions are currently granted.
 */
package com.zalbeto.android.core.extensions

interface AndroidPermissions {
    val canAccessCoarseLocation: Boolean
    val canAccessFineLocation: Boolean
    val canChangeWifiState: Boolean
}
