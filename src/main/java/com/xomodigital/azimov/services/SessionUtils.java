/*
 * Keeps the sync session in the shared store. The token for each event pid lives under
 * "Sync_session_token_<pid>", and the user id is kept by CurrentUser. getToken and clearSession
 * use the current pid from Settings, while keepSession takes its pid from the caller.
 */
package com.xomodigital.azimov.services;

import com.xomodigital.azimov.Settings;
import com.xomodigital.azimov.interfaces.SyncSettings;
import com.xomodigital.azimov.preferences.Preferences;
import com.xomodigital.azimov.user.CurrentUser;

/**
 * The session with the sync server, kept per event pid in the app's one store.
 */
public final class SessionUtils {

    /**
     * Pid "abc" gives the key "Sync_session_token_abc".
     */
    private static final String KEY_TOKEN = "Sync_session_token_";

    private SessionUtils() {
    }

    public static SyncSettings getSettings() {
        return Preferences.getInstance();
    }

    /** The session token for the event pid, or null when none. */
    public static String getCurrentToken(String pid) {
        return getSettings().getString(KEY_TOKEN + pid, null);
    }

    public static String getToken() {
        return getCurrentToken(pid());
    }

    public static String getUserId(CurrentUser user) {
        return user.getUserId();
    }

    /**
     * The token and the user id are written separately, each with its own apply.
     */
    public static void keepSession(String pid, String userId, String token) {
        getSettings().putString(KEY_TOKEN + pid, token);
        CurrentUser.get().setUserId(userId);
    }

    /**
     * Package-private and reached through SocialService.resetLoginState; it drops only the current
     * pid's token, so tokens kept for other pids remain.
     */
    static void clearSession() {
        getSettings().remove(KEY_TOKEN + pid());
        CurrentUser.get().setUserId(null);
    }

    /**
     * An empty string instead of null keeps every key free of a "null" suffix.
     */
    static String pid() {
        String pid = Settings.getString("pid");
        return pid != null ? pid : "";
    }
}
