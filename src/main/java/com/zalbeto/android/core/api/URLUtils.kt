package com.zalbeto.android.core.api

import java.net.URLEncoder
import java.nio.charset.Charset

internal object URLUtils {
    /**
     * URLEncoder uses form encoding, which turns a space into "+"; a path takes "%20" instead, so
     * "a b" is encoded as "a%20b". A "+" in the segment itself is already encoded as "%2B".
     */
    fun encodePathSegment(segment: String,
                          charset: Charset = Charset.forName("UTF-8")): String =
            URLEncoder.encode(segment, charset.name()).replace("+", "%20")
}
