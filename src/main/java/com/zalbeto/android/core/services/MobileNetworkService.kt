/*
 * Decides from the mobile network's country code whether the SDK's configured supported countries
 * include the device's network.
 */
package com.zalbeto.android.core.services

import android.content.Context
import com.zalbeto.android.core.extensions.getServices
import com.zalbeto.android.core.model.ZalbetoConfiguration

internal object MobileNetworkService {
    private const val TAG = "MobileNetworkService"

    /**
     * True when the mobile network's country is one of the supported countries.
     */
    fun validateMobileNetworkLocation(ctx: Context, config: ZalbetoConfiguration, logger: ZalbetoLogger): Boolean {
        // A missing telephony service or a null ISO code both become an empty string. The value is
        // lowercased, so the supported list must hold lowercase codes to match.
        val country = ctx.getServices().withTelephonyManagerOr("") { networkCountryIso ?: "" }.toLowerCase()
        logger.d(TAG, "Mobile network country: $country")
        return country in config.supportedCountries()
    }
}
