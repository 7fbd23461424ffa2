// Stand-in for the Gimbal SDK's entry point (com.gimbal.android.b_2): records the API key it is set up with.
package com.gimbal.android;

import android.content.Context;

public class b_2 {
    public static String apiKey;

    public static void a(Context context, String key) { apiKey = key; }
}
