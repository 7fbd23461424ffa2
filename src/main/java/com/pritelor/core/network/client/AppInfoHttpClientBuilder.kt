/*
 * Wraps OkHttpClient.Builder in a chainable builder whose calls set timeouts, add the User-Agent
 * interceptor and create the client.
 */
package com.pritelor.core.network.client

import com.pritelor.core.app.AppInfoProvider
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Builds OkHttp clients whose requests name the app (User-Agent) to the server. */
object AppInfoHttpClientBuilder {

    class Builder {
        private val builder = OkHttpClient.Builder()

        fun withDefaults() = apply { builder.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS) }

        fun withAppInfoProvider(provider: AppInfoProvider) = apply {
            // userAgent is called again for every request, and header replaces any User-Agent the
            // request already carried.
            builder.addInterceptor { it.proceed(it.request().newBuilder().header("User-Agent", provider.userAgent()).build()) }
        }

        fun build(): OkHttpClient = builder.build()
    }
}
