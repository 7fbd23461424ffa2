package com.pritelor.integration.linkedin.api.auth

import okhttp3.Request

// Replaces any existing Authorization header with a bearer token
fun Request.withBearerToken(token: String): Request {
    // addHeader appends, so removing the old header first leaves exactly one value.
    return newBuilder()
            .removeHeader("Authorization")
            .addHeader("Authorization", "Bearer $token")
            .build()
}
