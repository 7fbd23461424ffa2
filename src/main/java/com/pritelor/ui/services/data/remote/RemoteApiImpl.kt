package com.pritelor.ui.services.data.remote

import c.a.a.h
import c.b.a.a_2
import com.pritelor.core.app.AppInfoProvider
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class RemoteApiImpl(okHttpClient: OkHttpClient,
                    baseUrl: String,
                    private val appInfoProvider: AppInfoProvider) : RemoteApi {

 private val retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(a_2.a() as Converter.Factory)
      .addCallAdapterFactory(h.a() as CallAdapter.Factory)
      .build()

}
