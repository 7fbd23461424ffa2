/*
 * Reads the generic login failure text through Controller, which must be initialized first.
 */
package com.pritelor.resources

import com.pritelor.oauth.R
import com.xomodigital.azimov.Controller

object StringResources {
    fun loginErrorText(): String = Controller.getInstance().getString(R.string.login_failed_generic_msg)
}
