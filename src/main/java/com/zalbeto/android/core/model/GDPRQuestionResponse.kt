/*
 * Requery entity in the gdpr table holding a privacy choice indexed by an ad id hash, with a
 * nullable synced flag.
 */
package com.zalbeto.android.core.model

import io.requery.Entity
import io.requery.Generated
import io.requery.Index
import io.requery.Key
import io.requery.Table

@Entity
@Table(name = "gdpr")
data class GDPRQuestionResponse(
    @get:Key
    @get:Generated
    val id: Long = AUTOINC,
    @get:Index("gdpr_ad_id_idx")
    val adIdHash: Long,
    val dateTime: Long,
    val privacyOption: PrivacyOption,
    val synced: Boolean?
) {

    companion object {
        /**
         * Default id before insert, marking the generated key as not yet assigned.
         */
        const val AUTOINC = -1L
    }
}
