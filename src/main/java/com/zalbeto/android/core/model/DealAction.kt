/*
 * Requery entity in the deal_actions table, recording one action on a deal and when it started;
 * actionId is indexed.
 */
package com.zalbeto.android.core.model

import io.requery.Entity
import io.requery.Index
import io.requery.Table
import java.util.UUID

@Entity
@Table(name = "deal_actions")
data class DealAction(
        val dealId: UUID,

        @get:Index("deal_action_id_idx")
        val actionId: UUID,
        val startedAt: Long,
        val action: DealActionEnum
) {

    companion object {
        /**
         * Random UUID, so callers need no shared counter to make ids.
         */
        fun generateActionId(): UUID {
            return UUID.randomUUID()
        }
    }
}
