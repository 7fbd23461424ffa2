/*
 * Builds a Retrofit LinkedInApi client on an OkHttp client that adds a token authenticator, an
 * interceptor attaching the stored account's access token, and a retry interceptor tied to the
 * login manager. Gson is set to use ProfileDeserializer for Person and ShareContentSerializer for
 * ShareUrl. getProfile skips the stored account: it sends only the given token and zips the
 * profile and email calls into one Person. getProfileFields uses the authenticated client and
 * turns field names into a projection.
 */
package com.pritelor.integration.linkedin.api

import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.LoginManager
import com.pritelor.integration.linkedin.api.auth.AccessTokenInterceptor
import com.pritelor.integration.linkedin.api.auth.RetryAuthInterceptor
import com.pritelor.integration.linkedin.api.auth.TokenAuthenticator
import com.pritelor.integration.linkedin.model.Person
import com.pritelor.integration.linkedin.model.ShareUrl
import com.github.scribejava.core.oauth.OAuth20Service
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.zipWith
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ProfileService(config: LinkedInConfig, oAuth20Service: OAuth20Service, loginManager: LoginManager, private val accountManager: LinkedInAccountStore, private val okHttpClient: OkHttpClient = OkHttpClient(), baseUrl: String = "https://api.linkedin.com/") : ProfileFetcher {

    /**
     * The token lambda reads the stored account on each request, so a newly saved account is used
     * without rebuilding the client.
     */
    private val httpClient: OkHttpClient = okHttpClient.newBuilder()
        .authenticator(TokenAuthenticator(oAuth20Service, accountManager))
        .addInterceptor(AccessTokenInterceptor { accountManager.loadAccount()?.accessToken })
        .addInterceptor(RetryAuthInterceptor(config, accountManager, loginManager))
        .build()

    private val gson: GsonBuilder = GsonBuilder()
        .registerTypeAdapter(Person::class.java, ProfileDeserializer())
        .registerTypeAdapter(ShareUrl::class.java, ShareContentSerializer())

    private val retrofit: Retrofit = Retrofit.Builder()
        .client(httpClient)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson.create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    override fun getProfile(accessToken: String): Single<Person> {
        // Built from okHttpClient rather than httpClient, so this call has no authenticator or
        // retry interceptor and sends only the token argument.
        val client = okHttpClient.newBuilder()
            .addInterceptor(AccessTokenInterceptor { accessToken })
            .build()
        val api = retrofit.newBuilder()
            .client(client)
            .build()
            .create(LinkedInApi::class.java)
        
        // Combined API request
        val personCall = api.getProfile("(id,firstName,lastName,profilePicture(displayImage~:playableStreams))")
        // Walks {"elements":[{"handle~":{"emailAddress":…}}]} down to the address string; if any
        // level is missing, the Single fails with an error.
        val emailCall = api.getEmail()
            .map(ElementsExtractor)
            .map(FirstElementExtractor)
            .map(HandleExtractor)
            .map(EmailExtractor)

        // Combine and map as a Person
        return personCall.zipWith(emailCall).map(ProfileZipMapper)
    }

    private object ProfileZipMapper : Function<Pair<Person, String>, Person> {
        override fun apply(profileEmail: Pair<Person, String>): Person {
            return profileEmail.first.copy(emailAddress = profileEmail.second)
        }
    }

    private object ElementsExtractor : Function<JsonObject, JsonArray> {
        override fun apply(t: JsonObject): JsonArray {
            return t.getAsJsonArray("elements")
        }

    }

    private object FirstElementExtractor : Function<JsonArray, JsonObject> {
        override fun apply(t: JsonArray): JsonObject {
            return t.first().asJsonObject
        }

    }

    private object HandleExtractor : Function<JsonObject, JsonObject> {
        override fun apply(t: JsonObject): JsonObject {
            return t.getAsJsonObject("handle~")
        }

    }

    private object EmailExtractor : Function<JsonObject, String> {
        override fun apply(t: JsonObject): String {
            return t["emailAddress"].asString
        }

    }

    override fun getProfileFields(fields: List<String>?): Single<Person> {
        val api = retrofit.create(LinkedInApi::class.java)

        return api.getProfile(fields.buildFieldsParam())
    }

    private fun List<String>?.buildFieldsParam(): String? {
        // A null or empty list gives null, which Retrofit leaves out of the query, so no
        // projection is sent.
        if (this?.isEmpty() != false) return null

        val fieldsParam = mapNotNull {
            when(it) {
                "first-name" -> "firstName"
                "last-name" -> "lastName"
                "picture-url" -> "profilePicture(displayImage~:playableStreams)"
                "picture-urls::(original)" -> "profilePicture(displayImage~:playableStreams)"
                else -> null
            }
        }

        // Example: ["first-name","picture-url","picture-urls::(original)","headline"] drops
        // headline, collapses the two picture entries via toSet and adds id, giving
        // "(firstName,profilePicture(displayImage~:playableStreams),id)"; only unknown names give
        // "(id)".
        return (fieldsParam.toSet() + "id").joinToString(",", prefix = "(", postfix = ")")
    }

    companion object
    
}
