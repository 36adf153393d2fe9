/*
 * Posts a shopper privacy request, serialized by Gson, to the "privacy" endpoint and returns the
 * parsed ApiResponse or a Failure from the client.
 */
package com.zalbeto.android.core.api

import com.zalbeto.android.core.model.ApiResponse
import com.zalbeto.android.core.model.ShopperPrivacyRequest
import arrow.core.Try
import com.google.gson.Gson

internal class ShopperPrivacyEndpoints(private val client: ApiClient) {

    fun sendPrivacyRequest(privacyRequest: ShopperPrivacyRequest): Try<ApiResponse> =
            client.post(privacyRequest.let { Gson().toJsonTree(it) },
                    "privacy",
                    ApiResponse::class.java)
}
