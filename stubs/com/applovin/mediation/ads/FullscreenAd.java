/*
 * Part of the AppLovin MAX stand-in (an ad service, not rebuilt here): a full-screen ad that loads
 * at once for any non-empty unit id and, when shown, is displayed, paid for and hidden in one go.
 * It serves its own ads, so it is also the MaxAd that the callbacks get.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd implements MaxAd {
    static final int NO_FILL = 204;

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers at once. MAX loads over the network and calls back later.
     */
    public void loadAd() {
        if (adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError(NO_FILL));
            return;
        }
        ready = true;
        listener.onAdLoaded(this);
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(this);
        }
        onShown();
        // Hides at once. MAX hides the ad only when the user closes it.
        listener.onAdHidden(this);
    }

    /** What a format does between the revenue and the close. */
    void onShown() {
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public String getCreativeId() {
        return null;
    }
}
