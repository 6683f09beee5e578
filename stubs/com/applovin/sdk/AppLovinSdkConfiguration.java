/*
 * Stand-in for the AppLovin SDK's configuration (an ad service, not rebuilt here): the consent
 * state is UNKNOWN unless a test sets it, and the country is the device locale's.
 */
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState state) {
        consentDialogState = state;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
