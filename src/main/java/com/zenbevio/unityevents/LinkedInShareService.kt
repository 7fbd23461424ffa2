/*
 * Provides a share-only counterpart to the login service: LinkedIn share, unshare and prompt
 * requests go to a login flow from the product's LinkedInComponent, and other sources go to
 * ShareServiceBase. On construction it registers on the event bus so that DialogAttachedEvent
 * keeps a weak reference to the latest dialog. Each LinkedIn import it starts is followed by a
 * main-thread task that dismisses that dialog if it is still reachable. Every activity start tears
 * down the attendee session and disposes the flow.
 */
package com.zenbevio.unityevents

import android.app.Activity
import com.pritelor.core.app.ProductServices
import com.pritelor.integration.linkedin.LinkedInAttendeeApi
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInLoginFlow
import com.pritelor.product.social.ShareServiceBase
import com.squareup.otto.Subscribe
import com.xomodigital.azimov.app.bus.EventBus
import com.xomodigital.azimov.interfaces.OnFinishListener
import com.xomodigital.azimov.events.DialogAttachedEvent
import com.xomodigital.azimov.services.ShareSource
import com.xomodigital.azimov.util.MainThreadExecutor
import java.lang.ref.WeakReference

/**
 * Construction fetches LinkedInComponent from the product at once, so the component must already
 * be registered.
 */
class LinkedInShareService(product: ProductServices) : ShareServiceBase() {
    private val linkedInApi: LinkedInComponent
    private val linkedInSession: LinkedInAttendeeApi
    private val linkedInAuthenticator: LinkedInLoginFlow
    /**
     * Begins as an empty weak reference, so the dismissal tasks do nothing until a
     * DialogAttachedEvent arrives.
     */
    private var dialogRef: WeakReference<androidx.fragment.app.DialogFragment>

    init {
        this.linkedInApi = product.get(LinkedInComponent::class.java)
        // Throws ClassCastException at construction if createAttendeeApi returns something other
        // than a LinkedInAttendeeApi.
        this.linkedInSession = this.linkedInApi.createAttendeeApi() as LinkedInAttendeeApi
        this.linkedInAuthenticator = this.linkedInApi.createLoginFlow()
        EventBus.register(this)

        this.dialogRef = WeakReference(null)
    }

    @Subscribe
    fun onAttachDialog(wrapper: DialogAttachedEvent) {
        // Replaces any earlier reference; an older dialog is no longer dismissed by later tasks.
        this.dialogRef = WeakReference(wrapper.dialog)
    }

    override fun share(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) {
        // Compares the string form of the source, so only "linkedin" exactly selects the photo
        // import.
        when (source.toString()) {
            "linkedin" -> {
                linkedInAuthenticator.startPhotoImport(linkedInSession, activity, onFinishListener)

                // post to the main thread for the currently attached dialog, if any
                MainThreadExecutor.post {
                    // The dialog may have been collected before this task runs, which is why null
                    // is checked.
                    val currentDialog = dialogRef.get()
                    if (currentDialog != null) {
                        currentDialog.dismiss()
                    }
                }
            }
            else -> super.share(activity, source, onFinishListener)
        }
    }

    override fun showSharePrompt(activity: Activity, onFinishListener: OnFinishListener) {
        showLinkedInDialog(activity, onFinishListener)
    }

    override fun unshare(activity: Activity, source: ShareSource, onFinishListener: OnFinishListener) {
        // LinkedIn unshare reopens the prompt, starting a profile import.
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
     * Base handling runs first; the session and flow are then torn down on every activity start.
     */
    override fun onActivityStart(activity: Activity) {
        super.onActivityStart(activity)
        linkedInSession.tearDown(activity)
        linkedInAuthenticator.dispose()
    }
}
