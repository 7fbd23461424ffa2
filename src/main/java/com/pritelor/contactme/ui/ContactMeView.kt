/*
 * The contact screen's views; Idle is the only one declared.
 */
package com.pritelor.contactme.ui

sealed class ContactMeView {
    object Idle : ContactMeView()
}
