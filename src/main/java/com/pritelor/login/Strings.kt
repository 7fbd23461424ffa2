/*
 * Exposes the generic login failure message's resource id, not its text.
 */
package com.pritelor.login

import com.pritelor.oauth.R

object Strings {
    object AppStrings {
        val login_failed_generic_msg = R.string.login_failed_generic_msg
    }
}
