/*
 * Null-tolerant Context helpers for checking permissions, taking a snapshot of permission flags,
 * reaching typed system services with a fallback value, and unregistering receivers without
 * failing on ones that are not registered. getServices passes each lookup to withService on the
 * application context, which casts the service and either runs the caller's block or returns the
 * fallback.
 */
package com.zalbeto.android.core.extensions

import android.Manifest
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager

/**
 * A null context yields false rather than throwing.
 */
fun Context?.isPermissionGranted(name: String)
        = null != this && ContextCompat.checkSelfPermission(this, name) == PackageManager.PERMISSION_GRANTED


/**
 * Each flag is evaluated once, when the object is built, so grants made later are not reflected; a
 * null context makes all three false.
 */
fun Context?.getPermissions(): AndroidPermissions {
    return object: AndroidPermissions {
        override val canChangeWifiState = isPermissionGranted(Manifest.permission.CHANGE_WIFI_STATE)
        override val canAccessCoarseLocation = isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        override val canAccessFineLocation = isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/**
 * Falls back to o when the context is null, the service is absent or not an S, or the block itself
 * returns null; for example, with A = String?, a block returning null yields o.
 */
private inline fun <reified S, A> Context?.withService(name: String, o: A, block: S.() -> A): A =
    ((this?.getSystemService(name) as? S)
        ?.let { block(it) } ?: o)

// Services are looked up by name on the application context
fun Context?.getServices(): SystemServices {
    return object: SystemServices {
        override fun <A> withWifiMangerOr(o: A, block: WifiManager.() -> A) =
            this@getServices?.applicationContext.withService(Context.WIFI_SERVICE, o, block)

        override fun <A> withTelephonyManagerOr(o: A, block: TelephonyManager.() -> A) =
            this@getServices?.applicationContext.withService(Context.TELEPHONY_SERVICE, o, block)

        override fun <A> withNotificationManagerOr(o: A, block: NotificationManager.() -> A) =
            this@getServices?.applicationContext.withService(Context.NOTIFICATION_SERVICE, o, block)
    }
}

fun Context?.unregisterReceiverSafe(receiver: BroadcastReceiver?) {
    try {
        if (this != null && receiver != null) this.unregisterReceiver(receiver)
    } catch (exception: IllegalArgumentException) {
        // BroadcastReceiver not registered
    }
}
