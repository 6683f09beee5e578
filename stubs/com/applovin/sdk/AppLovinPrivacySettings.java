/*
 * Stand-in for the AppLovin SDK's privacy settings (an ad service, not rebuilt here): the user's
 * consent is kept in the application's preferences, where hasUserConsent reads it back.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static final String PREFERENCES = "applovin_privacy";

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("has_user_consent", hasUserConsent).commit();
    }

    public static boolean hasUserConsent(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("has_user_consent", false);
    }
}
