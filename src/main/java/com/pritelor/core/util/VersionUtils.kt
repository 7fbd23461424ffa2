/*
 * isAtLeast is inclusive: isAtLeast(18, 18) is true.
 */
package com.pritelor.core.util

object VersionUtils {

    fun isAtLeast(version: Int, minimum: Int): Boolean = version >= minimum
}
