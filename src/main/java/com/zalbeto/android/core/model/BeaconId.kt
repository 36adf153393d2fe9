/*
 * Declares an empty sealed base type for beacon identifiers.
 */
package com.zalbeto.android.core.model

sealed class BeaconId {

}
