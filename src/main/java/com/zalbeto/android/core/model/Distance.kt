/*
 * Treats any Number as a distance in meters, returning its Double value unchanged.
 */
package com.zalbeto.android.core.model

val Number.meters : Double
    get()= this.toDouble()
