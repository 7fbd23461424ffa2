package com.xomodigital.azimov.model

/** An object of the event data, e.g. type "attendee" with its id. */
data class DataObject(val type: String, val id: String)
