/*
 * Releases a Wi-Fi lock only if it is held, returning true just then.
 */
package com.zalbeto.android.core.extensions

import android.net.wifi.WifiManager

fun WifiManager.WifiLock?.releaseIfAcquired(): Boolean =
    (this?.isHeld == true)
        .also { if (it) this?.release() }
