/*
 * Builds a Retrofit client for the contact endpoint on first use. The client posts the form fields
 * form-encoded, and Gson and RxJava 2 turn the reply into an Observable of Answer.
 */
package com.pritelor.contactme.provider

import com.google.gson.annotations.SerializedName
import com.xomodigital.azimov.Settings
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The contact server's API, at the URL of the setting "contact_me_url". */
open class ContactMeProvider {

    interface Service {
        @FormUrlEncoded
        @POST("contact")
        fun submitContact(@Field("email") email: String, @Field("name") name: String, @Field("message") message: String): Observable<Answer>
    }

    /**
     * Gson fills isApproved from the JSON field "approved".
     */
    class Answer(@SerializedName("approved") val isApproved: Boolean)

    /**
     * Built on first read and reused after that; open, so a subclass can return another Service.
     */
    open val service: Service by lazy {
        Retrofit.Builder()
                .baseUrl(Settings.getString("contact_me_url").trimEnd('/') + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service::class.java)
    }
}
