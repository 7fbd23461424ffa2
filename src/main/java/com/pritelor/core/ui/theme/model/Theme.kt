/*
 * Names a theme; Themes.DEFAULT is the one named "default".
 */
package com.pritelor.core.ui.theme.model

class Theme(val name: String)

object Themes {
    @JvmField val DEFAULT = Theme("default")
}
