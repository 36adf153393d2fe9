/*
 * Round-trips a shopper privacy request through a PersistableBundleCompat. toPersistableBundle
 * nests the shopper and adds three flat values, and fromPersistableBundle reads the same keys
 * back, reporting failure through Try.
 */
package com.zalbeto.android.core.model

import arrow.core.Try
import com.evernote.android.job.util.support.PersistableBundleCompat

data class ShopperPrivacyRequest(
        val shopper: Shopper,
        val appId: String,
        val option: PrivacyOption,
        val time: Long
) {
    fun toPersistableBundle(): PersistableBundleCompat {
        val bundle = PersistableBundleCompat()
        bundle.putPersistableBundleCompat(KEY_SHOPPER, shopper.toPersistableBundle())
        bundle.putString(KEY_APP_ID, appId)
        // Stored by enum name for valueOf to restore, so renaming a PrivacyOption constant breaks
        // stored bundles.
        bundle.putString(KEY_OPTION, option.name)
        bundle.putLong(KEY_TIME, time)
        return bundle
    }

    companion object {
        private val KEY_APP_ID = "appId"
        private val KEY_OPTION = "option"
        private val KEY_SHOPPER = "shopper"
        private val KEY_TIME = "time"

        fun fromPersistableBundle(bundle: PersistableBundleCompat): Try<ShopperPrivacyRequest> {
            // If the shopper fails to decode, that failure is returned as is and the other fields
            // are never read.
            return Shopper.fromPersistableBundle(bundle.getPersistableBundleCompat(KEY_SHOPPER)).flatMap { shopper ->
                Try {
                    val appId = bundle.getString(KEY_APP_ID, "")
                    // valueOf throws on an unknown name, and the enclosing Try turns that into a
                    // Failure.
                    val option = PrivacyOption.valueOf(bundle.getString(KEY_OPTION, ""))
                    val time = bundle.getLong(KEY_TIME, 0)
                    ShopperPrivacyRequest(shopper, appId, option, time)
                }
            }
        }
    }
}
