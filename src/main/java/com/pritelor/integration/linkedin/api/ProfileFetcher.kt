/*
 * Fetches a Person as a Single, either with a given access token or limited to chosen field names.
 */
package com.pritelor.integration.linkedin.api

import com.pritelor.integration.linkedin.model.Person
import io.reactivex.Single

interface ProfileFetcher {
    fun getProfile(accessToken: String): Single<Person>
    fun getProfileFields(fields: List<String>?): Single<Person>
}
