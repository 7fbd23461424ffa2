/*
 * Models a profile that Gson reads by the keys in the @SerializedName annotations. Only id is
 * required; every other field is optional, and lists arrive wrapped in LinkedInList. The nested
 * Position, Location and Skill classes expose read-only properties, because their setters are
 * private. Each nested class defines equals and hashCode over all of its fields, and LinkedInList
 * compares its wrapped list, so the generated equality of Person compares whole profiles by value,
 * nested objects included.
 */
package com.pritelor.integration.linkedin.model

import com.google.gson.annotations.SerializedName

/**
 * A LinkedIn person profile, deserialized with Gson
 */
data class Person(@SerializedName("id") val id: String,
                  @SerializedName("emailAddress")val emailAddress: String? = null,
                  @SerializedName("firstName") val firstName: String? = null,
                  @SerializedName("lastName") val lastName: String? = null,
                  @SerializedName("location") val location: Location? = null,
                  @SerializedName("pictureUrl") val pictureUrl: String? = null,
                  @SerializedName("pictureUrls") val pictureUrls: LinkedInList<String>? = null,
                  @SerializedName("positions") val positions: LinkedInList<Position>? = null,
                  @SerializedName("publicProfileUrl") val publicProfileUrl: String? = null,
                  @SerializedName("skills") val skills: LinkedInList<Skill>? = null,
                  @SerializedName("summary") val summary: String? = null) {

    /**
     * One job entry. Two positions are equal when both company and title match, and two null
     * fields count as matching.
     */
    class Position {

        /**
         * Because the setter is private, code outside this class can only read the property; Gson
         * fills the backing field through reflection.
         */
        @SerializedName("company") var company: Company? = null
            private set
        @SerializedName("title") var title: String? = null
            private set


        /**
         * A company is compared and hashed by its name alone, so two companies with the same name
         * are equal.
         */
        class Company {

            @SerializedName("name") var name: String? = null
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Company) return false

                if (name != other.name) return false

                return true
            }

            override fun hashCode(): Int = name?.hashCode() ?: 0

            override fun toString(): String {
                return "Company(name=$name)"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Position) return false

            if (company != other.company) return false
            if (title != other.title) return false

            return true
        }

        /**
         * Combines the field hashes with the usual multiplier of 31. For example, a null company
         * gives 0, and the result is then 31 * 0 plus the hash of the title, or plain 0 when the
         * title is also null.
         */
        override fun hashCode(): Int {
            var result = company?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Position(company=$company, title=$title)"
        }


    }

    /**
     * A location is compared by name only, and a null name hashes to 0.
     */
    class Location {
        @SerializedName("name") var name: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Location) return false

            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int = name?.hashCode() ?: 0

        override fun toString(): String  = "Location(name=$name)"
    }

    /**
     * The label is not held directly; it sits one object deeper, in a SkillLabel read from the
     * "skill" key.
     */
    class Skill {
        /**
         * The id can only be set by Gson yet is still part of equality. Skills with the same label but different
         * ids differ, and an absent id stays 0.
         */
        @SerializedName("id") var id: Int = 0
            private set
        @SerializedName("skill") var skill: SkillLabel? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Skill) return false

            if (id != other.id) return false
            if (skill != other.skill) return false

            return true
        }

        /**
         * The hash starts from the numeric id itself. For example, id 5 with a null label gives 31
         * * 5 + 0 = 155.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + (skill?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Skill(id=$id, skill=$skill)"
        }

        /**
         * Holds the skill's display name. Equality compares only that name.
         */
        class SkillLabel {
            @SerializedName("name") var name: String? = null
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SkillLabel) return false

                if (name != other.name) return false

                return true
            }

            override fun hashCode(): Int = name?.hashCode() ?: 0

            override fun toString(): String = "SkillLabel(name=$name)"
        }
    }
}
