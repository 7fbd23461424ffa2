// Stand-in for the Gimbal SDK's consent manager (com.gimbal.android.f): records the consent given.
package com.gimbal.android;

import java.util.HashMap;
import java.util.Map;

public class f {
    public enum a_2 { CONSENT_GRANTED, CONSENT_REFUSED }

    public enum b_2 { PLACES_CONSENT }

    private static final f instance = new f();

    public final Map<b_2, a_2> consents = new HashMap<>();

    public static f a() { return instance; }

    public void a(b_2 type, a_2 state) { consents.put(type, state); }
}
