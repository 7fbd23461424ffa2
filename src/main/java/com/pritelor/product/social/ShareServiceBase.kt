package com.pritelor.product.social

import com.xomodigital.azimov.services.SocialService

/** Base of the product's share services. */
open class ShareServiceBase : SocialService()
