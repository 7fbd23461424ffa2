/*
 * Requests just the two picture fields from the profile service and maps the returned person into
 * attendee extension entries, the same mapping used for full profiles.
 */
package com.pritelor.integration.linkedin.profile

import com.pritelor.integration.linkedin.api.ProfileFetcher
import io.reactivex.Single

open class PictureProfileLoader(
        private val linkedInService: ProfileFetcher
) {

    private val pictureFields = listOf("picture-url", "picture-urls::(original)")

    open fun load(): Single<Map<String, String>> {
        return linkedInService.getProfileFields(pictureFields)
                .map {
                    it.asAttendeeExtensions()
                }
    }
}
