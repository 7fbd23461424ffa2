/*
 * Contact intent outcomes: sending started, submitted with approval and message, or display view.
 */
package com.pritelor.contactme.ui.state

sealed class ContactMeResult {
    class Submitted(val approved: Boolean, val message: String) : ContactMeResult()
    class RequestSending : ContactMeResult()
    class DisplayView : ContactMeResult()
}
