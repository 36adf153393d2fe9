/*
 * Resolves the current shopper from one of two sources. An advertising id set in configuration
 * wins; otherwise the id is read from Google Play Services and parsed as a UUID. Any failure on
 * the Play path yields None.
 */
package com.zalbeto.android.core.repositories

import android.content.Context
import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.model.Shopper
import com.zalbeto.android.core.services.ZalbetoLogger
import arrow.core.None
import arrow.core.Option
import arrow.core.Try
import arrow.core.or
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID

internal class ShopperRepository(
    private val conf: ZalbetoConfiguration,
    private val logger: ZalbetoLogger
) {
    companion object {
        private const val TAG = "ShopperRepository"
    }

    /**
     * When the configuration gives an id, that shopper is returned and the Play result is not
     * used.
     */
    fun find(ctx: Context): Option<Shopper> = shopperFromConfig() or shopperFromPlay(ctx)

    /**
     * A configured id is always marked as not limiting ad tracking.
     */
    private fun shopperFromConfig(): Option<Shopper> =
            conf.overrideGoogleAdId().map { Shopper(it, false) }

    private fun shopperFromPlay(ctx: Context): Option<Shopper> =
            Try<AdvertisingIdClient.Info> { AdvertisingIdClient.getAdvertisingIdInfo(ctx) }.fold(
                    {
                        // Play Services errors are logged and turned into None, so callers get no
                        // shopper rather than an exception.
                        logger.e(TAG, "Error loading ad id from Google Play Services", it)
                        None
                    },
                    ::shopperFromAdInfo
            )

    /**
     * An id that does not parse as a UUID also gives None, without any log entry.
     */
    private fun shopperFromAdInfo(info: AdvertisingIdClient.Info): Option<Shopper> =
            Try { Shopper(UUID.fromString(info.id), info.isLimitAdTrackingEnabled) }.toOption()
}
