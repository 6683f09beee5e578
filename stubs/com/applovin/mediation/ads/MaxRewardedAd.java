/*
 * Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt here): one instance per unit
 * id in an application, and the user is rewarded on each showing.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static Context application;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (application != activity.getApplicationContext()) {
            application = activity.getApplicationContext();
            instances.clear();
        }
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Rewards as soon as shown, unlike MAX, which rewards after completion.
     */
    @Override
    void onShown() {
        ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward());
    }
}
