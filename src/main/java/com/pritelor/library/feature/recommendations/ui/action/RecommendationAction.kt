/*
 * Defines a closed set of actions. Each one bundles an icon resource, a title and description
 * taken from the navigator's text methods, a button string resource, an optional click listener
 * and a style value. A builder picks one of these actions. It is set up through chained with*
 * calls, and build() reads the attendee API only when it is called, so the result reflects the
 * login, badge, privacy and tagging state at that moment.
 */
package com.pritelor.library.feature.recommendations.ui.action

import android.view.View
import com.pritelor.library.feature.recommendations.R
import com.pritelor.library.feature.recommendations.ui.RecommendationsNavigator
import com.xomodigital.azimov.services.AttendeeApi

/**
 * The private constructor limits subclasses to the nested classes below. Style stays 0 for every
 * action except EmptyAction, which sets it to 1.
 */
internal sealed class RecommendationAction private constructor(
        val iconRes: Int = R.drawable.attendee_list_login,
        val title: String? = null,
        val description: String? = null,
        val actionRes: Int = R.string.login,
        val listener: View.OnClickListener? = null,
        val style: Int = 0
) {

    /**
     * Keeps every other default: login icon and login string, with no title, description or
     * listener.
     */
    class EmptyAction : RecommendationAction(style = 1)

    class LoginAction(semantics: RecommendationsNavigator, listener: View.OnClickListener?) : RecommendationAction(
            iconRes = R.drawable.attendee_list_login,
            title = semantics.title(),
            description = semantics.loginDescription(),
            actionRes = R.string.login,
            listener = listener
    )

    class LinkBadgeAction(semantics: RecommendationsNavigator, listener: View.OnClickListener?) : RecommendationAction(
            iconRes = R.drawable.link_badge,
            title = semantics.title(),
            description = semantics.linkBadgeDescription(),
            actionRes = R.string.btn_link_badge,
            listener = listener
    )

    /**
     * Passes no listener and keeps the default login string for its button.
     */
    class ConnectAction(semantics: RecommendationsNavigator) : RecommendationAction(
            iconRes = R.drawable.attendee_list_login,
            title = semantics.title(),
            description = semantics.connectDescription()
    )

    class SettingsAction(semantics: RecommendationsNavigator, listener: View.OnClickListener?) :
            RecommendationAction(
                    iconRes = R.drawable.attendee_list_login,
                    title = semantics.title(),
                    description = semantics.settingsDescription(),
                    actionRes = R.string.attendee_my_profile_settings,
                    listener = listener
            )

    /**
     * Arguments are positional in constructor order, which leaves style at its default of 0.
     */
    class TagsAction(semantics: RecommendationsNavigator, listener: View.OnClickListener?)
        : RecommendationAction(
            R.drawable.networking_tags,
            semantics.title(),
            semantics.tagsDescription(),
            R.string.ADD_TAGS,
            listener
    )


    class ActionBuilder(private val semantics: RecommendationsNavigator) {

        // Resolved when the builder is created; withAttendeeApi replaces it.
        private var attendeeApi: AttendeeApi = AttendeeApi.getInstance()
        // This flag and profileComplete default to false and are kept apart from the attendee
        // API's own login state, which build() checks separately.
        private var loggedIn: Boolean = false
        private var profileComplete: Boolean = false
        // Stays null unless withOnClick is called, and in that case every action built receives no
        // listener.
        private var onClick: View.OnClickListener? = null

        fun withAttendeeApi(attendeeApi: AttendeeApi): ActionBuilder {
            this.attendeeApi = attendeeApi
            return this
        }

        fun withOnClick(onClick: View.OnClickListener): ActionBuilder {
            this.onClick = onClick
            return this
        }

        fun withLoggedIn(loggedIn: Boolean): ActionBuilder {
            this.loggedIn = loggedIn
            return this
        }

        fun withProfileComplete(profileComplete: Boolean): ActionBuilder {
            this.profileComplete = profileComplete
            return this
        }

        // Branches are tried in order and the first match wins. For example, with the attendee API
        // logged in, no badge link required, loggedIn true and profileComplete false, the result
        // is ConnectAction even when the profile is hidden. If loggedIn is left false, a logged-in
        // attendee with no badge requirement skips the three middle branches and gets TagsAction.
        fun build(): RecommendationAction {
            return if (!attendeeApi.isLoggedIn()) {
                LoginAction(semantics, onClick)
            } else if (attendeeApi.isBadgeLinkRequired()) {
                LinkBadgeAction(semantics, onClick)
            } else if (loggedIn && !profileComplete) {
                ConnectAction(semantics)
            } else if (loggedIn && attendeeApi.isProfileHidden()) {
                SettingsAction(semantics, onClick)
            } else if (loggedIn && !attendeeApi.isTaggingEnabled()) {
                EmptyAction()
            } else {
                // takeIf drops the listener when loggedIn is false, so the tags action then has no
                // click handler.
                TagsAction(semantics, onClick.takeIf { loggedIn })
            }
        }


    }

}
