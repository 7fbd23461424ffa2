/*
 * The contact screen's state: which of its views is shown.
 */
package com.pritelor.contactme.ui.state

import com.pritelor.contactme.ui.ContactMeView

data class ContactMeState(val view: ContactMeView)
