/*
 * Kinds of beacon visit: arrival, departure, or dwell at a place.
 */
package com.pritelor.beacon

enum class VisitType {
    ARRIVAL, DEPARTURE, DWELL
}
