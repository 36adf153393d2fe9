/*
 * Event repository for deal actions that orders and prunes rows by STARTED_AT through the shared
 * EventDataRepository queries.
 */
package com.zalbeto.android.core.repositories

import com.zalbeto.android.core.model.DealAction
import com.zalbeto.android.core.model.DealActionType

class DealActionRepository(db: CoreDatabase): EventDataRepository<DealAction>(db,
                                                                              DealAction::class,
                                                                              DealActionType.STARTED_AT)
