/*
 * Keys the MAC with the UTF-8 bytes of the secret and hashes the UTF-8 bytes of the data.
 */
package com.xomodigital.azimov.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object MathUtil {
    /** Lowercase hex of the MAC of [data] keyed by [secret], e.g. algorithm "HmacSHA256". */
    @JvmStatic
    fun hmac(secret: String, data: String, algorithm: String): String {
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(secret.toByteArray(), algorithm))
        // Each byte becomes two hex digits, so -1 prints as "ff" and HmacSHA256 gives 64
        // characters.
        return mac.doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
