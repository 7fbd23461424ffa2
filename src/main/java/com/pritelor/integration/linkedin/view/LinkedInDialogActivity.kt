/*
 * Has no layout of its own: it looks up LinkedInComponent in the product, starts authentication,
 * and finishes itself when the listener fires.
 */
package com.pritelor.integration.linkedin.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.pritelor.integration.linkedin.LinkedInComponent
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.zenbevio.unityevents.EventApp

/**
 * The "/login_linkedin" screen: signs in with LinkedIn, hands the result to the LoginManager
 * waiting for it, then closes.
 */
class LinkedInDialogActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = (application as EventApp).product.get(LinkedInComponent::class.java)
        component.createAttendeeApi().authenticate(this, object : OnFinishListener {
            override fun onFinish(success: Boolean?) {
                // A null success is passed on as false, so the LoginManager gets a plain true or
                // false.
                component.loginManager.setLoginResult(success == true)
                finish()
            }
        })
    }
}
