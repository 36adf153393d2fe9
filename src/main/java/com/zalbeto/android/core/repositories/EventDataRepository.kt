/*
 * Holds the queries shared by per-entity event tables. Each subclass supplies its entity class and
 * a Long time attribute, and the ordering and pruning queries sort or cut by that attribute. Every
 * call runs through one KotlinEntityDataStore built from the database configuration.
 */
package com.zalbeto.android.core.repositories

import io.requery.meta.AttributeDelegate
import io.requery.query.Condition
import io.requery.sql.KotlinEntityDataStore

import kotlin.reflect.KClass

abstract class EventDataRepository<E: Any>(db: CoreDatabase,
                                           private val entityClass: KClass<E>,
                                           private val timeAttribute: AttributeDelegate<E, Long>) {

    protected val dataStore: KotlinEntityDataStore<E> = KotlinEntityDataStore(db.configuration)

    /**
     * Returns the generated key of the inserted row, typed as keyClass.
     */
    fun <K: Any> save(event: E, keyClass: KClass<K>): K = dataStore { insert(event, keyClass) }

    fun saveAll(events: List<E>): Int = dataStore { insert(events).count() }

    /**
     * Newest first, and findOldest is the same query in ascending order.
     */
    fun findNewest(limit: Int): List<E> = dataStore {
        select(entityClass).orderBy(timeAttribute.desc()).limit(limit).get().toList()
    }

    fun findNewestWithFilter(limit: Int, condition: Condition<*, *>): List<E> = dataStore {
        select(entityClass)
            .where(condition)
            .orderBy(timeAttribute.desc())
            .limit(limit)
            .get()
            .toList()
    }

    fun findOldest(limit: Int): List<E> = dataStore {
        select(entityClass).orderBy(timeAttribute.asc()).limit(limit).get().toList()
    }

    /**
     * The cut is inclusive, so a row whose time equals last is deleted too, and the count removed
     * is returned.
     */
    fun deleteOlderThan(last: Long): Int = dataStore {
        delete(entityClass).where(timeAttribute.lte(last)).get().value()
    }

    /**
     * Clears only this entity's table and returns how many rows were deleted.
     */
    fun deleteAll(): Int = dataStore { delete(entityClass).get().value() }

}
