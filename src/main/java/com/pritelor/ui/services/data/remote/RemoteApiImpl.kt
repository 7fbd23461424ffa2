/*
 * Implements RemoteApi by building a Retrofit instance from the given OkHttp client and base URL,
 * with Gson converting bodies and RxJava 2 adapting calls.
 */
package com.pritelor.ui.services.data.remote

import com.pritelor.core.app.AppInfoProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RemoteApiImpl(okHttpClient: OkHttpClient,
                    baseUrl: String,
                    private val appInfoProvider: AppInfoProvider) : RemoteApi {

 /**
  * Built once at construction, so Retrofit rejects an unparseable base URL here, when the object
  * is created.
  */
 private val retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

}
