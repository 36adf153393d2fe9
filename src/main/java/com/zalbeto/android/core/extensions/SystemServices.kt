/*
 * Callback-style access to three system services, each returning the caller's fallback o when the
 * service is unavailable; getServices implements it.
 */
package com.zalbeto.android.core.extensions

import android.app.NotificationManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

interface SystemServices {
    fun <A> withWifiMangerOr(o: A, block: WifiManager.() -> A): A
    fun <A> withTelephonyManagerOr(o: A, block: TelephonyManager.() -> A): A
    fun <A> withNotificationManagerOr(o: A, block: NotificationManager.() -> A): A
}
