/*
 * Detail screens expose their Navigation; callers must handle a null return.
 */
package com.xomodigital.azimov.common

import com.xomodigital.azimov.navigation.Navigation

/** A screen showing one route's details; null navigation when it was opened without a route. */
interface DetailView {
    fun navigation(): Navigation?
}
