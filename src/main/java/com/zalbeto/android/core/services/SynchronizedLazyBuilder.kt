/*
 * Caches a single instance built from the first caller's parameter, and ignores later parameters
 * until clearInstance resets it.
 */
package com.zalbeto.android.core.services

abstract class SynchronizedLazyBuilder<A, in P>(private val buildInstance: (P) -> A) {
    /**
     * Volatile lets the unlocked first read see a fully assigned instance.
     */
    @Volatile
    private var instance: A? = null

    // Double-checked locking: builds the instance once on first access.
    fun getInstance(parameter: P): A =
        instance ?: synchronized(this) {
            instance
                ?: buildInstance(parameter).also { newInstance ->
                    instance = newInstance
                }
        }

    internal fun clearInstance() {
        synchronized(this) {
            instance = null
        }
    }
}
