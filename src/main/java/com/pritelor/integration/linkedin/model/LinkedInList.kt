package com.pritelor.integration.linkedin.model

import com.google.gson.annotations.SerializedName

/**
 * A data container class that wraps a list
 */
class LinkedInList<T>(@SerializedName("values") private val values: List<T>? = null)
    : Iterable<T>{

    /**
     * Returns an iterator over the elements of this object (if any).
     */
    override fun iterator(): Iterator<T> =
            values?.iterator() ?: emptyList<T>().iterator()

    /**
     * Equality and hash follow the wrapped list only. A null list equals another null list, but
     * not an empty one (hash 0 against 1).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkedInList<*>) return false

        if (values != other.values) return false

        return true
    }

    override fun hashCode(): Int = values?.hashCode() ?: 0

    override fun toString(): String = "LinkedInList(values=$values)"
}
