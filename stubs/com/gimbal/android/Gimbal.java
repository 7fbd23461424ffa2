// Stand-in for the Gimbal SDK's entry point (com.gimbal.android.Gimbal): records the API key it is set up with.
package com.gimbal.android;

import android.content.Context;

public class Gimbal {
    public static String apiKey;

    public static void setApiKey(Context context, String key) { apiKey = key; }
}
