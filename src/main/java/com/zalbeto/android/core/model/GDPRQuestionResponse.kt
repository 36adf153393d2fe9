package com.zalbeto.android.core.model

import com.zalbeto.shadow.io.requery.Entity
import com.zalbeto.shadow.io.requery.Generated
import com.zalbeto.shadow.io.requery.Index
import com.zalbeto.shadow.io.requery.Key
import com.zalbeto.shadow.io.requery.Table

/**
 * Stored privacy choice, keyed by a hash of the ad id; synced is nullable.
 */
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
         * Placeholder id for rows not yet inserted; the generated key replaces it.
         */
        const val AUTOINC = -1L
    }
}
