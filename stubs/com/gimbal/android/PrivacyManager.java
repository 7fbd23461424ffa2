// Stand-in for the Gimbal SDK's consent manager (com.gimbal.android.PrivacyManager): records the consent given.
package com.gimbal.android;

import java.util.HashMap;
import java.util.Map;

public class PrivacyManager {
    public enum ConsentState { CONSENT_GRANTED, CONSENT_REFUSED }

    public enum ConsentType { PLACES_CONSENT }

    private static final PrivacyManager instance = new PrivacyManager();

    public final Map<ConsentType, ConsentState> consents = new HashMap<>();

    public static PrivacyManager getInstance() { return instance; }

    public void setUserConsent(ConsentType type, ConsentState state) { consents.put(type, state); }
}
