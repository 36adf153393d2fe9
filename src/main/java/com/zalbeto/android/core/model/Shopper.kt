/*
 * Holds a shopper's adId and limitTracking flag, writes both to a PersistableBundleCompat under
 * two keys that fromPersistableBundle reads back, and derives a 64-bit hash of the adId text
 * through hash64A with a fixed seed; provider is not stored in the bundle.
 */
package com.zalbeto.android.core.model

import arrow.core.Try
import com.evernote.android.job.util.support.PersistableBundleCompat
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

data class Shopper(val adId: UUID, val limitTracking: Boolean = false) {
    val provider: String = "AAID"

    /**
     * Hashes the UTF-8 bytes of the UUID's string form, so equal ids always give equal hashes.
     */
    fun adIdHash(): Long = Shopper.hash(adId.toString())

    /**
     * @return PersistableBundle persisted data of this shopper instance.
     */
    fun toPersistableBundle(): PersistableBundleCompat {

        val bundle = PersistableBundleCompat()
        bundle.putString(KEY_AD_ID, adId.toString())
        bundle.putBoolean(KEY_LIMIT_TRACKING, limitTracking)
        return bundle
    }

    companion object {
        private const val KEY_AD_ID = "adId"
        private const val KEY_LIMIT_TRACKING = "limitTracking"

        fun hash(key: String): Long {
            return hash(key.toByteArray())
        }

        private fun hash(key: ByteArray): Long {
            return hash64A(key, 0x1234ABCD)
        }

        private fun hash64A(data: ByteArray, seed: Int): Long {
            return hash64A(ByteBuffer.wrap(data), seed)
        }

        /**
         * Reads the buffer as 8-byte little-endian words, mixing each into h by multiply,
         * shift-xor and multiply; the caller's byte order is restored, but the position stays past
         * the last byte.
         */
        private fun hash64A(buf: ByteBuffer, seed: Int): Long {
            val m = -0x395b586ca42e166bL
            val r = 47

            var h = (seed and 0xffffffff.toInt()).toLong() xor (buf.remaining() * m)

            val byteOrder = buf.order()
            buf.order(ByteOrder.LITTLE_ENDIAN)
            while (buf.remaining() >= 8) {
                var k = buf.long

                k *= m
                k = k xor (k ushr r)
                k *= m

                h = h xor k
                h *= m
            }
            // A 36-byte UUID string gives four full words, then its last four bytes are
            // zero-padded into one more word.
            if (buf.remaining() > 0) {
                val finish = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                finish.put(buf).rewind()
                h = h xor finish.long
                h *= m
            }

            h = h xor (h ushr r)
            h *= m
            h = h xor (h ushr r)

            buf.order(byteOrder)
            return h
        }

        fun fromPersistableBundle(bundle: PersistableBundleCompat): Try<Shopper> {
            return try {
                // Any throwable, such as from a malformed adId, becomes Try.Failure.
                val adId = UUID.fromString(bundle.getString(KEY_AD_ID, ""))
                val limitTracking = bundle.getBoolean(KEY_LIMIT_TRACKING, false)
                Try.Success(Shopper(adId, limitTracking))
            } catch(ex: Throwable) {
                Try.Failure(ex)
            }
        }
    }
}
