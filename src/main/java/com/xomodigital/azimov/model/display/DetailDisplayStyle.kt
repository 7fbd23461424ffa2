/*
 * A value type naming a detail display style; equality compares the names.
 */
package com.xomodigital.azimov.model.display

data class DetailDisplayStyle(val name: String)
