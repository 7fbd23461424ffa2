/*
 * Turns contact intents into streams of results for the MVI base presenter. The starting state is
 * the idle view and the starting intent is a DisplayView request, and subclasses can override
 * both. processIntent routes each intent to a handler. A submission calls the provider's service,
 * records the sender in a string set in sync settings, and emits RequestSending before its
 * Submitted result. A display request emits a single DisplayView result.
 */
package com.pritelor.contactme.presenter

import com.pritelor.contactme.provider.ContactMeProvider
import com.pritelor.contactme.ui.ContactMeView
import com.pritelor.contactme.ui.intent.ContactMeIntent
import com.pritelor.contactme.ui.state.ContactMeResult
import com.pritelor.contactme.ui.state.ContactMeState
import com.pritelor.core.app.PreferenceHelper
import com.xomodigital.azimov.interfaces.SyncSettings
import io.reactivex.Observable
import java.util.Arrays

open class ContactMePresenter(protected open val contactMeProvider: ContactMeProvider) : MviPresenter<ContactMeState, ContactMeIntent, ContactMeResult, ContactMeView>() {

    /**
     * Each presenter instance creates its own PreferenceHelper and keeps the sync settings it
     * returns for recording submissions.
     */
    private val storage: SyncSettings = PreferenceHelper().syncSettings()

    override fun getState() = createInitialState()

    override fun getIntent() = createInitialIntent()

    protected open fun createInitialState(): ContactMeState = ContactMeState(view = ContactMeView.Idle)

    protected open fun createInitialIntent(): ContactMeIntent = ContactMeIntent.DisplayView()

    protected open fun submitContactRequest(intent: ContactMeIntent.SubmitRequest): Observable<ContactMeResult> {
        // startWith makes RequestSending the first emission, before the network call has answered.
        // After that, each service emission becomes one Submitted result.
        return contactMeProvider.service.submitContact(intent.email, intent.name, intent.message)
                .map<ContactMeResult> { result ->
                    val sender = intent.name + intent.email
                    // The first submission creates the set with one entry; later ones write back the
                    // set read from storage with the entry added.
                    if (storage.contains("contactRequests")) {
                        // Kotlin's set plus returns a new set, so the stored instance is left
                        // unchanged and the new set is written back. If the key exists but
                        // getStringSet returns null, nothing is written.
                        storage.getStringSet("contactRequests", null)?.let { storage.putStringSet("contactRequests", it + sender) }
                    } else {
                        val set = HashSet(Arrays.asList(sender))
                        storage.putStringSet("contactRequests", set)
                    }

                    if (result.isApproved) ContactMeResult.Submitted(true, "approved") else ContactMeResult.Submitted(false, "approved")
                }
                .startWith(ContactMeResult.RequestSending())
    }

    protected open fun displayContactView(intent: ContactMeIntent.DisplayView): Observable<ContactMeResult> {
        // Emits one DisplayView result and never calls onComplete, so the stream stays open after
        // that one item.
        return Observable.create<ContactMeResult> { emitter ->
            emitter.onNext(ContactMeResult.DisplayView())
        }
    }

    override fun processIntent(intent: ContactMeIntent): Observable<ContactMeResult> {
        // The when is used as an expression and has no else branch, so these two cases cover every
        // ContactMeIntent subtype.
        return when (intent) {
            is ContactMeIntent.SubmitRequest -> submitContactRequest(intent)
            is ContactMeIntent.DisplayView -> displayContactView(intent)
        }
    }
}
