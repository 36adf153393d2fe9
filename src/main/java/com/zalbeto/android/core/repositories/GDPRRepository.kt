/*
 * Stores GDPR question responses through the shared event-data repository, passing DATE_TIME to
 * the base class, and adds two queries: reading the newest response and setting one row's synced
 * flag.
 */
package com.zalbeto.android.core.repositories

import com.zalbeto.android.core.extensions.firstOption
import com.zalbeto.android.core.model.GDPRQuestionResponse
import com.zalbeto.android.core.model.GDPRQuestionResponseType
import arrow.core.Option
import io.requery.kotlin.desc
import io.requery.kotlin.eq
import io.requery.kotlin.findAttribute

internal class GDPRRepository(
        db: CoreDatabase
) : EventDataRepository<GDPRQuestionResponse>(
        db,
        GDPRQuestionResponse::class,
        GDPRQuestionResponseType.DATE_TIME
) {
    /**
     * Newest response is the one with the highest id: rows are sorted descending and cut to one,
     * so an empty table gives None.
     */
    fun findCurrent(): Option<GDPRQuestionResponse> =
            dataStore { select(GDPRQuestionResponse::class)
                    .orderBy(GDPRQuestionResponse::id.desc())
                    .limit(1)
                    .get()
                    .toList() }.firstOption()

    /**
     * Returns the number of rows updated, which is 0 when no response has this id.
     */
    fun updateSynchronized(id: Long, synchronized: Boolean): Int =
            dataStore {  update(GDPRQuestionResponse::class)
                    .set(findAttribute(GDPRQuestionResponse::synced), synchronized)
                    .where(GDPRQuestionResponseType.ID.eq(id))
                    .get().value() }
}
