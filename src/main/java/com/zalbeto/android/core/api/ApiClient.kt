/*
 * Blocking HTTP client for the configured server, built on Fuel. Every request goes through
 * configureForZalbeto, which adds the API key, a fresh correlation id and a JSON content type, and
 * applies the timeout. POST bodies are gzipped first. Results fold into an Arrow Try: Gson parses
 * the body into the requested class, or getJson returns the raw JSON, while Fuel errors are logged
 * and become Failures.
 */
package com.zalbeto.android.core.api

import com.zalbeto.android.core.model.ZalbetoConfiguration
import com.zalbeto.android.core.services.ZalbetoLogger
import arrow.core.Try
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.json.FuelJson as Json
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.google.gson.Gson
import com.google.gson.JsonElement

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.UUID
import java.util.zip.GZIPOutputStream

internal class ApiClient(private val config: ZalbetoConfiguration, private val logger: ZalbetoLogger) {
    private val baseUrl = config.serverOverrideAddress().removeSuffix("/")

    /**
     * A new UUID is made on each call, so every request carries its own correlation id, which post
     * and get log. The configured duration is used for both the connect and the read timeout, in
     * milliseconds.
     */
    private fun configureForZalbeto(request: Request): Request {
        return request
                .header(
                        API_KEY_HEADER to config.apiKey(),
                        CID_HEADER to UUID.randomUUID(),
                        CONTENT_TYPE_HEADER to "application/json; charset=${DEFAULT_CHARSET.name().toLowerCase()}")
                .timeout(config.apiConnectionTimeout().inMilliseconds.longValue.toInt())
                .timeoutRead(config.apiConnectionTimeout().inMilliseconds.longValue.toInt())
    }

    // Gzips the body and marks the request as gzip-encoded
    private fun compressedBody(request: Request, body: String, charset: Charset): Request =
            ByteArrayOutputStream(body.length).use {
                // The gzip stream must be closed before the buffer is read, because closing writes
                // the remaining compressed data and the trailer.
                val gzipStream = GZIPOutputStream(it)
                gzipStream.write(body.toByteArray(charset))
                gzipStream.close()

                request.header("Content-Encoding" to "gzip")
                        .body(it.toByteArray())
            }

    /**
     * A 404 is logged only at debug level; any other failure is logged as an error with its
     * exception. Both paths return a Failure that holds the FuelError.
     */
    private fun handleError(error: FuelError): Try<Nothing> {
        return when (error.response.statusCode) {
            NOT_FOUND -> {
                logger.d(TAG, "Server had nothing to say to me ;(")
            }
            else -> {
                logger.e(TAG, "Error: ${error.message}", error.exception)
            }
        }.let {
            Try.Failure(error)
        }
    }

    /**
     * Returns a function so it can serve as the success branch of fold; a body Gson cannot parse
     * becomes a Failure instead of throwing.
     */
    private fun <A> handleSuccess(response: Response, clazz: Class<A>): (String) -> Try<A> = { msg ->
        logSuccess(msg, response)
        Try { Gson().fromJson(msg, clazz) }
    }

    private fun logSuccess(msg: String, response: Response) {
        logger.d(TAG, "Success: $msg\n$response")
    }

    fun url(endpoint: String) =
            "$baseUrl/$endpoint"

    fun <A> post(json: JsonElement, endpoint: String, clazz: Class<A>): Try<A> {
        val url = url(endpoint)
        // Calling responseString without a handler blocks this thread until a response arrives or
        // the request times out.
        val (request, response, result) = url.httpPost()
                .let { compressedBody(it, json.toString(), DEFAULT_CHARSET) }
                .let { configureForZalbeto(it) }
                .responseString()

        logger.d(TAG, "POST: $url: $json")
        logger.d(TAG, "CID: ${request.headers[CID_HEADER]}")

        return result.fold(handleSuccess(response, clazz), this::handleError)
    }

    fun <A> get(endpoint: String, clazz: Class<A>, params: List<Pair<String, Any?>> = emptyList()): Try<A> {
        val url = url(endpoint)

        val (request, response, result) = url.httpGet(params)
                .let { configureForZalbeto(it) }
                .responseString()

        logger.d(TAG, "GET: $url")
        logger.d(TAG, "CID: ${request.headers[CID_HEADER]}")

        return result.fold(handleSuccess(response, clazz), this::handleError)
    }

    fun getJson(endpoint: String, params: List<Pair<String, Any?>> = emptyList()): Try<Json> {
        val url = url(endpoint)

        val (request, response, result) = url.httpGet(params)
                .let { configureForZalbeto(it) }
                .responseJson()

        logger.d(TAG, "GET: $url")
        logger.d(TAG, "CID: ${request.headers[CID_HEADER]}")

        // Fuel has already parsed the JSON, so this success branch always gives a Success.
        return result.fold({
            logSuccess(it.toString(), response)
            Try { it }
        }, this::handleError)
    }

    companion object {
        private const val TAG = "ApiClient"
        private val DEFAULT_CHARSET = Charsets.UTF_8
        private const val CID_HEADER = "X-Correlation-Id"
        private const val API_KEY_HEADER = "X-Api-Key"
        private const val CONTENT_TYPE_HEADER = "Content-Type"
        private const val NOT_FOUND = 404
    }
}
