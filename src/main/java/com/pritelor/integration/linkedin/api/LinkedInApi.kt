/*
 * Retrofit interface with two GET calls resolved against the base URL, each returned as an RxJava
 * Single: the member profile with an optional projection, and the email query.
 */
package com.pritelor.integration.linkedin.api

import com.pritelor.integration.linkedin.model.Person
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface LinkedInApi {

    /**
     * GET /v2/me
     */
    @GET("v2/me")
    fun getProfile(@Query("projection") fields: String?): Single<Person>

    @GET("v2/emailAddress")
    fun getEmail(@Query("q") queryType: String = "members", @Query("projection") fields: String = "(elements*(handle~))"): Single<JsonObject>
}
