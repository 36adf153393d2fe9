/*
 * Resolves SDK settings from three layers: a remote JSON object cached in private shared
 * preferences, then namespaced manifest meta-data, then hard-coded defaults. Each typed getter
 * goes through read, which tries the cached JSON first and falls back to the manifest on any
 * failure, such as a missing key or a wrong type. Remote values only take effect after setRemote
 * has stored JSON. Until then getRemote yields an empty object, so every setting comes from the
 * manifest or its default. The log level is kept in the same preferences, stored by its name.
 */
package com.zalbeto.android.core.model

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import com.zalbeto.android.core.LogLevel
import arrow.core.Option
import arrow.core.Try
import arrow.core.getOrElse
import com.github.kittinunf.fuel.json.FuelJson as Json
import com.zalbeto.shadow.com.kizitonwose.time.Interval
import com.zalbeto.shadow.com.kizitonwose.time.Second
import com.zalbeto.shadow.com.kizitonwose.time.days
import com.zalbeto.shadow.com.kizitonwose.time.hours
import com.zalbeto.shadow.com.kizitonwose.time.minutes
import com.zalbeto.shadow.com.kizitonwose.time.seconds

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class ZalbetoConfiguration(private val ctx: Context) {

    /**
     * Read once at construction, so manifest values stay fixed for the lifetime of this instance.
     */
    private val manifest: Bundle = ctx.packageManager.getApplicationInfo(
        ctx.packageName,
        PackageManager.GET_META_DATA
    ).metaData

    /**
     * appId falls back to the package name and env falls back to "prod" when the key is absent.
     */
    fun appId(): String = manifest.getString(manifestKey("appId"), ctx.packageName)
    fun apiKey(): String = manifest.getString(manifestKey("apiKey"))
    fun env(): String = manifest.getString(manifestKey("env"), "prod")
    fun serverOverrideAddress(): String = manifest.getString(
        manifestKey("serverOverrideAddress"),
        "https://api.zalbeto.com"
    )

    /**
     * A missing or malformed value makes the parse throw inside Try, so the result is None.
     */
    fun overrideGoogleAdId(): Option<UUID> = Try {
        UUID.fromString(
            manifest.getString(manifestKey("overrideGoogleAdId"))
        )
    }.toOption()

    fun apiConnectionTimeout(): Interval<Second> =
        readInterval("apiConnectionTimeout", 8.seconds)

    fun wifiScanResultsGroupInterval(): Interval<Second> =
        readInterval("wifiScanResultsGroupInterval", 1.seconds)

    fun gcDeleteOlderThan(): Interval<Second> =
        readInterval("gcDeleteOlderThan", 7.days.inSeconds)

    fun gcInterval(): Interval<Second> =
        readInterval("gcInterval", 1.hours.inSeconds)

    fun gatewaysScanInterval(): Interval<Second> =
        readInterval("gatewaysScanInterval", 3.minutes.inSeconds)

    fun gatewaysScanLimit(): Int =
        readInt("gatewaysScanLimit", 20)

    fun gatewaysSendLimit(): Int =
        readInt("gatewaysSendLimit", 500)

    fun beaconsScanInterval(): Interval<Second> =
        readInterval("beaconsScanInterval", 3.minutes.inSeconds)

    fun beaconsScanLimit(): Int =
        readInt("beaconsScanLimit", 10)

    fun beaconsSendLimit(): Int =
        readInt("beaconsSendLimit", 300)

    fun fetchConfigInterval(): Interval<Second> =
        readInterval("fetchConfigInterval", 30.minutes.inSeconds)

    fun fetchDealsInterval(): Interval<Second> =
        readInterval("fetchDealsInterval", 15.minutes.inSeconds)

    fun eventSendInterval(): Interval<Second> =
        readInterval("eventSendInterval", 15.minutes.inSeconds)

    fun privacyBackoffInterval(): Interval<Second> =
        readInterval("privacyBackoffInterval", 1.minutes.inSeconds)

    fun dealActionsSendLimit(): Int =
        readInt("dealActionsSendLimit", 300)

    fun locationScanInterval(): Interval<Second> =
        readInterval("locationScanInterval", 15.minutes.inSeconds)

    fun locationSendLimit(): Int =
        readInt("locationSendLimit", 500)

    fun supportedCountries(): List<String> =
        readStringList("supportedCountries", listOf("pl", "rs"))

    fun notificationsPerDay(): Int =
        readInt("notificationsPerDay", 3)

    fun notificationsMinInterval(): Interval<Second> =
        readInterval("notificationsMinInterval", 1.hours.inSeconds)

    /**
     * Manifest keys are namespaced, e.g. "appId" becomes "com.zalbeto.android.appId"; remote JSON
     * keys are not.
     */
    private fun manifestKey(key: String) = "com.zalbeto.android.$key"

    private fun prefs() = ctx.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE)

    internal fun setRemote(remote: Json) {
        // Stores the raw JSON text; getRemote parses it again on every call, so later reads see it
        // at once.
        prefs().edit().putString(KEY_REMOTE, remote.content).apply()
    }

    private fun getRemote(): Json {
        return Try {
            // A stored string that cannot be parsed becomes an empty object, so every read drops
            // to the manifest.
            Json(prefs().getString(KEY_REMOTE, "{}"))
        }.getOrElse { Json("{}") }
    }

    internal fun setLogLevel(level: LogLevel) {
        prefs().edit().putString(KEY_LOG_LEVEL, level.name).apply()
    }

    internal fun logLevel(): LogLevel {
        val str = prefs().getString(KEY_LOG_LEVEL, LogLevel.OFF.name)
        // When nothing has been stored, the name looked up is OFF.
        return LogLevel.fromNameOrOff(str)
    }


    private fun <A> read(key: String,
                         fromRemote: (JSONObject) -> A,
                         manifest: (key: String) -> A): A {
        // Any exception in the remote lookup, including a missing key or a type mismatch in the
        // JSON, selects the manifest path; exceptions thrown by the manifest lambda are not caught
        // here.
        return Try { fromRemote(getRemote().obj()) }.getOrElse {
            manifest(manifestKey(key))
        }
    }

    private fun readInt(key: String, default: Int): Int =
        read(key, {
            it.getInt(key)
        }, {
            // Bundle.getInt returns the default when the key is absent or does not hold an Int.
            manifest.getInt(it, default)
        })

    private fun readInterval(key: String, default: Interval<Second>): Interval<Second> =
        read(key, {
            it.getLong(key).seconds
        }, {
            // Example: with no remote key and no manifest entry, gcInterval yields 3600 seconds
            // from its 1-hour default.
            manifest.getLong(it, default.inSeconds.longValue).seconds
        })

    private fun readStringList(key: String, default: List<String>): List<String> =
        read(key, {
            jsonArrayToStringList(it.getJSONArray(key))
        }, {
            Try {
                // The manifest entry holds a string-array resource id. A missing entry gives id 0,
                // whose lookup throws, so the default list is used.
                ctx.resources.getStringArray(manifest.getInt(it)).toList()
            }.getOrElse { default }
        })

    private fun jsonArrayToStringList(jsonArray: JSONArray): List<String> =
        mutableListOf<String>().also { list ->
            for (i in 0 until jsonArray.length())
                // toString also accepts elements that are not strings, so a number 5 becomes "5".
                list.add(jsonArray.get(i).toString())
        }.toList()

    companion object {
        // The full name of the class serves as the preferences file name.
        private val PREFERENCES_NAME = ZalbetoConfiguration::class.java.canonicalName
        private const val KEY_REMOTE = "remote"
        private const val KEY_LOG_LEVEL = "log_level"
    }
}
