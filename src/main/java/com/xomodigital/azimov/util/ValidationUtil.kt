/*
 * An id is valid when it is non-null and has a non-whitespace character.
 */
package com.xomodigital.azimov.util

object ValidationUtil {
    @JvmStatic
    fun isValidId(id: String?) = !id.isNullOrBlank()
}
