/*
 * Logs in to the backend with a LinkedIn identity. The constructor saves "userId:::accessToken"
 * and the person's email in Preferences. getPostValues then reads that id back, signs it with
 * HMAC-SHA256 keyed by an app string resource, and builds either an SSO login body or a merge
 * request for a session that already exists. makeAccounts parses the same stored id into a
 * SocialAccount. Both methods read the preference rather than the constructor arguments, so a
 * later instance overwrites what earlier ones see.
 */
package com.pritelor.integration.linkedin.sync

import android.text.TextUtils
import com.pritelor.core.account.Account
import com.pritelor.core.account.SocialAccount
import com.pritelor.integration.linkedin.api.LinkedInAccount
import com.pritelor.integration.linkedin.model.Person
import com.xomodigital.azimov.Controller
import com.xomodigital.azimov.R
import com.xomodigital.azimov.preferences.Preferences
import com.xomodigital.azimov.services.LoginService
import com.xomodigital.azimov.services.SessionUtils
import com.xomodigital.azimov.util.Logger
import com.xomodigital.azimov.util.MathUtil
import com.xomodigital.azimov.util.ValidationUtil
import org.json.JSONException
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 * A Sync Login Request
 */
internal class SyncLoginRequest(
        private val person: Person,
        private val linkedInAccount: LinkedInAccount,
        onSyncLoginRequest: LoginService.LoginCallback
) : LoginService(onSyncLoginRequest) {

    /**
     * This runs at construction, before any request method is called, so getPostValues and
     * makeAccounts always find the stored id.
     */
    init {
        // store the network id as a whole
        Preferences.getInstance().putString("Sync_social_network_id"
                , "${linkedInAccount.userId}$SEPARATOR${linkedInAccount.accessToken}")
        Preferences.getInstance().putString("Sync_social_network_email", person.emailAddress)
    }

    override fun getPostValues(): Map<String, Any> {
        // Either branch adds at most three keys, so a capacity of four is enough.
        val postData = HashMap<String, Any>(4)
        val currentSocialNetworkId = Preferences.getInstance().getString("Sync_social_network_id", "")

        val ssoToken: String
        // check if we have an SSO token secret
        val encryptionSecret  = Controller.getInstance().getString(R.string.auth_sso_secret)
        // Without a signing key nothing is signed, and the request body is sent empty.
        if (encryptionSecret.isNullOrEmpty()) {
            Logger.e(TAG, "getPostValues: sso_token_encryption_secret is empty!!")
            return postData
        }
        // If either exception is thrown, the token becomes empty, and the check below then leaves
        // the body empty.
        ssoToken =  try {
            MathUtil.hmac(
                encryptionSecret,
                currentSocialNetworkId,
                "HmacSHA256")
        } catch (e: NoSuchAlgorithmException) {
            Logger.e(TAG, "getPostValues: Exception: ${e.message}")
            ""
        } catch (e: InvalidKeyException) {
            Logger.e(TAG, "getPostValues: Exception: ${e.message}")
            ""
        }

        // if we have a token, add it
        if (ssoToken.isNotEmpty()) {
            val authToken = SessionUtils.getCurrentToken(mPid)

            // With no current session, the signed id is sent as SSO credentials together with the
            // pid. With a session, the session token is sent along with a JSON object that maps
            // the id to its signature.
            if (TextUtils.isEmpty(authToken)) {
                postData["sso_id"] = currentSocialNetworkId
                postData["sso_token"] = ssoToken
                postData["pid"] = mPid
            } else {
                postData["token"] = authToken
                try {
                    val mergeIds = JSONObject()
                    mergeIds.put(currentSocialNetworkId, ssoToken)
                    postData["merge_ids"] = mergeIds.toString()
                    // The flag is set only after merge_ids has been put, so a JSON failure leaves
                    // it unchanged.
                    mergeIdsSent = true
                } catch (je: JSONException) {
                    Logger.logException(TAG, "getPostValues", je)
                }

            }
        }

        return postData
    }

    /**
     * The message is dropped; only the success flag and the status code reach the callback.
     */
    override fun onComplete(success: Boolean, message: String?, statusCode: Int) {
        callback.onComplete(success, statusCode)
    }

    override fun onStarted() {
        callback.onStarted()
    }

    override fun makeAccounts(): MutableList<Account> {
        val accounts = super.makeAccounts()

        // the stored id has the form <userId>:::<accessToken>
        val id = Preferences.getInstance().getString("Sync_social_network_id", "")
        // For example, "42:::abc" splits into "42" and "abc" and becomes one SocialAccount.
        // "42:::" loses its trailing empty part, leaving one part, so it is skipped. An access
        // token that itself contains ":::" yields more than two parts and is skipped too.
        if (ValidationUtil.isValidId(id)) {
            if (id.contains(SEPARATOR)) {
                val parts = id.split(SEPARATOR.toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (parts.size == 2) {
                    val socialAccount = SocialAccount(
                            parts[0],
                            parts[1])

                    accounts.add(socialAccount)
                }
            }
        }

        return accounts
    }

    companion object {
        private const val TAG = "SyncLoginRequest"
        private const val SEPARATOR = ":::"
    }
}
