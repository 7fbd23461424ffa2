/*
 * Converts a person into a flat map of attendee extension keys, adding an entry only for values
 * that are present, so absent fields produce no key. Only the first position and first picture URL
 * are used, and skills are serialized into a JSON array string.
 */
package com.pritelor.integration.linkedin.profile

import com.pritelor.integration.linkedin.model.LinkedInList
import com.pritelor.integration.linkedin.model.Person
import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Person.asAttendeeExtensions(): Map<String, String> {
    val result = mutableMapOf<String, String>()

    firstName?.apply { result["first_name"] = this }

    lastName?.apply { result["last_name"] = this }

    positions?.firstOrNull()?.apply {
        company?.name?.apply { result["company"] = this }
        title?.apply { result["job"] = this }
    }

    pictureUrl?.apply { result["picture_url"] = this }

    pictureUrls?.firstOrNull()?.apply { result["picture_big_url"] = this }

    summary?.apply { result["bio"] = this }

    publicProfileUrl?.apply { result["linkedin"] = this }

    location?.name?.apply { result["address"] = this }

    emailAddress?.apply { result["email"] = this }

    // An empty skills list still yields the string "[]" rather than no key.
    skills?.tagsToJson()?.apply { result["external_tags"] = this }

    return result
}

/**
 * Each skill id fills both original_id and tag; for example, a skill with id X gives
 * [{"original_id":"X","tag":"X"}].
 */
private fun LinkedInList<Person.Skill>.tagsToJson() =
        asSequence()
                .map {
                    val id = it.id
                    JsonObject()
                            .apply {
                                addProperty("original_id", id)
                                addProperty("tag", id)
                            }
                }
                .fold(JsonArray()) { json, elem ->
                    json.add(elem)
                    json
                }
                .toString()
