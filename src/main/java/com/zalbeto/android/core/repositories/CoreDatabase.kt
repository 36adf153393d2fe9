/*
 * Describes the requery SQLite source for the default model under a fixed name and schema version.
 * Because the constructor is private, instances come only through the companion's
 * SynchronizedLazyBuilder from a Context.
 */
package com.zalbeto.android.core.repositories

import android.content.Context

import com.zalbeto.android.core.model.Models
import com.zalbeto.android.core.services.SynchronizedLazyBuilder
import io.requery.android.sqlite.DatabaseSource

class CoreDatabase private constructor(ctx: Context): DatabaseSource(ctx,
                                                                     Models.DEFAULT,
                                                                     NAME,
                                                                     CURRENT_VERSION) {

    companion object: SynchronizedLazyBuilder<CoreDatabase, Context>(::CoreDatabase) {
        /**
         * Raising this number is what makes DatabaseSource upgrade existing databases.
         */
        private val CURRENT_VERSION = 2
        private val NAME = "zalbeto_core"
    }

}
