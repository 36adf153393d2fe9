/*
 * Describes the running device and host app, built from Context and Build values by
 * fromContextAndBuild.
 */
package com.zalbeto.android.core.model

import android.content.Context
import android.os.Build
import arrow.core.Try
import arrow.core.getOrDefault

data class Device(
        val appId: String,
        val osVersion: String,
        val model: String,
        val sdkVersion: String,
        val hostAppVersion: Int) {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    val osType: String = "Android"

    companion object {
        fun fromContextAndBuild(ctx: Context): Device {
            val appId: String = ZalbetoConfiguration(ctx).appId()
            val osVersion: String = Build.VERSION.RELEASE
            val model: String = Build.MANUFACTURER + " " + Build.MODEL

            // Any exception while reading package info, such as an unknown package name, gives -1
            // instead of propagating.
            val hostAppVersion: Int = Try {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
            }.getOrDefault { -1 }

            return Device(appId = appId,
                    osVersion = osVersion,
                    model = model,
                    sdkVersion = "3.2.2",
                    hostAppVersion = hostAppVersion)
        }
    }
}
