/*
 * Contact screen requests: submit the form fields, or display the view.
 */
package com.pritelor.contactme.ui.intent

sealed class ContactMeIntent {
    class SubmitRequest(val email: String, val name: String, val message: String) : ContactMeIntent()
    class DisplayView : ContactMeIntent()
}
