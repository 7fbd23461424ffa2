/*
 * Holds the fields for sharing a link: the author, the commentary text, the media title,
 * description and URL, and a visibility choice. Every setter is private and no constructor takes
 * values, so code outside the class can only read these properties. Equality and the hash cover
 * all six fields, and null counts as a value of its own.
 */
package com.pritelor.integration.linkedin.model

/**
 * A model to share URL with
 */
class ShareUrl {
    var author: String? = null
        private set
    var shareCommentary: String? = null
        private set
    var mediaTitle: String? = null
        private set
    var mediaDescription: String? = null
        private set
    var mediaUrl: String? = null
        private set
    var visibility: Visibility? = null
        private set

    /**
     * Visibility has two choices. A null visibility is distinct from both and adds 0 to the hash.
     */
    enum class Visibility {
        PUBLIC,
        CONNECTIONS
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareUrl) return false

        if (author != other.author) return false
        if (shareCommentary != other.shareCommentary) return false
        if (mediaTitle != other.mediaTitle) return false
        if (mediaDescription != other.mediaDescription) return false
        if (mediaUrl != other.mediaUrl) return false
        if (visibility != other.visibility) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the multiplier 31, so swapping two field values
     * usually changes the hash.
     */
    override fun hashCode(): Int {
        var result = author?.hashCode() ?: 0
        result = 31 * result + (shareCommentary?.hashCode() ?: 0)
        result = 31 * result + (mediaTitle?.hashCode() ?: 0)
        result = 31 * result + (mediaDescription?.hashCode() ?: 0)
        result = 31 * result + (mediaUrl?.hashCode() ?: 0)
        result = 31 * result + (visibility?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShareUrl(author=$author, shareCommentary=$shareCommentary, mediaTitle=$mediaTitle, mediaDescription=$mediaDescription, mediaUrl=$mediaUrl, visibility=$visibility)"
    }

}
