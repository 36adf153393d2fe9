/*
 * Posts an event to the "event" endpoint as gzipped JSON and returns the parsed ApiResponse or a
 * Failure.
 */
package com.zalbeto.android.core.api

import com.zalbeto.android.core.model.ApiResponse
import com.zalbeto.android.core.model.Event
import arrow.core.Try
import com.google.gson.Gson

internal class EventApiEndpoints(private val client: ApiClient) {

    fun sendEvent(event: Event): Try<ApiResponse> =
            client.post(event.let { Gson().toJsonTree(it) },
                    "event",
                    ApiResponse::class.java)
}
