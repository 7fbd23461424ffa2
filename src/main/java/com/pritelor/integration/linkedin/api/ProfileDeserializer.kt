/*
 * Converts a profile JSON object into a Person: it reads the id, picks one localized first and
 * last name using the preferred locale, and reduces the profile picture's display image elements
 * to a list of identifiers. Each element becomes a DigitalMediaAsset, and only public, square
 * assets are kept. These are sorted widest first by DisplaySizeComparator, and the last, narrowest
 * one becomes pictureUrl. A missing picture object gives null pictures rather than an error, while
 * a missing id fails the whole parse.
 */
package com.pritelor.integration.linkedin.api

import com.pritelor.integration.linkedin.model.LinkedInList
import com.pritelor.integration.linkedin.model.Person
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class ProfileDeserializer : JsonDeserializer<Person> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Person {
        val profile = json.asJsonObject

        // Read the id and the first and last names
        val personId = profile["id"].asString
        val firstName = parseLocalizedName(profile, "firstName")
        val lastName = parseLocalizedName(profile, "lastName")

        // Separate pictureUrl and pictureUrls::(original)
        val profilePicture = profile.getAsJsonObject("profilePicture")
        val pictureUrls = parseProfilePictures(profilePicture)
        // pictureUrls is sorted widest first, so this is the narrowest public square picture, or
        // null when there is none.
        val pictureUrl = pictureUrls?.lastOrNull()

        return Person(
            id = personId,
            firstName = firstName,
            lastName = lastName,
            pictureUrl = pictureUrl,
            pictureUrls = LinkedInList(pictureUrls))
    }

    private fun parseProfilePictures(profilePicture: JsonObject?): List<String>? {
        // A missing profilePicture, displayImage~ or elements object yields null, so the Person
        // gets a null pictureUrl.
        if (profilePicture == null) return null

        val displayImage = profilePicture.getAsJsonObject("displayImage~") ?: return null
        val elements = displayImage.getAsJsonArray("elements") ?: return null

        // Example: public square assets of widths 100, 400 and 200 come out as identifiers in the
        // order 400, 200, 100; a 200×100 asset, or one with any other authorization, is dropped.
        return elements.map { it.asJsonObject }
            .mapNotNull { parseMediaAsset(it) }
            .filter { it.authorization == "PUBLIC" }
            .filter { it.width == it.height }
            .sortedWith( DisplaySizeComparator )
            .map { it.identifier }
    }

    /**
     * Returns null when the name key is absent; otherwise returns the value for the exact
     * preferred locale code, or else a language match, or else the first localized entry.
     */
    private fun parseLocalizedName(profile: JsonObject, key: String): String? {
        val nameField = profile.getAsJsonObject(key) ?: return null

        val localized = nameField.getAsJsonObject("localized")
        val preferredLocale = nameField.getAsJsonObject("preferredLocale")

        val localizedKeys = localized.keySet()
        // Gson's JsonObject keeps insertion order, so the fallback is the first locale in the
        // response; an empty localized object throws here.
        val defaultKey = localizedKeys.first()

        if(preferredLocale == null) {
            return localized[defaultKey]?.asString
        }

        // Get the preferred locale
        val country = preferredLocale.get("country")?.asString
        val language = preferredLocale["language"].asString
        // Example: language "en" with country "US" gives "en_US"; with no country, the code is
        // just "en".
        val languageCode = if(country != null) "${language}_$country" else language

        // Get the localized value, or the value of the best key matching the language, or the default
        val preferredLocalizedValue = localized.get(languageCode )?.asString ?: run {
            val languageMatches = localizedKeys.filter { it.startsWith(language) }
            val languageMatchesPreferredLocale = languageMatches.filter { it.contains(languageCode) }

            val matchedKey = when {
                languageMatchesPreferredLocale.isNotEmpty() -> languageMatchesPreferredLocale.firstOrNull()
                else -> languageMatches.firstOrNull()
            } ?: defaultKey
            localized[matchedKey]?.asString
        }

        return preferredLocalizedValue
    }

    /**
     * Only the first identifier is used. An element lacking data, identifiers or that identifier
     * is skipped by mapNotNull. An empty identifiers array, or a missing authorizationMethod,
     * StillImage artifact or size field, throws instead.
     */
    private fun parseMediaAsset(element: JsonObject): DigitalMediaAsset? {
        // Return if there is no "data" or "identifiers"
        val data = element.getAsJsonObject("data") ?: return null
        val identifiers = element.getAsJsonArray("identifiers") ?: return null

        // Return if there is no identifier
        val identifier = identifiers.first().asJsonObject["identifier"]?.asString ?: return null

        // Collect minimal information
        val authorization = element["authorizationMethod"].asString
        val artifact = data.getAsJsonObject("com.linkedin.digitalmedia.mediaartifact.StillImage")
        val mediaType = artifact["mediaType"].asString
        val displaySize = artifact.getAsJsonObject("displaySize")
        val width = displaySize["width"].asInt
        val height = displaySize["height"].asInt

        // Return the asset
        return DigitalMediaAsset(identifier, authorization, mediaType, width, height)
    }

    private data class DigitalMediaAsset(val identifier: String, val authorization: String, val mediaType: String, val width: Int, val height: Int)

    /**
     * Comparator that orders media assets by descending width, largest first.
     */
    private object DisplaySizeComparator : Comparator<DigitalMediaAsset> {
        override fun compare(first: DigitalMediaAsset, second: DigitalMediaAsset): Int {
            // Arguments are swapped so larger widths sort first; equal widths compare as 0, and
            // the stable sort keeps them in input order.
            return compareValues(second.width, first.width)
        }
    }
}
