/*
 * Instances are compared by identity, not by name; LINKEDIN is the one shared instance.
 */
package com.xomodigital.azimov.services

/** Where a share or import comes from; services tell sources apart by [toString]. */
class ShareSource(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField
        val LINKEDIN = ShareSource("linkedin")
    }
}
