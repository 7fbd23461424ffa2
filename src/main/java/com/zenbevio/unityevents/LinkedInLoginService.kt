/*
 * Provides a social service that signs users in through LoginService and sends LinkedIn share,
 * unshare and prompt requests to a login flow from the product's LinkedInComponent. A successful
 * login saves the entered credentials, the session's user id and its token into the session
 * settings. The service registers on the event bus so that DialogAttachedEvent updates a weak
 * reference to the current dialog. After starting a LinkedIn import it posts a main-thread task
 * that dismisses that dialog if it still exists. Other share sources fall through to the base
 * class.
 */
package com.zenbevio.unityevents

import android.app.Activity
import android.content.Context
import com.pritelor.core.app.ProductServices
import com.pritelor.integration.linkedin.LinkedInAttendeeApi
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInLoginFlow
import com.pritelor.resources.StringResources
import com.squareup.otto.Subscribe
import com.xomodigital.azimov.user.CurrentUser
import com.xomodigital.azimov.app.bus.EventBus
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.events.DialogAttachedEvent
import com.xomodigital.azimov.services.LoginService
import com.xomodigital.azimov.services.SessionUtils
import com.xomodigital.azimov.services.ShareSource
import com.xomodigital.azimov.services.SocialServiceBase
import com.xomodigital.azimov.util.MainThreadExecutor
import com.xomodigital.azimov.util.toast.ToastDuration
import com.xomodigital.azimov.util.toast.ToastFactory
import java.lang.ref.WeakReference

/**
 * The product must already hold a LinkedInComponent when this is constructed, because init fetches
 * it immediately; ProductCustom registers one.
 */
class LinkedInLoginService(product: ProductServices) : SocialServiceBase() {
    private val linkedInApi: LinkedInComponent
    private val linkedInSession: LinkedInAttendeeApi
    private val linkedInAuthenticator: LinkedInLoginFlow
    /**
     * Weak, so this bus-registered service does not keep a dialog alive. It starts empty, so get()
     * yields null until a dialog attaches.
     */
    private var dialogRef: WeakReference<androidx.fragment.app.DialogFragment>

    init {
        this.linkedInApi = product.get(LinkedInComponent::class.java)
        // The cast assumes createAttendeeApi returns a LinkedInAttendeeApi; any other type throws
        // ClassCastException during construction.
        this.linkedInSession = this.linkedInApi.createAttendeeApi() as LinkedInAttendeeApi
        this.linkedInAuthenticator = this.linkedInApi.createLoginFlow()
        // Registration is what routes DialogAttachedEvent posts to onAttachDialog.
        EventBus.register(this)

        this.dialogRef = WeakReference(null)
    }

    /**
     * The listener, when given, is notified once per attempt: with the success flag on a result,
     * or with false on an error.
     */
    override fun login(context: Context, username: String, password: String, onFinishListener: OnFinishListener?) {
        LoginService.login(context, object : LoginService.LoginCallback {
            override fun onLoginResult(success: Boolean, resultCode: Int) {
                if (success) {
                    // Saved only on success, and before the listener runs, so the listener can
                    // rely on the stored values.
                    storeSyncCredentials(username, password)

                    // Read after LoginService reports success, so the current user and token
                    // reflect the session just created.
                    val userId = SessionUtils.getUserId(CurrentUser.get())
                    val token = SessionUtils.getToken()

                    SessionUtils.getSettings().put("external_user_id", userId)
                    SessionUtils.getSettings().put("external_token", token)
                }

                if (onFinishListener != null) {
                    onFinishListener.onFinish(success)
                }
            }

            // The error path shows a long toast with the shared login error text before reporting
            // failure.
            override fun onLoginError() {
                ToastFactory.get()
                        .setText(StringResources.loginErrorText())
                        .setDuration(ToastDuration.Length.LONG)
                        .show()

                if (onFinishListener != null) {
                    onFinishListener.onFinish(false)
                }
            }

        }, username, password, false)
    }

    private fun storeSyncCredentials(username: String, password: String) {
        val settings = SessionUtils.getSettings()
        settings.put("Sync_username", username)
        settings.put("Sync_password", password)
    }

    @Subscribe
    fun onAttachDialog(wrapper: DialogAttachedEvent) {
        // Each event replaces the reference, so only the most recently attached dialog is tracked.
        this.dialogRef = WeakReference(wrapper.dialog)
    }

    override fun share(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) {
        // Matching on toString() means only a source whose string form is exactly "linkedin" takes
        // the LinkedIn branch.
        when (source.toString()) {
            "linkedin" -> {
                linkedInAuthenticator.startPhotoImport(linkedInSession, activity, onFinishListener)

                // post to the main thread for the currently attached dialog, if any
                MainThreadExecutor.post {
                    // Runs later on the main thread, where the dialog may already be collected;
                    // the null check covers that.
                    val currentDialog = dialogRef.get()
                    if (currentDialog != null) {
                        currentDialog.dismiss()
                    }
                }
            }
            else -> super.share(activity, source, onFinishListener)
        }
    }

    /**
     * The prompt always starts the LinkedIn profile import, whatever source triggered it.
     */
    override fun showSharePrompt(activity: Activity, onFinishListener: OnFinishListener) {
        showLinkedInDialog(activity, onFinishListener)
    }

    override fun unshare(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) {
        // For LinkedIn, unshare reopens the prompt, which starts a profile import.
        when (source.toString()) {
            "linkedin" -> showSharePrompt(activity, onFinishListener)
            else -> super.unshare(activity, source, onFinishListener)
        }
    }

    private fun showLinkedInDialog(activity: Activity, onFinishListener: OnFinishListener) {
        linkedInAuthenticator.startProfileImport(linkedInSession, activity, onFinishListener)

        // post to the main thread for the currently attached dialog, if any
        MainThreadExecutor.post {
            val currentDialog = dialogRef.get()
            if (currentDialog != null) {
                currentDialog.dismiss()
            }
        }
    }

    /**
     * The base class handles the start first; then the session is torn down and the flow disposed.
     * The same session and flow objects stay in the fields afterwards.
     */
    override fun onActivityStart(activity: Activity) {
        super.onActivityStart(activity)
        linkedInSession.tearDown(activity)
        linkedInAuthenticator.dispose()
    }
}
