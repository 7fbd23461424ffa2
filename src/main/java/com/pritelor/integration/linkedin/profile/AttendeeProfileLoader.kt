/*
 * Fetches the configured profile fields and maps the person into attendee extension entries.
 * Wrapping in defer reads the field list at subscription time, not when load() is called.
 */
package com.pritelor.integration.linkedin.profile

import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.api.ProfileFetcher
import io.reactivex.Single

open class AttendeeProfileLoader(
        private val config: LinkedInConfig,
        private val linkedInService: ProfileFetcher
) {
    open fun load(): Single<Map<String, String>> {
        return Single.defer { Single.just(config.getProfileFields()) }
                .flatMap { fields -> linkedInService.getProfileFields(fields) }
                .map { it.asAttendeeExtensions() }
    }
}
