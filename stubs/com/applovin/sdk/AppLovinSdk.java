/*
 * Stand-in for the AppLovin SDK's entry point (an ad service, not rebuilt here): one instance per
 * application, initialized at once with that instance's configuration.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Keeps one instance per application context; initializeSdk calls its listener at once, unlike the
 * real SDK, which calls back after asynchronous setup.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static AppLovinSdk getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AppLovinSdk(application);
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        listener.onSdkInitialized(getInstance(context).getConfiguration());
    }

    public void setMediationProvider(String provider) {
        Log.d("AppLovinSdk", "mediation provider " + provider);
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "mediation debugger shown");
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
