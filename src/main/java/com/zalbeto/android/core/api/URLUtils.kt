package com.zalbeto.android.core.api

import java.net.URLEncoder
import java.nio.charset.Charset

internal object URLUtils {
    /**
     * URLEncoder uses form encoding, so a space becomes "+" and not "%20"; for example "a b" is
     * encoded as "a+b".
     */
    fun encodePathSegment(segment: String,
                          charset: Charset = Charset.forName("UTF-8")): String =
            URLEncoder.encode(segment, charset.name())
}
