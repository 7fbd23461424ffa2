package com.pritelor.oauth

import com.pritelor.login.auth.EBOAuthSettings
import com.github.scribejava.core.builder.ServiceBuilder
import java.util.UUID

/**
 * EB OAuth Service Builder: Populate a ServiceBuilder from an
 * [EBOAuthSettings] configuration.
 *
 */
class EBOAuthServiceBuilder(settings: EBOAuthSettings) : ServiceBuilder(settings.clientId) {

    /**
     * Null or blank settings are skipped, so each builder call is made only with a non-blank
     * value; the api key is always passed to the constructor. Each service gets a random state,
     * which the redirect has to carry back.
     */
    init {
        state(UUID.randomUUID().toString())

        settings.scope?.let { scope ->
            if (scope.isNotBlank()) scope(scope)
        }

        settings.responseType?.let { responseType ->
            if (responseType.isNotBlank()) responseType(responseType)
        }

        settings.clientSecret?.let { apiSecret ->
            if (apiSecret.isNotBlank()) apiSecret(apiSecret)
        }

        settings.callbackUrl?.let { callbackUrl ->
            if (callbackUrl.isNotBlank())  callback(callbackUrl)
        }
    }
}
