/*
 * Carries an error code and message, with an optional, nullable field list.
 */
package com.zalbeto.android.core.model

data class ResponseError(
        val code: String,
        val message: String,
        val field: List<String>?)
