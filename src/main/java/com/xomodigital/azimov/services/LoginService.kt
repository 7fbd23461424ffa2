/*
 * run() drives one login from start to end. It encodes getPostValues as a form body, posts it,
 * parses the JSON answer and, on status 0, stores the session for mPid and the social accounts
 * from makeAccounts before calling onComplete. Subclasses supply the values and accounts and may
 * redirect onComplete. The companion builds a username and password subclass, runs it on
 * BackgroundExecutor and delivers its result on the main thread.
 */
package com.xomodigital.azimov.services

import android.content.Context
import com.pritelor.core.account.Account
import com.pritelor.core.account.SocialAccount
import com.xomodigital.azimov.Settings
import com.xomodigital.azimov.util.MainThreadExecutor
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A login at the sync server (setting "sync_server_url"): [run] posts [getPostValues] to its
 * /login endpoint, keeps the session it answers and ends in [onComplete] with the server's status
 * (0 = success, 3001 = social account already linked to another user, -1 = no answer).
 */
open class LoginService(protected val callback: LoginCallback) {

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface LoginCallback {
        fun onStarted() {}
        fun onComplete(success: Boolean, code: Int) {}
        fun onCancelled() {}
        fun onLoginResult(success: Boolean, code: Int) {}
        fun onLoginError() {}
    }

    /**
     * Read once at construction, so a later pid change does not reach this request; it is empty
     * when Settings has no pid.
     */
    protected val mPid: String = SessionUtils.pid()

    protected var mergeIdsSent = false

    open fun getPostValues(): Map<String, Any> = emptyMap()

    open fun onStarted() = callback.onStarted()

    /**
     * The default passes success and status on and drops the message.
     */
    open fun onComplete(success: Boolean, message: String?, statusCode: Int) = callback.onComplete(success, statusCode)

    /** The accounts a successful login links; each social one is kept as "Sync_account_<network>". */
    open fun makeAccounts(): MutableList<Account> = mutableListOf()

    /**
     * Blocks on network I/O in the calling thread, so it must run off the main thread, as the
     * companion's login does.
     */
    fun run() {
        onStarted()
        val answer = try {
            // Only values are URL-encoded, so "username" to "a b" becomes "username=a+b".
            val body = getPostValues().entries.joinToString("&") {
                it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
            }
            // A malformed URL raises MalformedURLException, an IOException, so it ends in status
            // -1.
            val connection = URL(Settings.getString("sync_server_url") + "/login").openConnection() as HttpURLConnection
            // Enabling output makes HttpURLConnection send a POST with the body.
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
            // An HTTP error status of 400 or above makes inputStream throw IOException, which also
            // ends in -1.
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } catch (e: IOException) {
            return onComplete(false, e.message, -1)
        } catch (e: JSONException) {
            return onComplete(false, e.message, -1)
        }
        // A missing or non-numeric status counts as -1, the same as no answer.
        val status = answer.optInt("status", -1)
        if (status == 0) {
            // optString gives "" for a missing key, so a success without a token stores an empty
            // token rather than none.
            SessionUtils.keepSession(mPid, answer.optString("user_id"), answer.optString("token"))
            makeAccounts().filterIsInstance<SocialAccount>().forEach {
                SessionUtils.getSettings().putString("Sync_account_" + it.getNetwork(), it.userId)
            }
        }
        // The message is "" when the answer has none.
        onComplete(status == 0, answer.optString("message"), status)
    }

    companion object {
        /**
         * Username/password login in the background; the callback hears on the main thread
         * onLoginResult, or onLoginError for a failure unless [silent].
         */
        @JvmStatic
        fun login(context: Context, callback: LoginCallback, username: String, password: String, silent: Boolean) {
            val request = object : LoginService(callback) {
                override fun getPostValues() = mapOf("username" to username, "password" to password, "pid" to mPid)

                // Runs on the main looper. Success gives onLoginResult(true, 0). A failure gives
                // onLoginResult(false, code) when silent, and otherwise onLoginError without a
                // code, so status 3001 with silent false reaches only onLoginError.
                override fun onComplete(success: Boolean, message: String?, statusCode: Int) = MainThreadExecutor.post {
                    if (success || silent) callback.onLoginResult(success, statusCode) else callback.onLoginError()
                }
            }
            BackgroundExecutor.getInstance().execute { request.run() }
        }
    }
}
