/*
 * Names a screen presentation; DEFAULT is the one named "default".
 */
package com.pritelor.core.ui.presentation.type

/** How a feature's screen is presented. */
class PresentationType(val name: String)

object PresentationTypes {
    @JvmField val DEFAULT = PresentationType("default")
}
