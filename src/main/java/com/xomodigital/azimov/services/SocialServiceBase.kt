package com.xomodigital.azimov.services

/** Base of the app's own social services. */
open class SocialServiceBase : SocialService()
